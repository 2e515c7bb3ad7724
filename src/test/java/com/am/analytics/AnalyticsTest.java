/*
 * Robolectric tests of analytics: the install and per-session usage reports, the startup
 * self-checks that each raise a dialog, and the manage-space screen. Reports are caught as
 * started-service intents. One intent is replayed against a local HTTP server to show that the
 * service really issues the GET. Time is advanced on the paused main looper, which makes the
 * session length exact.
 */
package com.am.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.am.amconfigsparser.BuildsParser;
import com.am.analytics.lite.AnalyticsLite;
import com.cyvirix.TrainRide3D.TestApp;
import com.cyvirix.TrainRide3D.UnityPlayerActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * Query shared by every report, in the order report() appends it: inner_id first, then
     * package.
     */
    private static final String REPORT = "?inner_id=trainride3d&package=com.cyvirix.TrainRide3D";

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void installReportedOnceAndEachSessionOnStop() throws Exception {
        ActivityController<UnityPlayerActivity> app = TestApp.launch();
        // The first service started after launch is the install report, because registration sends
        // it before any session ends.
        Intent install = nextStartedService();
        String installUrl = install.getStringExtra(AnalyticsLite.EXTRA_URL);
        assertEquals("http://127.0.0.1:18765/install" + REPORT, installUrl);

        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // Listens on the port parsed from the reported URL, so the server follows whatever URL the
        // config names.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Uri.parse(installUrl).getPort()), 0);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestURI().toString());
            // Status 200 with length -1 sends an empty body, so getResponseCode returns at once.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            // Runs the service directly with the captured intent; start id 1 is the id its thread
            // later stops by.
            Robolectric.buildService(AnalyticsLite.class, install).create().startCommand(0, 1);
            assertEquals("/install" + REPORT, received.poll(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }

        // Five seconds of looper time move the clock that elapsedRealtime reads, so the session is
        // exactly 5000 ms / 1000 = 5 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        app.pause().stop();
        assertEquals("http://127.0.0.1:18765/usage" + REPORT + "&seconds=5", nextStartedService().getStringExtra(AnalyticsLite.EXTRA_URL));

        // A second launch registers again, but the stored install flag suppresses the install
        // report, so no service is started.
        TestApp.launch();
        assertNull(nextStartedService());
    }

    @Test
    public void selfChecksShowEachProblemInItsOwnDialog() throws Exception {
        TestApp.launch();
        assertEquals(new ArrayList<String>(), dialogMessages());

        // Resets the singletons, then breaks each input in one way: an empty inner id, no
        // manage-space activity, a manifest listing only another service, and an empty usage URL.
        TestApp.reset();
        ReflectionHelpers.setField(BuildsParser.getInstance(context), "innerId", "");
        PackageInfo packageInfo = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        packageInfo.applicationInfo.manageSpaceActivityName = null;
        ServiceInfo otherService = new ServiceInfo();
        otherService.name = "com.example.OtherService";
        otherService.packageName = packageInfo.packageName;
        otherService.applicationInfo = packageInfo.applicationInfo;
        packageInfo.services = new ServiceInfo[]{otherService};
        ActivityController<UnityPlayerActivity> app = Robolectric.buildActivity(UnityPlayerActivity.class);
        // Set before setup so that the broken value is in place when onCreate runs the checks.
        ReflectionHelpers.setField(com.am.wrapperii.Wrapper.getInstance(app.get()), "usageUrl", "");
        app.setup();

        // Each problem gets its own dialog, in the order the checks run; the empty inner id is
        // reported twice.
        assertEquals(Arrays.asList(
                "innerID incorrect",
                "Service with name .AnalyticsLite must be declared in manifest file",
                "innerID is incorrect",
                "No android:manageSpaceActivity attribute in <application> tag in Manifest file",
                "Invalid usageUrl: "), dialogMessages());
    }

    @Test
    public void manageSpaceScreenClearsAppData() throws Exception {
        String screen = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).manageSpaceActivityName;
        // The class comes from the manifest's manage-space attribute, so this also shows that the
        // manifest points at a ManageDataActivity.
        ManageDataActivity activity = Robolectric.buildActivity(Class.forName(screen).asSubclass(ManageDataActivity.class)).setup().get();

        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();

        assertTrue(shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).isApplicationUserDataCleared());
    }

    private Intent nextStartedService() {
        return shadowOf(context).getNextStartedService();
    }

    private static List<String> dialogMessages() {
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            messages.add(shadowOf((AlertDialog) dialog).getMessage().toString());
        }
        return messages;
    }
}
