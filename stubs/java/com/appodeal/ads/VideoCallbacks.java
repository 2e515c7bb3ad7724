/*
 * Stand-in for the Appodeal ad SDK's video callbacks: the ad service is not rebuilt here.
 */
package com.appodeal.ads;

public interface VideoCallbacks {

    void onVideoLoaded();
    void onVideoFailedToLoad();
    void onVideoShown();
    void onVideoFinished();
    void onVideoClosed();

}
