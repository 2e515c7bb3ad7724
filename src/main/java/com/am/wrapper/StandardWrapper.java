/*
 * Shows an Appodeal banner whose placement comes from the project configuration. The constructor
 * reads the vertical banner position through ProjectParser and turns it into an Appodeal show flag
 * once. onCreate and every onResume show the banner with that flag, and the other lifecycle
 * callbacks do nothing. Construction fails with IOException or JSONException when the parser does.
 */
package com.am.wrapper;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.am.amconfigsparser.ProjectParser;
import com.am.substrate.Substrate;
import com.am.wrapperxiii.WrapperLifecycle;
import com.appodeal.ads.Appodeal;

import java.io.IOException;

import org.json.JSONException;

public class StandardWrapper implements WrapperLifecycle {
    private final int appodealPosition;

    public StandardWrapper(Activity activity) throws IOException, JSONException {
        ProjectParser projectParser = ProjectParser.getInstance(activity);

        Substrate.VPosition position = Substrate.VPosition.detectPosition(projectParser.getVerticalBannerPosition());

        // Appodeal banner placement flags
        switch (position) {
            case TOP:
                appodealPosition = 16;
                break;
            case CENTER:
                appodealPosition = 32;
                break;
            default:
                // Any other detected position uses 8.
                appodealPosition = 8;
                break;
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Log.d("AMLOG-wrapperxiii", "appodealPosition = " + appodealPosition);

        Appodeal.show(activity, appodealPosition);
    }

    @Override
    public void onStart(Activity activity) {
        Log.d("AMLOG-wrapperxiii", "onStart");
    }

    @Override
    public void onResume(Activity activity) {
        // The banner is shown again on each resume, not only on create.
        Appodeal.show(activity, appodealPosition);
    }

    @Override
    public void onPause(Activity activity) { }

    @Override
    public void onStop(Activity activity) { }

    @Override
    public void onDestroy(Activity activity) { }

    @Override
    public void onBackPressed(Activity activity) { }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) { }
}
