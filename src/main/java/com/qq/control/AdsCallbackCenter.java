package com.qq.control;

import com.qq.tools.Loggers;

/**
 * Passes SDK events on to the game. In Unity mode each message goes to the Unity object
 * "AdsManager"; UnityPlayer is reached by reflection, so no Unity class is needed to build.
 */
public class AdsCallbackCenter {

    /**
     * Unity method names the messages are sent to.
     */
    public enum MethodName {
        Callback, ImpressionCallback, AttributionObject
    }

    private static boolean isUnity;

    public static void setUnity(boolean unity) {
        isUnity = unity;
    }

    public static boolean isUnity() {
        return isUnity;
    }

    public static void sendMessageComm(String method, String message) {
        Loggers.LogE("sendMessageComm method = " + method + " message = " + message);
        if (isUnity) {
            try {
                Class.forName("com.unity3d.player.UnityPlayer")
                        .getMethod("UnitySendMessage", String.class, String.class, String.class)
                        .invoke(null, "AdsManager", method, message);
            } catch (Exception e) {
                Loggers.LogE("sendMessageComm Exception = " + e.getMessage());
            }
        }
    }
}
