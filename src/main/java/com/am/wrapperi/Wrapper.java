/*
 * Checks at startup that the host app is set up for the analytics module. It reads stat_url from a
 * JSON asset, gets the inner id from BuildsParser, checks three runtime permissions, and checks
 * that the manifest both names and declares ManageDataActivity as the manage-space activity. Each
 * failed check logs an error and opens a dialog whose OK button throws. The single instance is
 * created lazily and runs these checks once, in its constructor; its lifecycle callbacks do
 * nothing.
 */
package com.am.wrapperi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.am.amconfigsparser.BuildsParser;
import com.am.amutils.AssetsUtils;
import com.am.amutils.Strings;
import com.am.analytics.ManageDataActivity;
import com.am.wrapperxiii.WrapperLifecycle;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Wrapper implements WrapperLifecycle
{
    /**
     * Volatile so that the double-checked locking in getInstance never lets another thread see a
     * half-built instance.
     */
    private static volatile Wrapper instance;

    /**
     * The activity from the first getInstance call; the activity argument of any later call is
     * ignored.
     */
    public final Context context;

    /**
     * Each entry is checked separately in checkAnalytics, so two denied permissions give two
     * alerts.
     */
    private final String[] PERMISSIONS = new String[]{
            "android.permission.INTERNET",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_NETWORK_STATE"
    };

    /**
     * The second null check inside the lock stops two threads that both saw null from building two
     * instances.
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
     * Returns as soon as the dialog is shown, so the caller's later checks still run and several
     * dialogs can stack. The dialog cannot be cancelled, so OK is the only way out, and OK throws
     * a RuntimeException from the click handler.
     */
    private void showAlert(String message)
    {
        Log.e("AMLOG-wrapper-i", message);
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

    /**
     * Four groups of checks, each with its own try block, so an exception in one group does not
     * skip the groups after it.
     */
    private void checkAnalytics()
    {
        try
        {
            String fileData = AssetsUtils.getAllFileData(context.getApplicationContext(), "am_analytics_config.txt");
            JSONObject jsonObject = new JSONObject(fileData);

            String statUrl = jsonObject.optString("stat_url");

            BuildsParser buildsParser = BuildsParser.getInstance(context.getApplicationContext());
            String innerId = buildsParser.getInnerId();

            if (Strings.isStringEmptyOrNull(innerId)) showAlert("innerID is incorrect");
            if (Strings.isStringEmptyOrNull(statUrl)) showAlert("stat_url incorrect");
        } catch (JSONException e)
        {
            showAlert("Assets in not JSON format please check assets files");
        } catch (IOException e)
        {
            // The exception message is used as the file name in the alert.
            showAlert("No " + e.getMessage() + " file");
        }

        final PackageManager packageManager = context.getPackageManager();

        for (String permission : PERMISSIONS)
        {
            if (packageManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_DENIED)
            {
                showAlert("Don't have permission: " + permission);
            }
        }

        try
        {
            // manageSpaceActivityName is null when the manifest has no such attribute; calling
            // equals on it then throws the NullPointerException handled below.
            String manageSpaceActivityName = packageManager.getApplicationInfo(context.getPackageName(), 0).manageSpaceActivityName;

            if (!manageSpaceActivityName.equals(ManageDataActivity.class.getName()))
            {
                showAlert("not correct manageSpaceActivity in Manifest file");
            }
        } catch (NullPointerException e)
        {
            showAlert("No android:manageSpaceActivity attribute in <application> tag in Manifest file");
        } catch (PackageManager.NameNotFoundException e)
        {
            showAlert(e.getMessage());
        }

        try
        {
            // The result is discarded.
            packageManager.getApplicationInfo(context.getPackageName(), 0);
            // Without GET_ACTIVITIES, activities is not filled in.
            ActivityInfo[] activityInfos = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;

            boolean hasManageDataActivity = false;

            for (ActivityInfo activityInfo : activityInfos)
            {
                if (activityInfo.name.equals(ManageDataActivity.class.getName()))
                {
                    hasManageDataActivity = true;
                    break;
                }
            }
            if (!hasManageDataActivity)
            {
                showAlert("No manageDataActivity in AndroidManifest file");
            }
        } catch (PackageManager.NameNotFoundException e)
        {
            showAlert(e.getMessage());
        }
    }

    private Wrapper(Activity activity)
    {
        context = activity;
        // The checks run before the banner is logged, so any alerts come first.
        checkAnalytics();

        // Every value in this banner is a fixed string.
        Log.i("AMLOG-wrapper-i", "==================WRAPPER-I=====================");
        Log.i("AMLOG-wrapper-i", "Flavor = ");
        Log.i("AMLOG-wrapper-i", "ApplicationId = com.am.wrapper");
        Log.i("AMLOG-wrapper-i", "Version code =  1");
        Log.i("AMLOG-wrapper-i", "Version name =  1.0.0-RELEASE");
        Log.i("AMLOG-wrapper-i", "Build type = release");
        Log.i("AMLOG-wrapper-i", "================================================");
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState)
    {

    }

    @Override
    public void onStart(Activity activity)
    {

    }

    @Override
    public void onResume(Activity activity)
    {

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
