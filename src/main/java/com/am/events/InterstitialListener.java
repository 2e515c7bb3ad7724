package com.am.events;

/**
 * For Java code that wants to know when an interstitial has loaded or failed.
 */
public interface InterstitialListener {

    /**
     * Still called after removeInterstitialListener, as EventTest shows.
     */
    void onInterstitialLoaded();
    void onInterstitialFailed();

}
