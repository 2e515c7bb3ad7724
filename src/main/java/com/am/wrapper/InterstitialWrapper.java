/*
 * Gates interstitial and video ad display behind a 60-second cooldown, and passes ad load results
 * on to Unity and to registered listeners. The cooldown state lives in static fields, so every
 * instance shares it: the remaining milliseconds, the can-show flag, a force flag and an exit
 * flag. Show requests from Event reach WrapperListener.onShowInterstitial, which on the UI thread
 * shows a loaded video, or else a loaded interstitial, when the cooldown has elapsed or a show is
 * forced. onPause cancels the timer and saves the flag. onResume restores the flag, restarts the
 * timer from the saved remainder when the flag is false, and then tries to show.
 */
package com.am.wrapper;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import com.am.events.Event;
import com.am.events.InterstitialListener;
import com.am.events.ShowInterstitialListener;
import com.am.events.UnityAppListener;
import com.am.wrapperxiii.WrapperLifecycle;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.VideoCallbacks;

public class InterstitialWrapper implements WrapperLifecycle {
    /**
     * Cooldown length in milliseconds (60 s), also the value the remaining time is reset to.
     */
    private static final int INTERSTITIAL_COOLDOWN = 60000;
    /**
     * Milliseconds left on the cooldown, updated on each one-second tick, so pausing at 35000
     * makes onResume start a 35 s timer rather than a full one.
     */
    private static volatile long interstitialCanShowTimerMillisUntilFinished = INTERSTITIAL_COOLDOWN;
    /**
     * Holds isInterstitialCanShow across a pause, because onPause clears the live flag.
     */
    private static boolean isInterstitialCanShowMemory;
    private static CountDownTimer interstitialCanShowTimer;
    /**
     * True once the cooldown has finished; each show clears it.
     */
    private static boolean isInterstitialCanShow;
    /**
     * Lets one request skip the cooldown; cleared together with isInterstitialCanShow when a show
     * is attempted.
     */
    private static boolean isForceShow;
    /**
     * Marks an exit request, so the activity is finished when no ad can be shown.
     */
    private static boolean isInterstitialShownOnExit;

    private final Activity activity;

    private final WrapperListener wrapperListener;

    public InterstitialWrapper(Activity activity) {
        this.activity = activity;
        // The callbacks and videoCallbacks field initializers run before this constructor body, so
        // both objects are non-null when registered.
        Appodeal.setInterstitialCallbacks(callbacks);
        Appodeal.setVideoCallbacks(videoCallbacks);

        wrapperListener = new WrapperListener();
        Event.addShowInterstitialListener(wrapperListener);
        Event.addUnityAppListener(wrapperListener);
    }

    private static void startInterstitialCanShowTimer(long delay) {
        Log.d("AMLOG-wrapperxiii", "Start for " + delay / 1000 + " seconds");

        // Cancels any running timer first, so only one countdown ever updates the shared fields.
        stopInterstitialCanShowTimer();

        interstitialCanShowTimer = new CountDownTimer(delay, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                interstitialCanShowTimerMillisUntilFinished = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                Log.d("AMLOG-wrapperxiii", "InterstitialCanShow");
                isInterstitialCanShow = true;
                // Reset so that the next start after a completed cooldown waits the full 60 s.
                interstitialCanShowTimerMillisUntilFinished = INTERSTITIAL_COOLDOWN;
                // Cleared so stopInterstitialCanShowTimer() does not cancel a timer that has
                // already finished.
                interstitialCanShowTimer = null;
            }
        };

