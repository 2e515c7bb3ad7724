/*
 * Controls when Appodeal video or interstitial ads are shown, using a 60-second cooldown that
 * counts only while the activity is resumed. onPause cancels the CountDownTimer and saves the
 * can-show flag. onResume restarts the timer from the time left, if needed, and then asks for a
 * show. Show requests come in through Event listener registrations to the inner WrapperListener:
 * Unity scene events, normal, mandatory and on-exit requests. It decides on the UI thread whether
 * to show an ad or close the activity. It also passes Appodeal load and fail callbacks on, once,
 * to a Unity game object and to every registered InterstitialListener. The timer state is static,
 * so it is shared across instances.
 */
package com.am.wrapperxiii;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import com.am.events.Event;
import com.am.events.InterstitialListener;
import com.am.events.ShowInterstitialListener;
import com.am.events.UnityAppListener;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.VideoCallbacks;

public class InterstitialWrapper implements WrapperLifecycle
{
    /**
     * 60000 ms is 60 seconds. The time left is reset to this value after each countdown finishes.
     */
    private static final int INTERSTITIAL_COOLDOWN = 60000; //милисекунд

    /**
     * Updated on each one-second tick, so a restart resumes from the last tick. For example,
     * pausing with 42000 left means the next resume waits 42 s.
     */
    private static volatile long interstitialCanShowTimerMillisUntilFinished = INTERSTITIAL_COOLDOWN;
    /**
     * The running timer, or null after it finishes.
     */
    private static CountDownTimer interstitialCanShowTimer;
    /**
     * True only from the end of a countdown until the next show attempt. It is held false while
     * the activity is paused.
     */
    private static boolean isInterstitialCanShow = false;
    /**
     * Snapshot taken in onPause and restored in onResume. It starts false, so the first resume
     * starts a full countdown.
     */
    private static boolean interstitialCanShowMemory;
    /**
     * One-shot bypass of the cooldown, cleared by the next show attempt.
     */
    private static boolean isForceShow = false;

    /**
     * Set by an on-exit request. It is cleared only where the activity is finished, which happens
     * when no ad is shown.
     */
    private static boolean isInterstitialShownOnExit = false;

    private final WrapperListener wrapperListener;
    private final Activity activity;

    /**
     * The callback fields are set up by their initializers before this body runs, so they are not
     * null here. Their handlers read wrapperListener only when a callback fires, after it has been
     * assigned.
     */
    public InterstitialWrapper(Activity activity)
    {
        this.activity = activity;
        Appodeal.setInterstitialCallbacks(callbacks);
        Appodeal.setVideoCallbacks(videoCallbacks);
        wrapperListener = new WrapperListener();
        Event.addShowInterstitialListener(wrapperListener);
        Event.addUnityAppListener(wrapperListener);
    }

    /**
     * Only load and failure are passed on, to WrapperListener. The other events are just logged.
     */
    InterstitialCallbacks callbacks = new InterstitialCallbacks()
    {
        @Override
        public void onInterstitialLoaded(boolean b)
        {
            Log.i("AMLOG-wrapperxiii", "onInterstitialLoaded");
            wrapperListener.onInterstitialLoaded();
        }

        @Override
        public void onInterstitialFailedToLoad()
        {
            Log.i("AMLOG-wrapperxiii", "onInterstitialFailedToLoad");
            wrapperListener.onInterstitialFailed();
        }

        @Override
        public void onInterstitialShown()
        {
            Log.i("AMLOG-wrapperxiii", "onInterstitialShown");
        }

        @Override
        public void onInterstitialClicked()
        {
            Log.i("AMLOG-wrapperxiii", "onInterstitialClicked");
        }

        @Override
        public void onInterstitialClosed()
        {
            Log.i("AMLOG-wrapperxiii", "onInterstitialClosed");
        }
    };

    /**
     * Every video callback only logs.
     */
    VideoCallbacks videoCallbacks = new VideoCallbacks()
    {
        @Override
        public void onVideoLoaded()
        {
            Log.i("AMLOG-wrapperxiii", "onVideoLoaded");
        }

        @Override
        public void onVideoFailedToLoad()
        {
            Log.i("AMLOG-wrapperxiii", "onVideoFailedToLoad");
        }

        @Override
        public void onVideoShown()
        {
            Log.i("AMLOG-wrapperxiii", "onVideoShown");
        }

        @Override
        public void onVideoFinished()
        {
            Log.i("AMLOG-wrapperxiii", "onVideoFinished");
        }

        @Override
        public void onVideoClosed()
        {
            Log.i("AMLOG-wrapperxiii", "onVideoClosed");
        }
    };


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

