/*
 * Robolectric tests of the camera and gallery paths. Native graphics make the pixel reads real,
 * and ShadowYuvImage is registered as a shadow. Each test adds a back and a front camera, presses
 * Start and grants the camera permission under request code 1. The tests then check the preview
 * sizing, the photo made from a fed NV21 frame, switching cameras with the torch, releasing and
 * reopening the camera on pause and resume, and the gallery pick with its EXIF turn and its
 * cancel.
 */
package com.mireza.dragonphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics draw real pixels, which the getPixel checks below need.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowYuvImage.class)
public class CameraTest extends AppTest {
    /** Launches with a back and a front camera and starts with the camera allowed. */
    private void startWithCameraAllowed() {
        addTwoCameras();
        start();
        assertEquals(Manifest.permission.CAMERA, requestedPermission());
        answerPermission(1, Manifest.permission.CAMERA, true);
        idle(500);
    }

    private static boolean bright(int color) {
        // Splits the sample colours: luma 30 or black give a low red channel, and luma 220 or
        // white give a high one. Neutral chroma keeps red close to luma.
        return Color.red(color) > 128;
    }

    @Test
    public void startSlidesToTheLiveCameraSizedToTheView() {
        startWithCameraAllowed();
        assertEquals(activity.getString(R.string.permission_granted), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, visibility(R.id.menu));
        assertEquals(View.VISIBLE, visibility(R.id.inner));
        assertEquals(View.VISIBLE, visibility(R.id.surface));
        Camera camera = openCamera();
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();
        View view = activity.findViewById(R.id.camera);
        // The view's height is its width scaled by the preview's width over height, with the sides
        // swapped for a portrait view. A 480 px wide view with a 640 x 480 preview gives 640.
        // Multiplying before dividing keeps the integer result exact where it divides.
        assertEquals(view.getWidth() * size.width / size.height, view.getLayoutParams().height);
    }

    @Test
    public void aShotTurnsAndMirrorsTheNextFrontFrameIntoThePhoto() {
        startWithCameraAllowed();
        click(R.id.photo);
        Camera camera = openCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21: luma dark in the left half and bright in the right, then neutral chroma
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < frame.length; i++) {
            // Luma rows are width bytes long, so i % width is the column.
            frame[i] = (byte) (i >= size.width * size.height ? 128 : i % size.width < size.width / 2 ? 30 : 220);
        }
        // Hands the frame to the registered preview callback, as the camera would.
        shadowOf(camera).invokePreviewCallback(frame);

        Bitmap photo = shownBitmap(activity.findViewById(R.id.editor_back));
        View view = activity.findViewById(R.id.camera);
        assertEquals(view.getWidth(), photo.getWidth());
        assertEquals(view.getHeight(), photo.getHeight());
        // Mirrored, then turned a quarter clockwise: the frame's left half ends at the bottom
        assertTrue(bright(photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 4)));
        assertTrue(!bright(photo.getPixel(photo.getWidth() / 2, photo.getHeight() * 3 / 4)));
        // Asserts the flash view showing and the live surface hidden after the shot.
        assertEquals(View.VISIBLE, visibility(R.id.flash));
        assertEquals(View.INVISIBLE, visibility(R.id.surface));
    }

    @Test
    public void toggleSwitchesCamerasAndTheTorchFollowsEnableFlashOnTheCameraThatHasOne() {
        // The flash feature is set device-wide before any camera is opened.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Camera back = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        // Gives the back camera torch and off as its flash modes, then releases it before launch.
        shadowOf(back.getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF);
        back.release();
        startWithCameraAllowed();
        CameraView view = activity.findViewById(R.id.camera);
        // Set while the front camera is open, and expected to carry over to the next camera
        // opened.
        view.enableFlash(true);
        Camera front = openCamera();
        click(R.id.togglecam);
        // The toggle releases the open front camera and opens the back one, id 0, whose parameters
        // now show the torch.
        assertTrue(shadowOf(front).isReleased());
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, openCamera().getParameters().getFlashMode());
        // The front camera lists no torch, so its flash mode is left alone
        click(R.id.togglecam);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        assertNotEquals(Camera.Parameters.FLASH_MODE_TORCH, openCamera().getParameters().getFlashMode());
        // With the flash turned off, going back to the back camera shows FLASH_MODE_OFF.
        view.enableFlash(false);
        click(R.id.togglecam);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, openCamera().getParameters().getFlashMode());
    }

    @Test
    public void pauseReleasesTheCameraAndResumeReopensItWithoutATorchWhereThereIsNoFlash() {
        startWithCameraAllowed();
        ((CameraView) activity.findViewById(R.id.camera)).enableFlash(true);
        Camera before = openCamera();
        controller.pause();
        assertTrue(shadowOf(before).isReleased());
        // After pause no camera is held, so the reflected field reads null.
        assertNull(openCamera());
        controller.resume();
        // Gives the resumed activity time to reopen the camera and start the preview.
        idle(600);
        assertTrue(shadowOf(openCamera()).isPreviewing());
        assertNotEquals(Camera.Parameters.FLASH_MODE_TORCH, openCamera().getParameters().getFlashMode());
    }

    private Intent pickerAfterGalleryClick() {
        click(R.id.gallery);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, requestedPermission());
        answerPermission(3, Manifest.permission.READ_EXTERNAL_STORAGE, true);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        return chooser;
    }

    @Test
    public void aPickedPhotoIsShownTurnedByItsExifOrientation() throws Exception {
        startWithCameraAllowed();
        Intent chooser = pickerAfterGalleryClick();
        // 40 x 20, dark on the left, bright on the right, marked to be turned 90 degrees
        int[] pixels = new int[40 * 20];
        for (int i = 0; i < pixels.length; i++) {
            // Row-major pixels, so i % 40 is the column.
            pixels[i] = i % 40 < 20 ? Color.BLACK : Color.WHITE;
        }
        Bitmap wide = Bitmap.createBitmap(pixels, 40, 20, Bitmap.Config.ARGB_8888);
        File file = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG may blur the seam at column 20. The samples after the turn sit at rows 5 and
            // 35, far from the seam's new row 20.
            wide.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // A file: URI takes SFun.getPath's own-path branch, so no MediaStore query is needed.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Bitmap shown = shownBitmap(activity.findViewById(R.id.editor_back));
        // A 40 x 20 picture turned a quarter becomes 20 x 40.
        assertEquals(20, shown.getWidth());
        assertEquals(40, shown.getHeight());
        // Turned clockwise: the left half lies on top
        assertTrue(!bright(shown.getPixel(10, 5)));
        assertTrue(bright(shown.getPixel(10, 35)));
        assertEquals(View.INVISIBLE, visibility(R.id.surface));
    }

    @Test
    public void aCancelledPickResumesTheCamera() {
        startWithCameraAllowed();
        Intent chooser = pickerAfterGalleryClick();
        Camera before = openCamera();
        // A cancel carries no data intent.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        // The camera is reopened: the old one has been released and a new one is previewing.
        assertTrue(shadowOf(before).isReleased());
        assertTrue(shadowOf(openCamera()).isPreviewing());
    }
}
