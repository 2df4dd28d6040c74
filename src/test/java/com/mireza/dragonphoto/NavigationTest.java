/*
 * Robolectric tests that use the AppTest helpers to check where MainActivity's back, more and
 * permission paths lead. Back from the live camera shows the menu without asking, while back from
 * a taken photo asks every time. Back on the menu finishes the activity. More cancels the pending
 * ad poll and opens the store. A refused or empty permission answer shows a not-granted toast.
 */
package com.mireza.dragonphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class NavigationTest extends AppTest {
    @Test
    public void backFromTheLiveCameraGoesStraightToTheMenu() {
        start();
        // Nothing has been shot yet, so back is expected to raise no confirmation dialog and to
        // show the menu directly.
        click(R.id.back);
        idle(500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, visibility(R.id.menu));
    }

    @Test
    public void backFromATakenPhotoAsksFirst() {
        start();
        // Passing a 10x10 bitmap to OnShot puts the activity into the taken-photo state that makes
        // back ask first.
        activity.OnShot(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        activity.onBackPressed();
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.really_quit), shadowOf(asked).getMessage());
        // The negative button keeps the photo, so the menu stays invisible.
        asked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(500);
        assertEquals(View.INVISIBLE, visibility(R.id.menu));

        click(R.id.back);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Each back press builds a new dialog rather than reusing the first.
        assertNotSame(asked, again);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
        assertEquals(View.VISIBLE, visibility(R.id.menu));
        assertEquals(View.VISIBLE, visibility(R.id.inner));
    }

    @Test
    public void theBackKeyOnTheMenuLeavesTheApp() {
        launch();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreOpensTheStoreOrItsWebAddressAndStopsTheAdPoll() {
        // Storing the current time as wazzad_showtime before launch makes WazzWaitRun pending on
        // WazzWaitHdl, and the click on more must remove it.
        new SFun(RuntimeEnvironment.getApplication()).setVar("wazzad_showtime", String.valueOf(System.currentTimeMillis()));
        launch();
        assertTrue(MainActivity.WazzWaitHdl.hasCallbacks(MainActivity.WazzWaitRun));
        click(R.id.more);
        assertFalse(MainActivity.WazzWaitHdl.hasCallbacks(MainActivity.WazzWaitRun));
        assertEquals("market://search?q=pub:ExampleDev", shadowOf(activity).getNextStartedActivity().getDataString());

        // With checkActivities on, Robolectric throws when no activity resolves an intent, so the
        // market link fails. Once a browser is registered for the http address, the second click
        // is expected to start that instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Uri web = Uri.parse("http://play.google.com/store/search?q=pub:ExampleDev");
        install(new Intent(Intent.ACTION_VIEW, web), "com.android.browser");
        click(R.id.more);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void aDeniedOrEmptyPermissionAnswerRunsNothing() {
        launch();
        click(R.id.gallery);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, requestedPermission());
        answerPermission(3, Manifest.permission.READ_EXTERNAL_STORAGE, false);
        assertEquals(activity.getString(R.string.permission_notgranted), ShadowToast.getTextOfLatestToast());
        // An empty results array on request code 2 also counts as not granted and gives a second
        // toast with the same text.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[0]);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.permission_notgranted), ShadowToast.getTextOfLatestToast());
        // The picker would have been started after the permission request
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
