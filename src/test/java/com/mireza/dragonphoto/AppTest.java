/*
 * Base for the Robolectric tests. It launches MainActivity from the package's launch intent and
 * keeps the controller and activity for subclasses. Its helpers click views by id, advance the
 * main looper's clock, fake cameras, installed apps and permission answers, and read back settings
 * and shown bitmaps. The helpers build on one another: launch, then start, then finish. Each test
 * begins at one of them and adds its own steps.
 */
package com.mireza.dragonphoto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wazzapps.editor.ImageEditorFragment;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Launches MainActivity as the launcher intent does and drives it the way a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Lets tests drive lifecycle steps such as pause, resume and stop.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    protected void launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.mireza.dragonphoto");
        // setup runs create, start, resume and makes the activity visible.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // Runs posted work due within the first second after launch.
        idle(1000);
    }

    /** A back camera with id 0 and a front one with id 1. */
    protected static void addTwoCameras() {
        // Each facing constant doubles as the camera id, so the back camera is 0 and the front one
        // is 1.
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
    }

    protected int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    protected static void idle(long millis) {
        // Advances the paused main looper's clock and runs every task due by then, so delayed
        // posts and timed slides finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Makes an app of that package answer the intent. */
    protected static void install(Intent intent, String packageName) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = packageName + ".Main";
        // The entry matches this intent, so a resolveActivity check such as the one in
        // Share.shareButtons finds the app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    protected String requestedPermission() {
        // Reads the first permission of the latest request, and fails when nothing has been
        // requested.
        return shadowOf(activity).getLastRequestedPermission().requestedPermissions[0];
    }

    protected void answerPermission(int requestCode, String permission, boolean granted) {
        // Granting first makes permission checks agree with the result passed below. A denial only
        // reaches the callback.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        activity.onRequestPermissionsResult(requestCode, new String[]{permission},
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    protected static String setting(String key) {
        // Reads the same "settings" file that SFun writes; mode 0 is MODE_PRIVATE. Returns null
        // when the key is absent.
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).getString(key, null);
    }

    protected static Bitmap shownBitmap(View imageView) {
        // Fails unless the view is an ImageView holding a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
    }

    /** Opens the sticker strip of a category and taps the thumbnail at index. */
    protected void addSticker(int categoryId, int index) {
        click(categoryId);
        ((LinearLayout) activity.findViewById(R.id.objects_inner_layout)).getChildAt(index).performClick();
    }

    /** Launches and presses Start; the menu slides out. */
    protected void start() {
        launch();
        click(R.id.start);
        idle(500);
        assertEquals(View.INVISIBLE, visibility(R.id.menu));
    }

    /** From the menu: starts, takes a grey photo, adds a sticker and presses Done. */
    protected Bitmap finish() {
        start();
        View back = activity.findViewById(R.id.editor_back);
        // A grey photo the size of editor_back, handed straight to OnShot without going through
        // the camera.
        Bitmap photo = Bitmap.createBitmap(back.getWidth(), back.getHeight(), Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        activity.OnShot(photo);
        addSticker(R.id.category3, 0);
        click(R.id.editor_done);
        return activity.bitmap_sh;
    }

    protected Bitmap stickers() {
        // getResult switches the editor to FINAL mode and leaves it there, so the edit frame is no
        // longer drawn afterwards.
        return ((ImageEditorFragment) activity.getSupportFragmentManager().findFragmentById(R.id.editor)).getResult();
    }

    protected Camera openCamera() {
        // Reads the view's private camera field by reflection. It is null while no camera is open.
        return ReflectionHelpers.getField(activity.findViewById(R.id.camera), "mCam");
    }
}
