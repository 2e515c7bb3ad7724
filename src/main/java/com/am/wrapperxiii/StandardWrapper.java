/*
 * Shows an Appodeal banner at the vertical position set in the project config. The constructor
 * maps ProjectParser's vertical banner setting, through Substrate.VPosition, to an Appodeal show
 * type. onCreate and onResume both show the banner with that type, and the other callbacks do
 * nothing. Config read or parse failures surface as IOException or JSONException from the
 * constructor.
 */
package com.am.wrapperxiii;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.am.amconfigsparser.ProjectParser;
import com.am.substrate.Substrate;
import com.appodeal.ads.Appodeal;

import java.io.IOException;

import org.json.JSONException;

public class StandardWrapper implements WrapperLifecycle
{

    /**
     * Set once, in the constructor's switch.
     */
    private final int appodealPosition;

    public StandardWrapper(Activity activity) throws IOException, JSONException
    {
        ProjectParser projectParser = ProjectParser.getInstance(activity);

        Substrate.VPosition vPosition = Substrate.VPosition.detectPosition(projectParser.getVerticalBannerPosition());

        // Appodeal banner show types: 16 top, 32 vertical center, 8 bottom
        switch (vPosition)
        {
            case TOP:
                appodealPosition =16;
                break;
            case CENTER:
                appodealPosition =32;
                break;
            // default falls through to BOTTOM, so any other position also gets 8.
            default:
            case BOTTOM:
                appodealPosition =8;
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState)
    {
        Log.d("AMLOG-wrapperxiii", "appodealPosition = " + appodealPosition);
        Appodeal.show(activity, appodealPosition);
    }

    @Override
    public void onStart(Activity activity)
    {
        Log.d("AMLOG-wrapperxiii", "onStart");
    }

    @Override
    public void onResume(Activity activity)
    {
        // Shown again on every resume, not just on create.
        Appodeal.show(activity, appodealPosition);
    }

    @Override
    public void onPause(Activity activity)
    {

    }

    @Override
    public void onStop(Activity activity)
    {

    }

    @Override
    public void onDestroy(Activity activity)
    {

    }

    @Override
    public void onBackPressed(Activity activity)
    {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig)
    {

    }
}
