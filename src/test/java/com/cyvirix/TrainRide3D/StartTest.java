/*
 * Checks that a plain launch puts the engine view first in the content, sets up the ad SDK, shows
 * the banner and raises no self-check dialog.
 */
package com.cyvirix.TrainRide3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherBringsUpEngineViewAndWholeChain() {
        UnityPlayerActivity activity = TestApp.launch().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        // The SDK is set up once and the banner is shown twice, once from onCreate and once from
        // the first resume.
        assertEquals(Arrays.asList("setTesting false", "initialize appKey=placeholder-app-key", "show banner top", "show banner top"),
                TestApp.logs("Appodeal"));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }
}
