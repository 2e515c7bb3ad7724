/*
 * Logs that this is a release build and turns Appodeal test mode off.
 */
package com.am.wrapperxiii;

import android.util.Log;

import com.appodeal.ads.Appodeal;

public class Traitor
{
    public static void init()
    {
        Log.d("AMLOG-wrapperxiii","THIS IS RELEASE VERSION");
        Appodeal.setTesting(false); //Только для тестовых приложений
    }
}
