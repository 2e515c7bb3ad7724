package com.cyvirix.TrainRide3D;

import com.am.amconfigsparser.BuildsParser;
import com.am.amconfigsparser.ProjectParser;
import com.am.events.Event;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Starts the app as Android's launcher would. Robolectric keeps static state from one test to the
 * next, so the singletons, the interstitial cooldown and Event's registries are cleared first.
 */
public class TestApp {

    /**
     * Clears static state before the activity is built, so its onCreate sees nothing left from an
     * earlier test. setup() runs create, start, postCreate, resume and visible.
     */
    public static ActivityController<UnityPlayerActivity> launch() {
        reset();
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    public static void reset() {
        for (Class<?> singleton : new Class<?>[]{com.am.wrapper.Wrapper.class, com.am.wrapperxiii.Wrapper.class,
                com.am.wrapperii.Wrapper.class, com.am.wrapperi.Wrapper.class, ProjectParser.class, BuildsParser.class}) {
            // Each class must have a static field named instance, or ReflectionHelpers throws.
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        Class<?> interstitial = com.am.wrapperxiii.InterstitialWrapper.class;
        // The L keeps the boxed value a Long, since an Integer cannot be set into a long field by
        // reflection. 60000 ms is one minute.
        ReflectionHelpers.setStaticField(interstitial, "interstitialCanShowTimerMillisUntilFinished", 60000L);
        ReflectionHelpers.setStaticField(interstitial, "interstitialCanShowTimer", null);
        for (String flag : new String[]{"isInterstitialCanShow", "interstitialCanShowMemory", "isForceShow", "isInterstitialShownOnExit"}) {
            ReflectionHelpers.setStaticField(interstitial, flag, false);
        }
        // Each registry is cleared in place rather than replaced, so each must be a Collection or
        // the cast fails.
        for (String registry : new String[]{"showInterstitialListeners", "unityAppListeners", "interstitialListeners",
                "standardBannerListenerGameObjects", "interstitialBannerListenerGameObjects"}) {
            ((Collection<?>) ReflectionHelpers.getStaticField(Event.class, registry)).clear();
        }
    }

    /**
     * The messages logged under a tag: "Appodeal" for the ad SDK, "Unity" for what the game is sent.
     */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }
}
