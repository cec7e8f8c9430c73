/* Stand-in for the Unity engine (not served here): a plain FrameLayout that runs no game and logs what the
   game would receive, messages under tag "UnitySendMessage" and lifecycle calls under tag "UnityPlayer". */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    private static final String TAG = "UnityPlayer";

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
    }

    /** Logs e.g. "AdsManager.Callback(INIT_SUCCEED)". */
    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.i("UnitySendMessage", obj + "." + method + "(" + msg + ")");
    }

    public void destroy() {
        Log.i(TAG, "destroy");
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void lowMemory() {
        Log.i(TAG, "lowMemory");
    }

    public void configurationChanged(Configuration newConfig) {
        Log.i(TAG, "configurationChanged");
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "windowFocusChanged");
    }

    /** Key and motion events; with no game to take them, none is handled. */
    public boolean injectEvent(InputEvent event) {
        return false;
    }
}
