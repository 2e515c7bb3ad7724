/*
 * Checks what reaches the ad SDK and game objects, read back from the "Appodeal" and "Unity" log
 * tags. Covered here are the 60-second foreground rule for ordinary interstitials, mandatory and
 * exit requests alternating video and interstitial, and how load and fail callbacks reach Java
 * listeners and the game object last set.
 */
package com.am.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.cyvirix.TrainRide3D.TestApp;
import com.cyvirix.TrainRide3D.UnityPlayerActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The game's scripts' calls, made on the started app; time is the main looper's.
 */
@RunWith(RobolectricTestRunner.class)
public class EventTest {

    @Test
    public void ordinaryRequestsShowAnAdOnlyAfterSixtySecondsOfForegroundTime() {
        ActivityController<UnityPlayerActivity> app = TestApp.launch();
        Event.addInterstitialBannerListenerGameObject("AdListener");

        // Only foreground time counts: 30 s here, none of the 100 s while paused, then 29 s more,
        // which makes 59 s, so nothing has been shown by the check below.
        idle(30);
        Event.newScene();
        app.pause();
        idle(100);
        app.resume();
        idle(29);
        Event.pauseScene();
        Event.applicationInactive();
        Event.showInterstitial();
        assertEquals(Collections.emptyList(), adsShown());

        // Two more seconds reach 61 s of foreground time; the next scene change then shows a video
        // and reports imp to the registered game object.
        idle(2);
        Event.newScene();
        assertEquals(Collections.singletonList("show video"), adsShown());
        assertEquals(Collections.singletonList("AdListener.onAdEvent({\"bannerType\":\"interstitial\",\"event\":\"imp\"})"),
                sentTo("AdListener"));
    }

    @Test
    public void mandatoryInterstitialShowsAtOnceVideoFirst() {
        TestApp.launch();

        // Two mandatory requests in a row show a video and then an interstitial, with no wait
        // between them.
        Event.showMandatoryInterstitial();
        Event.showMandatoryInterstitial();

        assertEquals(Arrays.asList("show video", "show interstitial"), adsShown());
    }

    @Test
    public void exitInterstitialFinishesTheActivity() {
        ActivityController<UnityPlayerActivity> app = TestApp.launch();
        Event.showInterstitialOnExit();
        assertEquals(Collections.singletonList("show video"), adsShown());
        assertFalse(app.get().isFinishing());
        // The exit ad does not finish the activity at once; the activity finishes when it comes
        // back to the foreground after the ad.
        app.pause().resume();
        assertTrue(app.get().isFinishing());

        app = TestApp.launch();
        Event.showMandatoryInterstitial();
        Event.showMandatoryInterstitial();
        // After two mandatory ads, the exit request finishes the activity with no pause-resume
        // cycle.
        Event.showInterstitialOnExit();
        assertTrue(app.get().isFinishing());
    }

    @Test
    public void interstitialListenersAreToldOfLoadsAndFailuresWithoutAnAdBeingShown() {
        TestApp.launch();
        final List<String> told = new ArrayList<>();
        Event.addInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialLoaded() {
                told.add("loaded");
            }

            @Override
            public void onInterstitialFailed() {
                told.add("failed");
            }
        });

        // Setting the game object sends it onInterstitialLoaded straight away, and no ad is shown.
        Event.setInterstitialListener("SomeObject");
        assertEquals(Collections.singletonList("SomeObject.onInterstitialLoaded()"), sentTo("SomeObject"));
        assertEquals(Collections.emptyList(), adsShown());

        Event.showMandatoryInterstitial();
        Event.showMandatoryInterstitial();
        Event.setInterstitialListener("OtherObject");
        // After the two mandatory shows, setting OtherObject sends it nothing until the SDK
        // callbacks below fire.
        assertEquals(Collections.emptyList(), sentTo("OtherObject"));
        // The SDK's stored callbacks are fetched by reflection to fake a load and a load failure.
        InterstitialCallbacks sdk = ReflectionHelpers.getStaticField(Appodeal.class, "interstitialCallbacks");
        sdk.onInterstitialLoaded(false);
        Event.setInterstitialListener("OtherObject");
        sdk.onInterstitialFailedToLoad();
        Event.setInterstitialListener("OtherObject");
        // After removal, the final load reaches only the Java listener, so OtherObject's messages
        // end at the failure while told gains a fourth entry.
        Event.removeInterstitialListener();
        sdk.onInterstitialLoaded(false);

        assertEquals(Arrays.asList("OtherObject.onInterstitialLoaded()", "OtherObject.onInterstitialFailed()"), sentTo("OtherObject"));
        assertEquals(Arrays.asList("loaded", "loaded", "failed", "loaded"), told);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static List<String> adsShown() {
        List<String> shown = new ArrayList<>();
        for (String message : TestApp.logs("Appodeal")) {
            if (message.equals("show video") || message.equals("show interstitial")) shown.add(message);
        }
        return shown;
    }

    /**
     * One game object's messages, matched by its name plus a dot.
     */
    private static List<String> sentTo(String gameObject) {
        List<String> sent = new ArrayList<>();
        for (String message : TestApp.logs("Unity")) {
            if (message.startsWith(gameObject + ".")) sent.add(message);
        }
        return sent;
    }
}
