/* Stand-in for the Unity engine (not served here): the player's lifecycle callbacks to its host activity. */
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {

    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
