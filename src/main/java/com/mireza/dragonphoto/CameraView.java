/*
 * A SurfaceView that shows a live preview from the back or front camera and turns one preview
 * frame into a Bitmap on request. The owner drives the camera: onResume or resumeCamera opens it,
 * and surfaceCreated (also reached through open, toggleCamera and resumeCamera) wires the preview
 * to this surface, applies flash, orientation and size, then starts it. shot sets a flag that the
 * next preview frame consumes in onPreviewFrame, where the frame is JPEG-encoded, decoded,
 * rotated, scaled to the view and passed to the CameraViewCallback. onPause stops and releases the
 * camera.
 */
package com.mireza.dragonphoto;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class CameraView extends SurfaceView
        implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private static final String TAG = "CameraView";
    /**
     * Null while released or when Camera.open failed; surfaceCreated and the release paths check
     * for null before use.
     */
    private Camera mCam;
    private SurfaceHolder mCamSH;
    private Context context;
    /**
     * The facing constant is passed directly to Camera.open as the camera id; toggleCamera flips
     * it and setFrontCamera sets it to front.
     */
    private int currentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int layoutWidth;
    private int layoutHeight;

    /**
     * Reused for every decode in onPreviewFrame.
     */
    private BitmapFactory.Options options = new BitmapFactory.Options();

    /**
     * Set by shot and cleared by the first preview frame that sees it, so one request yields at
     * most one capture.
     */
    private boolean screenshot = false;
    private boolean flashOn = false;
    public Bitmap cam_bmp = null;

    private CameraViewCallback callback = null;

    public interface CameraViewCallback {
        public void OnShot(Bitmap cam_bmp);
    }

    public CameraView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Registers for surface lifecycle events only; the camera is not opened here.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;

        mCamSH = getHolder();
        mCamSH.addCallback(this);

        // Older Android versions need this surface type for camera preview; newer versions ignore
        // it.
        mCamSH.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        setKeepScreenOn(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Does nothing when mCam is null, so a camera must already be open for the preview to start.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (mCam != null) {
                mCam.setPreviewDisplay(mCamSH);
                mCam.setPreviewCallback(this);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (mCam != null) {
            Camera.Size camSize = mCam.getParameters().getPreviewSize();
            // For example, a 1280x720 preview gives a ratio of about 1.78.
            float ratio = (float) camSize.width / camSize.height;

            //Flash, only on a camera that lists a torch (a front camera often has no flash)
            List<String> flashModes = mCam.getParameters().getSupportedFlashModes();
            if (checkFlash() && flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                Camera.Parameters params = mCam.getParameters();
                // The flashOn flag, set through enableFlash, chooses between torch and off. It
                // only takes effect the next time this method runs.
                if (flashOn) {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    mCam.setParameters(params);
                } else {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    mCam.setParameters(params);
                }
            }

            int width = getWidth();
            int height = getHeight();

            // Anything other than landscape is laid out as portrait
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                mCam.setDisplayOrientation(90);
                layoutWidth = width;
                layoutHeight = (int) (width * ratio);
            } else {
                mCam.setDisplayOrientation(0);
                layoutWidth = width;
                layoutHeight = (int) (width / ratio);
            }

            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);

            rlp.topMargin = 0;
            // The negative bottom margin equals how much the new height exceeds the current one,
            // e.g. 1280 against 1000 gives -280.
            rlp.bottomMargin = -(layoutHeight - getHeight());

            getHolder().setFixedSize(layoutWidth, layoutHeight);
            setLayoutParams(rlp);


            Log.d("eee", "set size " + layoutWidth + "x" + layoutHeight);

            // Started last, after display, callback, flash, orientation and size are set.
            mCam.startPreview();
        }

    }

    /**
     * Reports whether the device has any flash, not whether the current camera does, so
     * surfaceCreated also checks the supported flash modes.
     */
    public boolean checkFlash() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public void enableFlash(boolean _flag) {
        flashOn = _flag;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * The camera is not released here; onPause does that.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
    }


    private void surfaceCreated() {
        surfaceCreated(mCamSH);
    }

    public void setCallback(CameraViewCallback callback) {
        this.callback = callback;
    }

    /**
     * The capture happens later, on the next preview frame; while the preview is stopped no frame
     * arrives.
     */
    public void shot() {
        screenshot = true;
    }

    /**
     * Releases the current camera before opening the other one. If the open fails, mCam stays null
     * and surfaceCreated does nothing.
     */
    public void toggleCamera() {
        if (mCam != null) {
            mCam.setPreviewCallback(null);
            mCam.stopPreview();
            mCam.release();
            mCam = null;
        }

        if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            currentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            currentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        try {
            mCam = Camera.open(currentCameraId);
        } catch (Exception ex) {
        }
        surfaceCreated();
    }

    /**
     * Same release and reopen as toggleCamera, but both branches keep the id it already had.
     */
    public void resumeCamera() {
        if (mCam != null) {
            mCam.setPreviewCallback(null);
            mCam.stopPreview();
            mCam.release();
            mCam = null;
        }

        if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            currentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        } else {
            currentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        try {
            mCam = Camera.open(currentCameraId);
        } catch (Exception ex) {
        }
        surfaceCreated();
    }

    /**
     * Called for every frame while this is the preview callback, but only does work when
     * screenshot is set.
     */
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (screenshot) {
            screenshot = false;
            Camera.Parameters parameters = camera.getParameters();
            int w = parameters.getPreviewSize().width;
            int h = parameters.getPreviewSize().height;

            ByteArrayOutputStream outstr = new ByteArrayOutputStream();
            Rect rect = new Rect(0, 0, w, h);

            // Treats the frame as NV21, the default preview format, and encodes it at quality 100.
            // It is then decoded as RGB_565, which uses half the memory of ARGB_8888.
            YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, w, h, null);
            yuvimage.compressToJpeg(rect, 100, outstr);
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            // The back camera's frame is rotated 90 degrees; the front camera's is mirrored
            // horizontally, then rotated.
            if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK)
                cam_bmp = RotateBitmap(BitmapFactory.decodeByteArray(outstr.toByteArray(), 0, outstr.size(), options), 90, false);
            else
                cam_bmp = RotateBitmap(BitmapFactory.decodeByteArray(outstr.toByteArray(), 0, outstr.size(), options), 90, true);

            // Stretches to the view size even if the aspect ratios differ; skipped before layout,
            // while the size is still zero.
            if (getWidth() > 0 && getHeight() > 0) {
                cam_bmp = Bitmap.createScaledBitmap(cam_bmp, getWidth(), getHeight(), false);
            }

            if (callback != null && cam_bmp != null)
                callback.OnShot(cam_bmp);
        }
    }

    /**
     * preScale applies the mirror before the rotation. With angle 90, a 1280x720 source becomes
     * 720x1280.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle, boolean flip) {
        Matrix matrix = new Matrix();
        if (flip)
            matrix.preScale(-1, 1);
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Clears the preview callback first so no more frames reach onPreviewFrame once the camera is
     * released.
     */
    public void onPause() {
        if (mCam != null) {
            mCam.setPreviewCallback(null);
            mCam.stopPreview();
            mCam.release();
            mCam = null;
        }
    }

    /**
     * Opens the camera without starting the preview; that waits for surfaceCreated, run by the
     * system or through open. A failed open is ignored and leaves mCam unchanged.
     */
    public void onResume() {
        try {
            mCam = Camera.open(currentCameraId);
        } catch (Exception ex) {

        }
    }

    public void open() {
        surfaceCreated();
    }

    /**
     * Affects only the next open, and only on devices with more than one camera.
     */
    public void setFrontCamera() {
        if (Camera.getNumberOfCameras() > 1)
            currentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

}
