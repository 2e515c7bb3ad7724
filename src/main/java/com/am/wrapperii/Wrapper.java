/*
 * Checks and registers the lite analytics module, and passes every lifecycle call on to the
 * com.am.wrapperi Wrapper singleton. The constructor reads usage_url and inst_url from a JSON
 * asset and normalises them with WrapperUtils. It also gets the inner id and checks that the
 * manifest declares the AnalyticsLite service. It keeps the three values for onCreate, which
 * passes them to AnalyticsLite.registration. AnalyticsLite.onStart runs before the delegated
 * onStart, and AnalyticsLite.onStop runs after the delegated onStop, so the analytics calls wrap
 * the other module.
 */
package com.am.wrapperii;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.am.amconfigsparser.BuildsParser;
import com.am.amutils.AssetsUtils;
import com.am.amutils.Strings;
import com.am.analytics.lite.AnalyticsLite;
import com.am.analytics.lite.exceptions.InvalidManifestException;
import com.am.analytics.lite.exceptions.InvalidParamsException;
import com.am.wrapperxiii.WrapperLifecycle;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Wrapper implements WrapperLifecycle
{
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile Wrapper instance;

    public final Context context;

    /**
     * The next three fields are filled in by checkAnalytics and read in onCreate. They stay null
     * when an exception ends the config read before they are assigned.
     */
    private String usageUrl;
    private String instUrl;
    private String innerId;

    /**
     * Only the first caller's activity is used. Later calls return the existing instance.
     */
    public static Wrapper getInstance(Activity activity)
    {
        if (instance == null)
        {
            synchronized (Wrapper.class)
            {
                if (instance == null)
                {
                    instance = new Wrapper(activity);
                }
            }
        }

        return instance;
    }

    /**
     * Like the matching method in com.am.wrapperi, it returns at once. The dialog cannot be
     * cancelled, and its OK button throws a RuntimeException.
     */
    private void showAlert(String message)
    {
        Log.e("AMLOG-wrapper-ii", message);
        new AlertDialog.Builder(context)
                .setTitle("Error")
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("OK",
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                throw new RuntimeException();
                            }
                        }
                ).show();
    }


    private void checkAnalytics()
    {
        try
        {
            JSONObject jsonObject = getJsonObject("am_analytics_lite_config.txt");
            usageUrl = jsonObject.optString("usage_url");

            // showAlert does not stop this method, so an empty value is still passed through
            // WrapperUtils.initUsageUrl.
            if (Strings.isStringEmptyOrNull(usageUrl)) showAlert("usage url is incorrect pls check  am_analytics_lite_config.txt file");
            usageUrl = WrapperUtils.initUsageUrl(usageUrl);

            instUrl = jsonObject.optString("inst_url");
            // As with usage_url, the value goes through WrapperUtils.initInstUrl even after an
            // alert.
            if (Strings.isStringEmptyOrNull(instUrl)) showAlert("inst url is incorrect pls check  am_analytics_lite_config.txt file");
            instUrl = WrapperUtils.initInstUrl(instUrl);

            BuildsParser buildsParser = BuildsParser.getInstance(context.getApplicationContext());
            innerId = buildsParser.getInnerId();

            if (Strings.isStringEmptyOrNull(innerId)) showAlert("innerID incorrect");

        } catch (JSONException e)
        {
            showAlert("Assets in not JSON format, please check assets");
        } catch (IOException e)
        {
            showAlert("File " + e.getMessage() + " not found");
        }

        PackageManager pm = context.getPackageManager();

        try
        {
            // Both flags are requested, but only the services array is read below.
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);

            boolean ok = false;

            // A null services array means no services are declared, so AnalyticsLite is missing
            // too and the alert is raised.
            if (packageInfo.services != null)
            {
                for (ServiceInfo serviceInfo : packageInfo.services)
                {
                    // The match is on the fully qualified class name. A manifest that declares the
                    // service under another name fails the check.
                    if (serviceInfo.name.equals("com.am.analytics.lite.AnalyticsLite"))
                    {
                        ok = true;
                        break;
                    }
                }
            }

            if (!ok)
            {
                showAlert("Service with name .AnalyticsLite must be declared in manifest file");
            }

        } catch (PackageManager.NameNotFoundException e)
        {
            showAlert(e.getMessage());
        }
    }

    /**
     * Reads the whole asset file as text and parses it. Malformed content throws a JSONException
     * to the caller.
     */
    JSONObject getJsonObject(String file) throws JSONException
    {
        String fileData = AssetsUtils.getAllFileData(context.getApplicationContext(), file);
        return new JSONObject(fileData);
    }

    private Wrapper(Activity activity)
    {
        context = activity;
        // The checks run first, so the URLs and the id are set, or left null, before any lifecycle
        // call.
        checkAnalytics();

        Log.i("AMLOG-wrapper-ii", "====================WRAPPER-II==================");
        Log.i("AMLOG-wrapper-ii", "Flavor = ");
        Log.i("AMLOG-wrapper-ii", "ApplicationId = com.am.wrapper");
        Log.i("AMLOG-wrapper-ii", "Version code =  1");
        Log.i("AMLOG-wrapper-ii", "Version name =  1.0.0-RELEASE");
        Log.i("AMLOG-wrapper-ii", "Build type = release");
        Log.i("AMLOG-wrapper-ii", "================================================");
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState)
    {

        // The first getInstance call here builds the other wrapper, which runs its own manifest
        // and permission checks.
        com.am.wrapperi.Wrapper.getInstance(activity).onCreate(activity, savedInstanceState);

        try
        {
            // Uses the values stored by checkAnalytics. A rejected parameter or manifest is shown
            // as an alert instead of being thrown.
            AnalyticsLite.registration(context, usageUrl, instUrl, innerId);
        } catch (InvalidParamsException | InvalidManifestException e)
        {
            showAlert(e.getMessage());
        }
    }

    @Override
    public void onStart(Activity activity)
    {
        // Analytics starts before the delegated onStart.
        AnalyticsLite.onStart(activity);
        com.am.wrapperi.Wrapper.getInstance(activity).onStart(activity);
    }

    @Override
    public void onResume(Activity activity)
    {
        com.am.wrapperi.Wrapper.getInstance(activity).onResume(activity);
    }

    @Override
    public void onPause(Activity activity)
    {
        com.am.wrapperi.Wrapper.getInstance(activity).onPause(activity);
    }

    @Override
    public void onStop(Activity activity)
    {
        com.am.wrapperi.Wrapper.getInstance(activity).onStop(activity);
        // Analytics stops only after the delegated onStop.
        AnalyticsLite.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity)
    {
        com.am.wrapperi.Wrapper.getInstance(activity).onDestroy(activity);
    }

    @Override
    public void onBackPressed(Activity activity)
    {
        com.am.wrapperi.Wrapper.getInstance(activity).onBackPressed(activity);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig)
    {
        com.am.wrapperi.Wrapper.getInstance(activity).onConfigurationChanged(activity, newConfig);
    }
}
