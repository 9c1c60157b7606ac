/*
 * Notified when the game returns to its entrance through onBackGameEntranceBefore.
 */
package com.norteria.jsdk.Model.IAPI;

/**
 * 注销回调
 */
public interface LogoutCallback {
    void logout();
}
