/*
 * Reads an ad SDK config file from the app's assets, extracts the Appodeal app key, builds an
 * interstitial wrapper and a standard wrapper, and then initializes Appodeal with that key. One
 * shared instance is created lazily by the first getInstance call, and later calls ignore the
 * activity they pass. Each lifecycle callback is relayed to the standard wrapper first and the
 * interstitial wrapper second. A static helper reports ad events to Unity as JSON messages.
 */
package com.am.wrapperxiii;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.am.amutils.AssetsUtils;
import com.am.amutils.Strings;
import com.am.events.Event;
import com.appodeal.ads.Appodeal;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Wrapper implements WrapperLifecycle {

    public static final String AD_SDK_CONFIG_FILENAME = "ad_sdk_config.txt";
    public static final String APPODEAL_APP_KEY_FIELD_NAME = "appodealAppKey";
    public static final String APPODEAL_KEY = "appKey";
    /**
     * Volatile is needed for the double-checked locking below, so that other threads never see a
     * partly constructed instance.
     */
    private static volatile Wrapper instance;
    private InterstitialWrapper interstitialWrapper;
    private StandardWrapper standardWrapper;

    /**
     * The second null check inside the lock stops two racing threads from both constructing. If
     * the constructor throws, instance stays null and the next call tries again.
     */
    public static Wrapper getInstance(Activity activity) {
        if (instance == null) {
            synchronized (Wrapper.class) {
                if (instance == null) {
                    instance = new Wrapper(activity);
                }
            }
        }
        return instance;
    }

    Wrapper() {
    }

    /**
     * The config is parsed first, so a missing or bad key aborts before any wrapper exists or the
     * SDK starts. InvalidConfigFileException passes through undeclared here, so it must be
     * unchecked. Appodeal is initialized last, after both wrappers exist.
     */
    private Wrapper(Activity activity) {
        log();
        String adSdkConfigJson = getAdSdkConfigContent(activity);
        Map<String, String> adSdkConfigData = getAdSdkContent(adSdkConfigJson);
        String appodealAppKey = adSdkConfigData.get(APPODEAL_KEY);
        Traitor.init();
        interstitialWrapper = new InterstitialWrapper(activity);
        try {
            // The checked IOException or JSONException is logged and rethrown unchecked, so
            // getInstance can fail without declaring checked exceptions.
            standardWrapper = new StandardWrapper(activity);
        } catch (IOException | JSONException e) {
            Log.e("AMLOG-wrapperxiii", "", e);
            throw new RuntimeException(e);
        }
        Appodeal.initialize(activity, appodealAppKey);
    }

    /**
     * The JSON field appodealAppKey is returned under the map key appKey. For example,
     * {"appodealAppKey":"k1"} gives {appKey=k1}. Null or empty text, malformed JSON, a missing
     * field or an empty value each throw InvalidConfigFileException.
     */
    Map<String, String> getAdSdkContent(String adSdkConfigJson) throws InvalidConfigFileException {
        if (Strings.isStringEmptyOrNull(adSdkConfigJson)) {
            throw new InvalidConfigFileException(AD_SDK_CONFIG_FILENAME, "invalid file");
        }
        try {
            JSONObject jsonObject = new JSONObject(adSdkConfigJson);
            String appodealAppKey = jsonObject.getString(APPODEAL_APP_KEY_FIELD_NAME);
            if (Strings.isStringEmptyOrNull(appodealAppKey)) {
                throw new InvalidConfigFileException(AD_SDK_CONFIG_FILENAME, "invalid appodealAppKey field");
            } else {
                Map<String, String> result = new HashMap<>();
                result.put(APPODEAL_KEY, appodealAppKey);
                return result;
            }
        } catch (JSONException ignored) {
            throw new InvalidConfigFileException(AD_SDK_CONFIG_FILENAME, "file contains invalid json");
        }
    }

    private String getAdSdkConfigContent(Context context) {
        return AssetsUtils.getAllFileData(context, AD_SDK_CONFIG_FILENAME);
    }

    private void log() {
        Log.i("AMLOG-wrapperxiii", "==================WRAPPER-XIII==================");
        Log.i("AMLOG-wrapperxiii", "Flavor = ");
        Log.i("AMLOG-wrapperxiii", "ApplicationId = com.am.wrapper");
        Log.i("AMLOG-wrapperxiii", "Version code =  1");
        Log.i("AMLOG-wrapperxiii", "Version name =  1.0.0");
        Log.i("AMLOG-wrapperxiii", "Build type = release");
        Log.i("AMLOG-wrapperxiii", "================================================");
    }

    /**
     * Every callback below uses the same order: the standard wrapper, then the interstitial
     * wrapper.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        standardWrapper.onCreate(activity, savedInstanceState);
        interstitialWrapper.onCreate(activity, savedInstanceState);
    }

    @Override
    public void onStart(Activity activity) {
        standardWrapper.onStart(activity);
        interstitialWrapper.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        standardWrapper.onResume(activity);
        interstitialWrapper.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        standardWrapper.onPause(activity);
        interstitialWrapper.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        standardWrapper.onStop(activity);
        interstitialWrapper.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        standardWrapper.onDestroy(activity);
        interstitialWrapper.onDestroy(activity);
    }

    /**
     * Both wrappers always receive the back press, because neither call can stop the other.
     */
    @Override
    public void onBackPressed(Activity activity) {
        standardWrapper.onBackPressed(activity);
        interstitialWrapper.onBackPressed(activity);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        standardWrapper.onConfigurationChanged(activity, newConfig);
        interstitialWrapper.onConfigurationChanged(activity, newConfig);
    }

    /**
     * bannerType must be non-null. Only banner and interstitial select a listener set; any other
     * type leaves objectNames null, so nothing is sent. For example, banner with event E sends
     * {"bannerType":"banner","event":"E"} to onAdEvent on each registered object. A JSONException
     * is logged and swallowed.
     */
    public static void sendEventToUnity(Event.BannerTypes bannerType, Event.Events event) {
        try {
            Set<String> objectNames = null;
            if (bannerType.equals(Event.BannerTypes.banner)) {
                objectNames = Event.getStandardBannerListenerGameObjects();
            } else if (bannerType.equals(Event.BannerTypes.interstitial)) {
                objectNames = Event.getInterstitialBannerListenerGameObjects();
            }
            if (objectNames != null) {
                // The payload is built once, and every listener receives the same string.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("bannerType", bannerType.name());
                jsonObject.put("event", event.name());
                for (String objectName : objectNames) {
                    Event.sendToUnity(objectName, "onAdEvent", jsonObject.toString());
                }
            }
        } catch (JSONException e) {
            Log.e("AMLOG-wrapperxiii", "", e);
        }
    }

}
