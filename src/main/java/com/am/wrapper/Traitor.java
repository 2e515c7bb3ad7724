/*
 * Logs a release marker and switches the Appodeal SDK out of test mode.
 */
package com.am.wrapper;

import android.util.Log;

import com.appodeal.ads.Appodeal;

public class Traitor {
    public static void init() {
        Log.d("AMLOG-wrapperxiii", "THIS IS RELEASE VERSION");

        Appodeal.setTesting(false);
    }
}
