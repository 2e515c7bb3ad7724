/*
 * Static registry linking the game's scripts to Java listeners. Each script-facing static method
 * loops over the registered listeners and calls the matching callback. The collected game-object
 * names are exposed through getters for code that reports ad events with sendToUnity. Every
 * collection is copy-on-write, so listeners may be added while another thread iterates, and each
 * loop walks a snapshot. Listener lists keep duplicates in registration order, game-object sets
 * drop repeats, and nothing here ever removes an entry.
 */
package com.am.events;

import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The bridge between the game's scripts and the wrappers. The scripts call the static methods,
 * which fire every listener registered for them; sendToUnity hands messages back to game objects.
 */
public class Event {

    /**
     * The lower-case constant names match the strings in the messages the tests expect, such as
     * bannerType interstitial and event imp.
     */
    public enum BannerTypes {
        banner, interstitial
    }

    public enum Events {
        imp
    }

    /**
     * Listeners fire in registration order; adding the same listener twice makes it fire twice.
     */
    private static final List<ShowInterstitialListener> showInterstitialListeners = new CopyOnWriteArrayList<>();
    private static final List<UnityAppListener> unityAppListeners = new CopyOnWriteArrayList<>();
    private static final List<InterstitialListener> interstitialListeners = new CopyOnWriteArrayList<>();
    /**
     * Sets, so a game-object name registered twice is stored only once.
     */
    private static final Set<String> standardBannerListenerGameObjects = new CopyOnWriteArraySet<>();
    private static final Set<String> interstitialBannerListenerGameObjects = new CopyOnWriteArraySet<>();

    public static void addShowInterstitialListener(ShowInterstitialListener listener) {
        showInterstitialListeners.add(listener);
    }

    public static void addUnityAppListener(UnityAppListener listener) {
        unityAppListeners.add(listener);
    }

    public static void addInterstitialListener(InterstitialListener listener) {
        interstitialListeners.add(listener);
    }

    /**
     * Returns the live list, not a copy, so callers see later additions.
     */
    public static List<InterstitialListener> getInterstitialListeners() {
        return interstitialListeners;
    }

    /**
     * Game objects that receive "onAdEvent" for banners.
     */
    public static void addStandardBannerListenerGameObject(String gameObject) {
        standardBannerListenerGameObjects.add(gameObject);
    }

    public static Set<String> getStandardBannerListenerGameObjects() {
        return standardBannerListenerGameObjects;
    }

    /**
     * Game objects that receive "onAdEvent" for interstitials.
     */
    public static void addInterstitialBannerListenerGameObject(String gameObject) {
        interstitialBannerListenerGameObjects.add(gameObject);
    }

    public static Set<String> getInterstitialBannerListenerGameObjects() {
        return interstitialBannerListenerGameObjects;
    }

    /**
     * Thin pass-through to the engine; the object, method and message are passed on unchanged.
     */
    public static void sendToUnity(String gameObject, String method, String message) {
        UnityPlayer.UnitySendMessage(gameObject, method, message);
    }

    public static void showInterstitial() {
        // With no listener registered this call does nothing.
        for (ShowInterstitialListener listener : showInterstitialListeners) listener.onShowInterstitial();
    }

    public static void showInterstitialOnExit() {
        for (ShowInterstitialListener listener : showInterstitialListeners) listener.onShowInterstitialOnExit();
    }

    public static void showMandatoryInterstitial() {
        for (ShowInterstitialListener listener : showInterstitialListeners) listener.onShowMandatoryInterstitial();
    }

    public static void newScene() {
        for (UnityAppListener listener : unityAppListeners) listener.onNewScene();
    }

    public static void pauseScene() {
        for (UnityAppListener listener : unityAppListeners) listener.onPauseScene();
    }

    public static void resumeScene() {
        for (UnityAppListener listener : unityAppListeners) listener.onResumeScene();
    }

    public static void applicationInactive() {
        for (UnityAppListener listener : unityAppListeners) listener.onApplicationInactive();
    }

    public static void setInterstitialListener() {
        for (UnityAppListener listener : unityAppListeners) listener.onSetInterstitialListener();
    }

    /**
     * Overload that carries a game object's name to each listener.
     */
    public static void setInterstitialListener(String gameObject) {
        for (UnityAppListener listener : unityAppListeners) listener.onSetInterstitialListener(gameObject);
    }

    public static void removeInterstitialListener() {
        for (UnityAppListener listener : unityAppListeners) listener.onRemoveInterstitialListener();
    }
}
