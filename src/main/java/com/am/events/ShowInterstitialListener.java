package com.am.events;

/**
 * Show requests from the game's scripts, fired by Event's static calls.
 */
public interface ShowInterstitialListener {

    void onShowInterstitial();
    void onShowInterstitialOnExit();
    /**
     * Mandatory requests show an ad at once, with no sixty-second wait.
     */
    void onShowMandatoryInterstitial();

}
