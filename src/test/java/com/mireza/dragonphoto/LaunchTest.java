/*
 * Launch tests. They check the first screen: the menu over a hidden share screen and the editor
 * fragment in place. They check that the camera toggle shows with two cameras and hides with one.
 * They also check the one-day pause for the ad, kept under "wazzad_showtime" in the settings that
 * SFun.checkWazzAdShow reads.
 */
package com.mireza.dragonphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

public class LaunchTest extends AppTest {
    @Test
    public void launchShowsTheMenuOverTheHiddenShareScreen() {
        addTwoCameras();
        launch();
        assertEquals(View.VISIBLE, visibility(R.id.menu));
        assertEquals(View.VISIBLE, visibility(R.id.inner));
        for (int id : new int[]{R.id.share_inner, R.id.repeat, R.id.save, R.id.vk, R.id.in, R.id.share, R.id.objects_inner}) {
            assertEquals(View.INVISIBLE, visibility(id));
        }
        // The editor fragment is in place with its view already created.
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.editor).getView());
        assertEquals(View.VISIBLE, visibility(R.id.togglecam));
        // With two cameras, the front one is the last opened at launch.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void theToggleIsHiddenWithOneCamera() {
        // A single camera, id 0, with default info.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        launch();
        assertEquals(View.INVISIBLE, visibility(R.id.togglecam));
    }

    @Test
    public void aFirstLaunchShowsTheWazzAdOnceAndStoresTheTime() {
        long before = System.currentTimeMillis();
        launch();
        assertFalse(MainActivity.wazzAdvertising.isAdReady());
        // The stored time must fall between the moments before and after launch.
        long shown = Long.parseLong(setting("wazzad_showtime"));
        assertTrue(shown >= before && shown <= System.currentTimeMillis());
    }

    @Test
    public void aLaunchWithinADayLoadsNoAdAndStopsPollingOnStop() {
        SFun settings = new SFun(RuntimeEnvironment.getApplication());
        // An hour is less than the one-day pause, so this launch must leave the stored time
        // unchanged.
        String anHourAgo = String.valueOf(System.currentTimeMillis() - 60 * 60 * 1000L);
        settings.setVar("wazzad_showtime", anHourAgo);
        launch();
        assertFalse(MainActivity.wazzAdvertising.isAdReady());
        assertEquals(anHourAgo, setting("wazzad_showtime"));
        // A polling runnable is posted on WazzWaitHdl while the ad waits; pause and stop must
        // remove it.
        assertTrue(MainActivity.WazzWaitHdl.hasCallbacks(MainActivity.WazzWaitRun));
        controller.pause().stop();
        assertFalse(MainActivity.WazzWaitHdl.hasCallbacks(MainActivity.WazzWaitRun));

        // Exactly a day ago already allows an ad, because checkWazzAdShow compares with >= and the
        // current time has moved on since this line.
        settings.setVar("wazzad_showtime", String.valueOf(System.currentTimeMillis() - 24 * 60 * 60 * 1000L));
        assertTrue(settings.checkWazzAdShow());
    }
}
