/*
 * Robolectric tests of the finished picture's save and share buttons, each checked against the
 * merged bitmap that finish() from AppTest returns. Save must ask for write permission and then
 * store exactly one file in the public Pictures folder. Share, VK and Instagram must send an
 * image/jpeg ACTION_SEND carrying the picture and a fixed text. The intent goes directly to an app
 * installed for it, or else through a chooser.
 */
package com.mireza.dragonphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Native graphics mode lets the bitmaps be compressed to files and decoded back with their real
 * sizes.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest extends AppTest {
    @Test
    public void saveAsksToWriteThenStoresThePictureInPictures() {
        Bitmap merged = finish();
        click(R.id.save);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, requestedPermission());
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The folder is still empty before the permission answer, so the file found below can only
        // come from the granted request code 2.
        assertFalse(pictures.exists() && pictures.list().length > 0);
        answerPermission(2, Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        File[] saved = pictures.listFiles();
        assertEquals(1, saved.length);
        assertSameSize(merged, BitmapFactory.decodeFile(saved[0].getPath()));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.saved)));
    }

    @Test
    public void shareSendsThePictureAndTheTextThroughAChooser() {
        Bitmap merged = finish();
        click(R.id.share);
        assertSends(merged, chosen(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void vkAndInstagramGetThePictureWhereInstalledElseTheChooser() {
        Bitmap merged = finish();
        // Registering a JPEG send handler in the VK package makes the vk button address that
        // package directly and start it for a result.
        install(new Intent(Intent.ACTION_SEND).setType("image/jpeg").setPackage("com.vkontakte.android"), "com.vkontakte.android");
        click(R.id.vk);
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.vkontakte.android", sent.intent.getPackage());
        assertSends(merged, sent.intent);
        // activityResultVK answers 0 for the request code it used and 1 for code 1, so the code it
        // used is not 1.
        assertEquals(0, activity.shareAll.activityResultVK(sent.requestCode, Activity.RESULT_OK, null));
        assertEquals(1, activity.shareAll.activityResultVK(1, Activity.RESULT_OK, null));

        // No Instagram handler is installed, so the in button falls back to a chooser whose inner
        // intent names no package.
        click(R.id.in);
        Intent send = chosen(shadowOf(activity).getNextStartedActivity());
        assertNull(send.getPackage());
        assertSends(merged, send);
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void assertSends(Bitmap merged, Intent send) {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is decoded straight from its path, so it has to point at a local file.
        assertSameSize(merged, BitmapFactory.decodeFile(stream.getPath()));
        // The expected text joins five string resources with single spaces.
        String text = activity.getString(R.string.iplay) + " " + activity.getString(R.string.inapp) + " " + activity.getString(R.string.app_name)
                + " " + activity.getString(R.string.hash) + " " + activity.getString(R.string.share_link);
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Only width and height are compared; the pixels of the decoded JPEG are not checked.
     */
    private static void assertSameSize(Bitmap expected, Bitmap actual) {
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals(expected.getHeight(), actual.getHeight());
    }
}
