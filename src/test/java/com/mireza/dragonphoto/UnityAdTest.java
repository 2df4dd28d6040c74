/*
 * Robolectric tests of UnityAd's callbacks on a launched MainActivity. OK on the video dialog
 * reports that no video is downloaded. Only a completed, unskipped video followed by onHide stores
 * object0 as "1".
 */
package com.mireza.dragonphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UnityAdTest extends AppTest {
    @Test
    public void okOnTheVideoDialogSaysNoVideoIsLoaded() {
        launch();
        // UnityAds.canShow() answers false here, so OK can only lead to the not-downloaded toast.
        activity.unityAd.show();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals(activity.getString(R.string.notdownload), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyAVideoWatchedToTheEndOpensTheChoice() {
        launch();
        // A skipped completion followed by hide stores nothing.
        activity.unityAd.onVideoCompleted("rewardedVideoZone", true);
        activity.unityAd.onHide();
        assertNull(setting("object0"));
        activity.unityAd.onVideoCompleted("rewardedVideoZone", false);
        activity.unityAd.onHide();
        assertEquals("1", setting("object0"));
        // A later ad closed before any completion event grants nothing
        activity.getSharedPreferences("settings", 0).edit().remove("object0").commit();
        activity.unityAd.onHide();
        assertNull(setting("object0"));
    }
}
