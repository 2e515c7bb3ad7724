package com.cyvirix.TrainRide3D;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.am.analytics.lite.AnalyticsLite;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowService;

/**
 * Not a test: starts the app as Android's launcher would, with the shipped assets, keeps it in the
 * foreground for a few seconds, then stops it; the services that it starts are run as Android
 * would run them. Run it with: mvn -B test -Dtest=Launch -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws InterruptedException {
        ActivityController<UnityPlayerActivity> app = TestApp.launch();
        // Sends the install report queued by the launch.
        runStartedServices();
        // Five foreground seconds, so the usage report carries seconds=5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        app.pause().stop();
        // Sends the usage report queued by onStop.
        runStartedServices();
    }

    private static void runStartedServices() throws InterruptedException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Each queued intent gets a new service instance, as Android would start it.
            ShadowService service = shadowOf(Robolectric.buildService(AnalyticsLite.class, intent).create().startCommand(0, 1).get());
            // Waits up to 100 × 50 ms = 5 s for the request thread's stopSelf, then moves on
            // regardless.
            for (int waited = 0; !service.isStoppedBySelf() && waited < 100; waited++) Thread.sleep(50);
        }
    }
}
