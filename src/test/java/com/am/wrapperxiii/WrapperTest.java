/*
 * Covers the banner position read from the project config and the validation of the ad SDK config
 * text. The banner cases overwrite the parser singleton's field by reflection and build a fresh
 * StandardWrapper, so each position string is mapped anew.
 */
package com.am.wrapperxiii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.am.amconfigsparser.ProjectParser;
import com.cyvirix.TrainRide3D.TestApp;
import com.cyvirix.TrainRide3D.UnityPlayerActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WrapperTest {

    @Test
    public void bannerShownAtConfiguredPositionOnCreateAndEachResume() throws Exception {
        ActivityController<UnityPlayerActivity> app = TestApp.launch();
        app.pause().resume();
        // Log entries 2 to 4 are the banner shows from onCreate, the first resume and the second
        // resume; entries 0 and 1 are SDK setup.
        assertEquals(Collections.nCopies(3, "show banner top"), TestApp.logs("Appodeal").subList(2, 5));

        Activity activity = app.get();
        // Case is ignored for top and center; anything else, null included, falls back to bottom.
        String[][] positions = {{"TOP", "top"}, {"Center", "center"}, {"bottom", "bottom"}, {"left", "bottom"}, {null, "bottom"}};
        for (String[] position : positions) {
            ReflectionHelpers.setField(ProjectParser.getInstance(activity), "verticalBannerPosition", position[0]);
            ShadowLog.clear();
            new StandardWrapper(activity).onCreate(activity, null);
            assertEquals(Collections.singletonList("show banner " + position[1]), TestApp.logs("Appodeal"));
        }
    }

    @Test
    public void adSdkConfigNeedsANonEmptyAppKey() {
        assertEquals("k", new Wrapper().getAdSdkContent("{\"appodealAppKey\":\"k\"}").get(Wrapper.APPODEAL_KEY));

        // Empty text, broken JSON, a missing key and an empty key each fail with a message naming
        // the cause; a missing key is reported as invalid JSON.
        String[][] badConfigs = {{"", "invalid file"}, {"{\"appodealAppKey\":", "file contains invalid json"},
                {"{}", "file contains invalid json"}, {"{\"appodealAppKey\":\"\"}", "invalid appodealAppKey field"}};
        for (String[] badConfig : badConfigs) {
            try {
                new Wrapper().getAdSdkContent(badConfig[0]);
                fail(badConfig[0]);
            } catch (InvalidConfigFileException e) {
                assertEquals("ConfigFile ad_sdk_config.txt invalid. Cause: " + badConfig[1], e.getMessage());
            }
        }
    }
}
