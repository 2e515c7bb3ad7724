package com.am.events;

/**
 * Scene and listener calls from the game's scripts, fired by Event's static calls.
 */
public interface UnityAppListener {

    void onNewScene();
    void onPauseScene();
    void onResumeScene();
    void onApplicationInactive();
    void onSetInterstitialListener();
    /**
     * The named game object then gets onInterstitialLoaded and onInterstitialFailed messages.
     */
    void onSetInterstitialListener(String gameObject);
    void onRemoveInterstitialListener();

}
