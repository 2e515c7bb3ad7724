/*
 * Sends install and session-length reports as HTTP GETs, and is also the service that performs
 * them. registration validates both URLs, the id and the manifest entry, keeps the usage URL and
 * id in static fields, and sends the install report while a private preference flag is unset.
 * onStart stamps the monotonic clock and onStop turns the gap into whole seconds. Each send starts
 * this service with the full URL as an extra. onStartCommand requests that URL on a new thread,
 * logs the response code and stops by start id.
 */
package com.am.analytics.lite;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.am.amutils.Strings;
import com.am.analytics.lite.exceptions.InvalidManifestException;
import com.am.analytics.lite.exceptions.InvalidParamsException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reports the install, once per installation, and the length of each session. A report is an HTTP
 * GET with inner_id and package (and seconds, for usage) as query parameters, sent by this service
 * on a background thread.
 */
public class AnalyticsLite extends Service {
    public static final String EXTRA_URL = "url";
    private static final String TAG = "AMLOG-analytics-lite";
    private static final String PREFERENCES_NAME = "am_analytics_lite";
    private static final String INSTALL_SENT = "install_sent";

    /**
     * registration, onStart and onStop share this static state. usageUrl stays null until a
     * registration succeeds, which makes onStop a no-op before then.
     */
    private static String usageUrl;
    private static String innerId;
    private static long sessionStart;

    /**
     * Keeps the values and sends the install report on the first registration of an installation.
     */
    public static void registration(Context context, String usageUrl, String instUrl, String innerId) throws InvalidParamsException, InvalidManifestException {
        checkUrl("usageUrl", usageUrl);
        checkUrl("instUrl", instUrl);
        if (Strings.isStringEmptyOrNull(innerId)) throw new InvalidParamsException("Invalid innerId: " + innerId);
        try {
            // Confirms the manifest declares this service, since every report is delivered by
            // starting it.
            context.getPackageManager().getServiceInfo(new ComponentName(context, AnalyticsLite.class), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new InvalidManifestException("Service " + AnalyticsLite.class.getName() + " is not declared in the manifest");
        }
        AnalyticsLite.usageUrl = usageUrl;
        AnalyticsLite.innerId = innerId;

        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (!preferences.getBoolean(INSTALL_SENT, false)) {
            send(context, report(context, instUrl).build());
            // The flag is set once the start request is issued, not once the server answers, so a
            // failed install request is not sent again on the next registration.
            preferences.edit().putBoolean(INSTALL_SENT, true).apply();
        }
    }

    public static void onStart(Activity activity) {
        sessionStart = SystemClock.elapsedRealtime();
    }

    public static void onStop(Activity activity) {
        if (usageUrl == null) return;
        // Integer division truncates, so 5999 ms gives 5 seconds. Without any earlier onStart,
        // sessionStart is still zero.
        long seconds = (SystemClock.elapsedRealtime() - sessionStart) / 1000;
        send(activity, report(activity, usageUrl).appendQueryParameter("seconds", String.valueOf(seconds)).build());
    }

    private static void checkUrl(String name, String url) throws InvalidParamsException {
        Uri uri = Uri.parse(url == null ? "" : url);
        if (!("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) || Strings.isStringEmptyOrNull(uri.getHost())) {
            throw new InvalidParamsException("Invalid " + name + ": " + url);
        }
    }

    private static Uri.Builder report(Context context, String url) {
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("inner_id", innerId)
                .appendQueryParameter("package", context.getPackageName());
    }

    private static void send(Context context, Uri report) {
        Log.d(TAG, "send " + report);
        context.startService(new Intent(context, AnalyticsLite.class).putExtra(EXTRA_URL, report.toString()));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent.getStringExtra(EXTRA_URL);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    Log.i(TAG, url + " -> " + connection.getResponseCode());
                    connection.disconnect();
                } catch (IOException e) {
                    Log.e(TAG, "Can't send " + url, e);
                }
                // stopSelf with a start id stops the service only when that id is the latest
                // start, so a thread that finishes early does not end the service while later
                // requests are pending.
                stopSelf(startId);
            }
        }).start();
        // Not sticky: if the process is killed, its pending reports are dropped rather than the
        // service being restarted with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
