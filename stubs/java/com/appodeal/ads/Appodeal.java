/*
 * Stand-in for the Appodeal ad SDK: the ad service is not rebuilt here. Initialising loads one
 * interstitial and one video; showing one uses it up; banners are shown at the position asked.
 * Every call is logged under the tag "Appodeal", so that a run shows what the app asked for.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.util.Log;

public class Appodeal {

    public static final int INTERSTITIAL = 1;
    public static final int VIDEO = 2;

    private static final String TAG = "Appodeal";

    private static InterstitialCallbacks interstitialCallbacks;
    private static VideoCallbacks videoCallbacks;
    private static boolean interstitialLoaded;
    private static boolean videoLoaded;

    public static void initialize(Activity activity, String appKey) {
        Log.i(TAG, "initialize appKey=" + appKey);
        interstitialLoaded = true;
        videoLoaded = true;
        // Ads count as loaded at once and the callbacks run before initialize returns, whereas the
        // SDK loads them over the network and reports later.
        if (interstitialCallbacks != null) interstitialCallbacks.onInterstitialLoaded(false);
        if (videoCallbacks != null) videoCallbacks.onVideoLoaded();
    }

    public static void setTesting(boolean testing) {
        Log.i(TAG, "setTesting " + testing);
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static void setVideoCallbacks(VideoCallbacks callbacks) {
        videoCallbacks = callbacks;
    }

    public static boolean isLoaded(int adType) {
        return adType == INTERSTITIAL ? interstitialLoaded : adType == VIDEO && videoLoaded;
    }

    public static boolean show(Activity activity, int adType) {
        switch (adType) {
            case INTERSTITIAL:
                if (!interstitialLoaded) break;
                interstitialLoaded = false;
                Log.i(TAG, "show interstitial");
                if (interstitialCallbacks != null) interstitialCallbacks.onInterstitialShown();
                return true;
            case VIDEO:
                if (!videoLoaded) break;
                videoLoaded = false;
                Log.i(TAG, "show video");
                if (videoCallbacks != null) videoCallbacks.onVideoShown();
                return true;
            case 8:
            case 16:
            case 32:
                Log.i(TAG, "show banner " + (adType == 8 ? "bottom" : adType == 16 ? "top" : "center"));
                return true;
        }
        Log.i(TAG, "show " + adType + ": nothing loaded");
        return false;
    }
}