        // If the cooldown had not finished before the pause, the timer resumes from the remaining
        // time rather than from 60 s.
        isInterstitialCanShow = interstitialCanShowMemory;
        if(!isInterstitialCanShow)
            startInterstitialCanShowTimer(interstitialCanShowTimerMillisUntilFinished);

        // Called on every resume. It shows an ad only if the restored flag is true or a forced
        // request is pending.
        wrapperListener.onShowInterstitial();
    }

    @Override
    public void onPause(Activity activity)
    {
        // Cancelling leaves the time left at its last tick value, which the next onResume uses.
        stopInterstitialCanShowTimer();
        interstitialCanShowMemory=isInterstitialCanShow;
        // While paused, unforced requests are refused.
        isInterstitialCanShow=false;
    }


    @Override
    public void onBackPressed(Activity activity)
    {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig)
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

    /**
     * Any existing timer is cancelled first, so only one countdown runs at a time. It ticks every
     * 1000 ms.
     */
    private void startInterstitialCanShowTimer(final long value)
    {
        // Integer division: 42500 ms is logged as 42.
        Log.d("AMLOG-wrapperxiii", "Start for " + value / 1000 + " seconds");

        stopInterstitialCanShowTimer();

        interstitialCanShowTimer = new CountDownTimer(value, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                interstitialCanShowTimerMillisUntilFinished = millisUntilFinished;
            }

            @Override
            public void onFinish()
            {
                Log.d("AMLOG-wrapperxiii", "InterstitialCanShow");
                isInterstitialCanShow = true;
                // Resets to the full cooldown, so the next countdown started from onResume lasts
                // 60 s.
                interstitialCanShowTimerMillisUntilFinished = INTERSTITIAL_COOLDOWN;
                interstitialCanShowTimer = null;
            }
        };
        interstitialCanShowTimer.start();
    }

    /**
     * Only cancels. It neither nulls the field nor resets the time left.
     */
    private void stopInterstitialCanShowTimer()
    {
        Log.d("AMLOG-wrapperxiii", "interstitialCanShowTimerMillisUntilFinished = " + interstitialCanShowTimerMillisUntilFinished);

        if (interstitialCanShowTimer != null)
        {
            interstitialCanShowTimer.cancel();
        }
    }

    /**
     * Receives show requests and Unity app events from Event, and load and fail results from the
     * callbacks above. It holds the one-shot Unity target in gameObject.
     */
    private class WrapperListener implements ShowInterstitialListener, UnityAppListener,InterstitialListener
    {
        private final String AMMOB_INTERSTITIAL_GAMEOBJECT = "AMMobInterstitialGameObject";
        private final String AMMOB_INTERSTITIAL_GAMEOBJECT_ON_INTERSTITIAL_LOADED_METHOD = "onInterstitialLoaded";
        private final String AMMOB_INTERSTITIAL_GAMEOBJECT_ON_INTERSTITIAL_FAILED_METHOD = "onInterstitialFailed";

        @Override
        public void onShowInterstitial()
        {
            // The remaining time is shown in whole seconds.
            Log.d("AMLOG-wrapperxiii", "Interstitial will show after " + interstitialCanShowTimerMillisUntilFinished / 1000 + " seconds");
            // The decision and Appodeal.show run on the UI thread, so requests from other threads
            // are queued there.
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (isInterstitialCanShow || isForceShow)
                    {
                        // Both flags are cleared before checking whether an ad is loaded, so a
                        // request that finds nothing still uses up the permission. Only onResume
                        // starts the cooldown again.
                        isInterstitialCanShow = false;
                        isForceShow = false;

                        boolean show;

                        // video is preferred, interstitial is the fallback
                        int type = Appodeal.VIDEO;

                        // If no video is loaded, the else-if sets type to INTERSTITIAL as it tests
                        // it, so type ends up naming what is shown.
                        if (Appodeal.isLoaded(type))
                        {
                            show = true;
                        } else if (Appodeal.isLoaded(type = Appodeal.INTERSTITIAL))
                        {
                            show = true;
                        } else
                        {
                            show = false;
                            // On exit with nothing loaded, the activity is finished without an ad.
                            if (isInterstitialShownOnExit)
                            {
                                isInterstitialShownOnExit = false;
                                activity.finish();
                            }
                        }

                        if (show)
                        {
                            if (type == Appodeal.INTERSTITIAL)
                            {
                                Log.i("AMLOG-wrapperxiii", "Show appodeal Interstitial");
                            } else
                            {
                                Log.i("AMLOG-wrapperxiii", "Show appodeal video");
                            }

                            Appodeal.show(activity, type);

                            // The impression is reported with the interstitial banner type even
                            // when a video was shown.
                            Wrapper.sendEventToUnity(Event.BannerTypes.interstitial, Event.Events.imp);
                        }
                    } else if (isInterstitialShownOnExit)
                    {
                        isInterstitialShownOnExit = false;
                        activity.finish();
                    }
                }
            });
        }

        @Override
        public void onShowInterstitialOnExit()
        {
            Log.d("AMLOG-wrapperxiii", "onShowInterstitialOnExit");
            // Set before the forced show, so the run block sees it if no ad is available.
            isInterstitialShownOnExit = true;
            onShowMandatoryInterstitial();
        }

        @Override
        public void onShowMandatoryInterstitial()
        {
            Log.d("AMLOG-wrapperxiii", "onShowMandatoryInterstitial");
            // Forces this one request past the cooldown.
            isForceShow = true;
            onShowInterstitial();
        }

        @Override
        public void onNewScene()
        {
            Log.d("AMLOG-wrapperxiii", "onNewScene");
            // Scene changes, pauses and app inactivity make normal requests that respect the
            // cooldown. A scene resume does not.
            onShowInterstitial();
        }

        @Override
        public void onPauseScene()
        {
            Log.d("AMLOG-wrapperxiii", "onPauseScene");
            onShowInterstitial();
        }

        @Override
        public void onResumeScene()
        {
            Log.d("AMLOG-wrapperxiii", "onResumeScene");
        }

        @Override
        public void onApplicationInactive()
        {
            Log.d("AMLOG-wrapperxiii", "onApplicationInactive");
            onShowInterstitial();
        }

        /**
         * Target object for a single loaded or failed callback. It is cleared after one
         * notification.
         */
        private volatile String gameObject;

        @Override
        public void onSetInterstitialListener()
        {
            // Falls back to the default Unity game object name.
            onSetInterstitialListener(AMMOB_INTERSTITIAL_GAMEOBJECT);

        }

        @Override
        public void onSetInterstitialListener(String gameObject)
        {
            Log.d("AMLOG-wrapperxiii", "onSetInterstitialListener");
            // Replaces any earlier target, so only the latest registration is notified.
            this.gameObject = gameObject;

            // An interstitial already loaded is reported at once; otherwise the SDK's callback
            // reports the load or the failure later.
            if (Appodeal.isLoaded(Appodeal.INTERSTITIAL))
            {
                onInterstitialLoaded();
            }
        }

        @Override
        public void onRemoveInterstitialListener()
        {
            // After this, load and fail results reach only the registered InterstitialListeners.
            gameObject = null;
        }

        @Override
        public void onInterstitialLoaded()
        {
            if (gameObject != null)
            {
                // Copied and cleared before sending, so each registration gets at most one loaded
                // or failed message.
                String localGameObject = gameObject;
                gameObject = null;
                Event.sendToUnity(localGameObject, AMMOB_INTERSTITIAL_GAMEOBJECT_ON_INTERSTITIAL_LOADED_METHOD, "");
            }

            // Every registered InterstitialListener is notified every time, whether or not a game
            // object was set.
            for (InterstitialListener interstitialListener : Event.getInterstitialListeners()) interstitialListener.onInterstitialLoaded();
        }

        @Override
        public void onInterstitialFailed()
        {
            if (gameObject != null)
            {
                // Same one-shot handling as in onInterstitialLoaded, but it calls the failure
                // method.
                String localGameObject = gameObject;
                gameObject = null;
                Event.sendToUnity(localGameObject, AMMOB_INTERSTITIAL_GAMEOBJECT_ON_INTERSTITIAL_FAILED_METHOD, "");
            }

            for (InterstitialListener interstitialListener : Event.getInterstitialListeners()) interstitialListener.onInterstitialFailed();
        }
    }


}
