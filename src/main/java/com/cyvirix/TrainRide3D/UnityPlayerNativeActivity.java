/*
 * Hosts the engine's view and relays each lifecycle callback to the wrapper singleton, fetched
 * from Wrapper.getInstance every time. Resume, pause and configuration changes reach the engine
 * before the wrapper, and the engine quits before the activity's own destroy.
 */
package com.cyvirix.TrainRide3D;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.am.wrapper.Wrapper;
import com.unity3d.player.UnityPlayer;

/**
 * Puts the engine's view on screen and forwards every lifecycle callback to the ad and analytics
 * wrapper, and to the engine where it has a matching call.
 */
public class UnityPlayerNativeActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created and set as content before the wrapper's onCreate runs, so the engine view is
        // already on screen when the wrapper starts.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        Wrapper.getInstance(this).onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Wrapper.getInstance(this).onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        Wrapper.getInstance(this).onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
        Wrapper.getInstance(this).onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Wrapper.getInstance(this).onStop(this);
    }

    @Override
    protected void onDestroy() {
        // The engine quits before super.onDestroy, and the wrapper is told last, after the
        // activity is already destroyed.
        mUnityPlayer.quit();
        super.onDestroy();
        Wrapper.getInstance(this).onDestroy(this);
    }

    @Override
    public void onBackPressed() {
        // The wrapper sees the back press before super finishes the activity.
        Wrapper.getInstance(this).onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
        Wrapper.getInstance(this).onConfigurationChanged(this, newConfig);
    }
}
