/*
 * Loads the build config asset as JSON once per process and exposes its inner_id value. The first
 * getInstance call reads and parses the asset and later calls return the same object. A failed
 * first read throws without storing an instance, so the next call tries again.
 */
package com.am.amconfigsparser;

import android.content.Context;

import com.am.amutils.AssetsUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The build config, read once from the asset am_builds_config.txt.
 */
public class BuildsParser {
    public static final String BUILDS_CONFIG_FILENAME = "am_builds_config.txt";
    /**
     * Volatile so that the unlocked first check in getInstance sees a fully built parser published
     * by another thread.
     */
    private static volatile BuildsParser instance;

    private final String innerId;

    public static BuildsParser getInstance(Context context) throws IOException, JSONException {
        if (instance == null) {
            synchronized (BuildsParser.class) {
                if (instance == null) {
                    instance = new BuildsParser(context);
                }
            }
        }
        return instance;
    }

    private BuildsParser(Context context) throws IOException, JSONException {
        JSONObject jsonObject = new JSONObject(AssetsUtils.readFile(context, BUILDS_CONFIG_FILENAME));
        // A missing key leaves innerId null instead of throwing.
        innerId = jsonObject.optString("inner_id", null);
    }

    /**
     * The build's id for analytics; null when the config has none.
     */
    public String getInnerId() {
        return innerId;
    }
}