        interstitialCanShowTimer.start();
    }

    /**
     * Leaves interstitialCanShowTimer set after cancelling; startInterstitialCanShowTimer()
     * replaces it.
     */
    private static void stopInterstitialCanShowTimer() {
        Log.d("AMLOG-wrapperxiii", "interstitialCanShowTimerMillisUntilFinished = " + interstitialCanShowTimerMillisUntilFinished);
        if (interstitialCanShowTimer != null) {
            interstitialCanShowTimer.cancel();
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onStart(Activity activity) {}

    @Override
    public void onResume(Activity activity) {
        isInterstitialCanShow = isInterstitialCanShowMemory;
        if (!isInterstitialCanShow) {
            // Continues the countdown from the remainder saved by the last tick, not from the
            // start.
            startInterstitialCanShowTimer(interstitialCanShowTimerMillisUntilFinished);
        }
        // Tries a show straight away, which succeeds at once if the cooldown had already finished
        // before the pause.
        wrapperListener.onShowInterstitial();
    }

    @Override
    public void onPause(Activity activity) {
        stopInterstitialCanShowTimer();
        isInterstitialCanShowMemory = isInterstitialCanShow;
        // Cleared so that no ad is shown while paused; the remaining time stays as the last tick
        // left it.
        isInterstitialCanShow = false;
    }

    @Override
    public void onStop(Activity activity) {}

    @Override
    public void onDestroy(Activity activity) {}

    @Override
    public void onBackPressed(Activity activity) {}

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {}

    /**
     * Only the load results are passed to wrapperListener; shown, clicked and closed events are
     * only logged.
     */
    private InterstitialCallbacks callbacks = new InterstitialCallbacks() {
        @Override
        public void onInterstitialLoaded(boolean b) {
            Log.i("AMLOG-wrapperxiii", "onInterstitialLoaded");
            wrapperListener.onInterstitialLoaded();
        }

        @Override
        public void onInterstitialFailedToLoad() {
            Log.i("AMLOG-wrapperxiii", "onInterstitialFailedToLoad");
            wrapperListener.onInterstitialFailed();
        }

        @Override
        public void onInterstitialShown() {
            Log.i("AMLOG-wrapperxiii", "onInterstitialShown");
        }

        @Override
        public void onInterstitialClicked() {
            Log.i("AMLOG-wrapperxiii", "onInterstitialClicked");
        }

        @Override
        public void onInterstitialClosed() {
            Log.i("AMLOG-wrapperxiii", "onInterstitialClosed");
        }
    };

    /**
     * Video events are only logged; the show logic asks Appodeal.isLoaded directly instead.
     */
    private VideoCallbacks videoCallbacks = new VideoCallbacks() {
        @Override
        public void onVideoLoaded() {
            Log.i("AMLOG-wrapperxiii", "onVideoLoaded");
        }

        @Override
        public void onVideoFailedToLoad() {
            Log.i("AMLOG-wrapperxiii", "onVideoFailedToLoad");
        }

        @Override
        public void onVideoShown() {
            Log.i("AMLOG-wrapperxiii", "onVideoShown");
        }

        @Override
        public void onVideoFinished() {
            Log.i("AMLOG-wrapperxiii", "onVideoFinished");
        }

        @Override
        public void onVideoClosed() {
            Log.i("AMLOG-wrapperxiii", "onVideoClosed");
        }
    };

    /**
     * Takes show requests and Unity scene events, and passes each load result to a waiting Unity
     * game object and to every InterstitialListener registered with Event.
     */
    private class WrapperListener implements ShowInterstitialListener, UnityAppListener, InterstitialListener {
        private final String AMMOB_INTERSTITIAL_GAMEOBJECT = "AMMobInterstitialGameObject";
        private final String AMMOB_INTERSTITIAL_GAMEOBJECT_ON_INTERSTITIAL_LOADED_METHOD = "onInterstitialLoaded";
        private final String AMMOB_INTERSTITIAL_GAMEOBJECT_ON_INTERSTITIAL_FAILED_METHOD = "onInterstitialFailed";

        /**
         * Unity object waiting for a single load result; null when none is waiting.
         */
        private volatile String gameObject;

        @Override
        public void onShowInterstitial() {
            // The logged time can be up to one tick (about a second) old, since it is only updated
            // in onTick.
            Log.d("AMLOG-wrapperxiii", "Interstitial will show after " + interstitialCanShowTimerMillisUntilFinished / 1000 + " seconds");

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both flags are cleared before the ad check, so a single request uses up the
                    // cooldown or the force even when nothing is loaded.
                    if (isInterstitialCanShow || isForceShow) {
                        isInterstitialCanShow = false;
                        isForceShow = false;

                        // Try video first, then fall back to interstitial
                        int type = Appodeal.VIDEO;
                        boolean isLoaded = Appodeal.isLoaded(type);

                        if (!isLoaded) {
                            type = Appodeal.INTERSTITIAL;
                            isLoaded = Appodeal.isLoaded(type);
                        }

                        if (isLoaded) {
                            if (type == Appodeal.INTERSTITIAL) {
                                Log.i("AMLOG-wrapperxiii", "Show appodeal Interstitial");
                            } else {
                                Log.i("AMLOG-wrapperxiii", "Show appodeal video");
                            }

                            Appodeal.show(activity, type);
                            // The impression is reported to Unity right after Appodeal.show is
                            // called.
                            com.am.wrapperxiii.Wrapper.sendEventToUnity(Event.BannerTypes.interstitial, Event.Events.imp);
                        } else {
                            // On an exit request with neither ad type loaded, the activity is
                            // finished so the exit still happens.
                            if (isInterstitialShownOnExit) {
                                isInterstitialShownOnExit = false;
                                activity.finish();
                            }
                        }
                    } else {
                        if (isInterstitialShownOnExit) {
                            isInterstitialShownOnExit = false;
                            activity.finish();
                        }
                    }
                }
            });
        }

        @Override
        public void onShowInterstitialOnExit() {
            Log.d("AMLOG-wrapperxiii", "onShowInterstitialOnExit");

            // Set before forcing the show, so that the show path can finish the activity when it
            // cannot display anything.
            isInterstitialShownOnExit = true;

            onShowMandatoryInterstitial();
        }

        @Override
        public void onShowMandatoryInterstitial() {
            Log.d("AMLOG-wrapperxiii", "onShowMandatoryInterstitial");

            // Forcing makes the check in onShowInterstitial pass even while the cooldown is
            // running.
            isForceShow = true;

            onShowInterstitial();
        }

        @Override
        public void onNewScene() {
            Log.d("AMLOG-wrapperxiii", "onNewScene");
            // Scene changes, scene pauses and the app going inactive each ask for a show that
            // still respects the cooldown.
            onShowInterstitial();
        }

        @Override
        public void onPauseScene() {
            Log.d("AMLOG-wrapperxiii", "onPauseScene");
            onShowInterstitial();
        }

        @Override
        public void onResumeScene() {
            Log.d("AMLOG-wrapperxiii", "onResumeScene");
        }

        @Override
        public void onApplicationInactive() {
            Log.d("AMLOG-wrapperxiii", "onApplicationInactive");
            onShowInterstitial();
        }

        @Override
        public void onSetInterstitialListener() {
            // Falls back to the default game object name when Unity names none.
            onSetInterstitialListener(AMMOB_INTERSTITIAL_GAMEOBJECT);
        }

        @Override
        public void onSetInterstitialListener(String gameObject) {
            Log.d("AMLOG-wrapperxiii", "onSetInterstitialListener");

            this.gameObject = gameObject;
            // One not yet loaded is reported by the SDK's callback later
            if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                // Notifies at once, which sends to and clears the object just stored.
                onInterstitialLoaded();
            }
        }

        @Override
        public void onRemoveInterstitialListener() {
            gameObject = null;
        }

        @Override
        public void onInterstitialLoaded() {
            if (gameObject != null) {
                // Copied and cleared before sending, so the object receives only one callback; a
                // later result needs a new registration.
                final String localGameObject = gameObject;
                gameObject = null;
                Event.sendToUnity(localGameObject, AMMOB_INTERSTITIAL_GAMEOBJECT_ON_INTERSTITIAL_LOADED_METHOD, "");
            }

            // Listeners are notified on every load, whether or not a Unity object was waiting.
            for (InterstitialListener interstitialListener : Event.getInterstitialListeners()) {
                interstitialListener.onInterstitialLoaded();
            }
        }

        @Override
        public void onInterstitialFailed() {
            if (gameObject != null) {
                final String localGameObject = gameObject;
                gameObject = null;
                Event.sendToUnity(localGameObject, AMMOB_INTERSTITIAL_GAMEOBJECT_ON_INTERSTITIAL_FAILED_METHOD, "");
            }

            for (InterstitialListener interstitialListener : Event.getInterstitialListeners()) {
                interstitialListener.onInterstitialFailed();
            }
        }
    }
}
