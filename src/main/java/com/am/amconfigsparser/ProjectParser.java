/*
 * Loads the project config asset as JSON once per process and exposes its vertical_banner_position
 * value. getInstance uses double-checked locking on the class. Once the instance exists, the
 * context passed to later calls is ignored. An exception on the first read stores nothing, so a
 * later call retries.
 */
package com.am.amconfigsparser;

import android.content.Context;

import com.am.amutils.AssetsUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The project config, read once from the asset am_project_config.txt.
 */
public class ProjectParser {
    public static final String PROJECT_CONFIG_FILENAME = "am_project_config.txt";
    private static volatile ProjectParser instance;

    private final String verticalBannerPosition;

    public static ProjectParser getInstance(Context context) throws IOException, JSONException {
        if (instance == null) {
            synchronized (ProjectParser.class) {
                if (instance == null) {
                    instance = new ProjectParser(context);
                }
            }
        }
        return instance;
    }

    private ProjectParser(Context context) throws IOException, JSONException {
        JSONObject jsonObject = new JSONObject(AssetsUtils.readFile(context, PROJECT_CONFIG_FILENAME));
        // A missing key yields null rather than an exception.
        verticalBannerPosition = jsonObject.optString("vertical_banner_position", null);
    }

    /**
     * top, center or bottom; null when the config has none.
     */
    public String getVerticalBannerPosition() {
        return verticalBannerPosition;
    }
}
