/*
 * Holds one role id, set once in the constructor and only read after that.
 */
package com.norteria.sdkpubliclib.cps;

public class RoleParameter {
    private final String roleid;

    public RoleParameter(String roleid) {
        this.roleid = roleid;
    }

    public String getRoleid() {
        return roleid;
    }
}
