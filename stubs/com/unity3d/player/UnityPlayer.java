package com.unity3d.player;

import android.util.Log;

/** Plain stand-in for the Unity engine's player: it only logs each message sent to the game (tag "UnityPlayer"). */
public class UnityPlayer {
    /**
     * Unity's own call hands the message to the named GameObject's method; this one only logs.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + " " + message);
    }
}
