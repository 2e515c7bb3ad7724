/*
 * Process-wide singleton that joins two inner wrappers behind one WrapperLifecycle. On first
 * creation it logs fixed build details and gets the singleton of each inner wrapper. Every
 * lifecycle callback is then passed to both, always com.am.wrapperxiii first and com.am.wrapperii
 * second, so any order the two depend on is fixed here.
 */
package com.am.wrapper;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.am.wrapperxiii.WrapperLifecycle;

public class Wrapper implements WrapperLifecycle {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    private static volatile Wrapper instance;

    /**
     * The activity is used only by the first call that creates the instance; later calls ignore
     * their argument.
     */
    public static Wrapper getInstance(Activity activity) {
        if (instance == null) {
            synchronized (Wrapper.class) {
                if (instance == null) {
                    instance = new Wrapper(activity);
                }
            }
        }

        return instance;
    }

    private final com.am.wrapperxiii.Wrapper wrapperxiii;
    private final com.am.wrapperii.Wrapper wrapperii;

    /**
     * Private, so getInstance is the only way to build it, and both inner singletons are created
     * at that point.
     */
    private Wrapper(Activity activity) {
        log();

        wrapperxiii = com.am.wrapperxiii.Wrapper.getInstance(activity);
        wrapperii = com.am.wrapperii.Wrapper.getInstance(activity);
    }

    /**
     * Prints fixed build details to the log; nothing here is read at run time.
     */
    private void log() {
        Log.i("AMLOG-wrapperxiv", "==================WRAPPER-XIV=====================");
        Log.i("AMLOG-wrapperxiv", "Flavor = ");
        Log.i("AMLOG-wrapperxiv", "ApplicationId = com.am.wrapper");
        Log.i("AMLOG-wrapperxiv", "Version code =  1");
        Log.i("AMLOG-wrapperxiv", "Version name =  1.0.0");
        Log.i("AMLOG-wrapperxiv", "Build type = release");
        Log.i("AMLOG-wrapperxiv", "================================================");
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        wrapperxiii.onCreate(activity, savedInstanceState);
        wrapperii.onCreate(activity, savedInstanceState);
    }

    @Override
    public void onStart(Activity activity) {
        wrapperxiii.onStart(activity);
        wrapperii.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        wrapperxiii.onResume(activity);
        wrapperii.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        wrapperxiii.onPause(activity);
        wrapperii.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        wrapperxiii.onStop(activity);
        wrapperii.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        wrapperxiii.onDestroy(activity);
        wrapperii.onDestroy(activity);
    }

    @Override
    public void onBackPressed(Activity activity) {
        wrapperxiii.onBackPressed(activity);
        wrapperii.onBackPressed(activity);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        wrapperxiii.onConfigurationChanged(activity, newConfig);
        wrapperii.onConfigurationChanged(activity, newConfig);
    }
}
