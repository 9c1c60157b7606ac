/*
 * Carries a user's id and name to CPS registration events.
 */
package com.norteria.sdkpubliclib;

public class UserParameter {
    private final String userId;
    private final String userName;

    public UserParameter(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
