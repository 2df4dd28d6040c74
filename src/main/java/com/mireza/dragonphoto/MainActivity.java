/*
 * Runs a photo-decoration flow. A camera shot or a gallery image becomes the background, category
 * thumbnails add full-size images to an editor fragment, and finishing merges background and
 * editor result into one bitmap for sharing or saving. The yesClick flag blocks most button
 * handlers while a GameState animation or the quit dialog is pending, and onAnimEnd opens it
 * again. Actions that need a permission go through requestPermission. It either runs resultRequest
 * at once or leaves that to onRequestPermissionsResult. Ads are polled by a static handler at
 * launch and shown on alternate showAd calls.
 */
package com.mireza.dragonphoto;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.wazzapps.editor.ImageEditor;
import com.wazzapps.editor.ImageEditorFragment;

import java.util.ArrayList;
import java.util.Calendar;

import org.wazzapps.sdk.WazzAdvertising;
import org.wazzapps.sdk.WazzTrackedActivity;

public class MainActivity extends AppCompatActivity implements GameState.GameStateCallback, ImageEditorFragment.ImageEditorCallback, CameraView.CameraViewCallback, UnityAd.UnityAdCallback, WazzTrackedActivity {
    private static final String TAG = "MainActivity";
    private static final boolean DEBUG_MODE = false;
    /**
     * Both statics are assigned in onCreate, and WazzWaitRun reads them, so the poll must not run
     * before onCreate has set them.
     */
    public static SFun sFun;
    public static WazzAdvertising wazzAdvertising;
    public GameState gameState;
    public GAdv adV;
    /**
     * Click gate. startGame and mainRepeat set it false; onAnimEnd or the dialog's negative button
     * set it back to true.
     */
    private boolean yesClick = true;
    public Share shareAll;
    public UnityAd unityAd;
    public Bitmap bitmap_back = null;
    /**
     * Merged picture from ImageEditorDone; it is null until the editor has finished once, and
     * every share and save handler passes it.
     */
    public Bitmap bitmap_sh = null;
    private String share_link = "";
    /**
     * One inner list per category, at index category number minus one, holding full-size drawable
     * ids; objects_small holds the matching thumbnail ids.
     */
    private ArrayList<ArrayList<Integer>> objects = new ArrayList<ArrayList<Integer>>();
    private ArrayList<ArrayList<Integer>> objects_small = new ArrayList<ArrayList<Integer>>();
    private ArrayList<Integer> objects_small_lock = new ArrayList<Integer>();
    private ImageEditorFragment editor = null;
    /**
     * Read only by onOpenChoose, where it forms the preference key "object" + choose.
     */
    private int choose = 0;
    private CameraView camera;

    private static final int SELECT_PICTURE = 1;

    // Display size
    private int displayW;
    private int displayH;
    /**
     * REQUEST_CAMERA and SELECT_PICTURE are both 1, but one arrives in onRequestPermissionsResult
     * and the other in onActivityResult, so they never meet.
     */
    private final int REQUEST_CAMERA = 1;
    private final int REQUEST_WRITE = 2;
    private final int REQUEST_READ = 3;
    private String sharerText;

    /**
     * Fades the flash overlay from opaque to transparent in 200 ms; its end listener hides the
     * view.
     */
    private AlphaAnimation flashAnim;

    public static Handler WazzWaitHdl = new Handler();
    /**
     * Polls every 500 ms until the ad is ready, then shows it and stores the show time in
     * milliseconds; after a show it does not repost, so the chain ends. removeCallbacks in
     * onMoreClick, startGame and onStop cancels a pending poll.
     */
    public static Runnable WazzWaitRun = new Runnable() {
        @Override
        public void run() {
            if (wazzAdvertising.isAdReady()) {
                wazzAdvertising.showAd();
                sFun.setVar("wazzad_showtime", String.valueOf(Calendar.getInstance().getTimeInMillis()));
            } else {
                WazzWaitHdl.postDelayed(WazzWaitRun, 500);
            }
        }
    };

    /**
     * Counts showAd calls; an ad is attempted only when the count is even.
     */
    private int countGames = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Apply no title
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Apply fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set no sleep
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        shareAll = new Share(this);
        adV = new GAdv(this);
        camera = findViewById(R.id.camera);
        camera.setFrontCamera();
        camera.setCallback(this);
        // Created before loadAd, because checkWazzAdShow is called on it.
        sFun = new SFun(this);

        // WazzAd
        wazzAdvertising = new WazzAdvertising(this);
        wazzAdvertising.loadAd(sFun.checkWazzAdShow());
        WazzWaitHdl.post(WazzWaitRun);
        unityAd = new UnityAd(this);
        unityAd.setCallback(this);
        unityAd.setDebug(DEBUG_MODE);
        share_link = getResources().getString(R.string.share_link);
        gameState = new GameState(this);
        gameState.setCallback(this);
        gameState.resetButtons();

        flashAnim = new AlphaAnimation(1.0f, 0.0f);
        flashAnim.setDuration(200);
        flashAnim.setFillAfter(true);
        flashAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                findViewById(R.id.flash).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Get display size
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        displayH = displaymetrics.heightPixels;
        displayW = displaymetrics.widthPixels;
        Log.d("display", displayW + " " + displayH);

        // Init object list
        for (int k = 1; k <= 5; k++) {
            int n_objects = 3;
            objects.add(new ArrayList<Integer>());
            objects_small.add(new ArrayList<Integer>());
            if(k == 1 || k == 4){
                n_objects = 6;
            }
            for (int j = 1; j <= n_objects; j++) {
                int imgId = getResources().getIdentifier("obj_" + k + "_" + j, "drawable", getPackageName());
                int sImgId = getResources().getIdentifier("ic_obj_" + k + "_" + j, "drawable", getPackageName());
                // objects and objects_small stay parallel: the thumbnail at [cat][i] stands for the
                // full image at the same index. An unmatched name stores id 0.
                objects.get(objects.size() - 1).add(imgId);
                objects_small.get(objects_small.size() - 1).add(sImgId);
            }
        }

        // Editor fragment
        editor = (ImageEditorFragment) getSupportFragmentManager().findFragmentById(R.id.editor);
        editor.setCallback(this);

        // Hide toggle cam if 1 cam
        if (Camera.getNumberOfCameras() == 1) {
            Log.d("", "Just one camera :((");
            findViewById(R.id.togglecam).setVisibility(View.INVISIBLE);
        }
    }


    /**
     * startGame and mainFinish both call this, so with countGames at 0 the start shows an ad (0 is
     * even), the finish skips it (1), and the next start shows again (2). If the interstitial is
     * not ready, adV.showAD(0) is used instead.
     */
    private void showAd() {
        if(countGames % 2 == 0){
            if (wazzAdvertising.isAdReady()) {
                wazzAdvertising.showAd();
            }
            else {
                adV.showAD(0);
            }
        }
        ++countGames;
    }

    public void onClick(View view) {
        int id = view.getId();
    }

    public void onStartClick(View v) {
        if (yesClick) {
            this.startGame();
        }
    }

    /**
     * Tries the store app's URI first; if no activity handles it, the web URL is opened instead.
     * Ad polling then stops.
     */
    public void onMoreClick(View v) {
        if (yesClick) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleDev")));
            }
            catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:ExampleDev")));
            }
            WazzWaitHdl.removeCallbacks(WazzWaitRun);
        }
    }

    /**
     * Back and repeat share mainRepeat, and with it the confirmation logic.
     */
    public void onBackClick(View v) {
        mainRepeat();
    }

    /**
     * The share handlers differ only in the target key string; bitmap and text both come from the
     * finish step.
     */
    public void onVkClick(View v) {
        if (yesClick) {
            shareAll.shareButtons(bitmap_sh, "vk", sharerText);
        }
    }

    public void onShareClick(View v) {
        if (yesClick) {
            shareAll.shareButtons(bitmap_sh, "share", sharerText);
        }
    }

    public void onInstaClick(View v) {
        if (yesClick) {
            shareAll.shareButtons(bitmap_sh, "in", sharerText);
        }
    }

    /**
     * With the permission already granted the save runs now; otherwise onRequestPermissionsResult
     * runs it after a grant.
     */
    public void onSaveClick(View v) {
        if (yesClick) {
            if (requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE)) {
                resultRequest(REQUEST_WRITE);
            }
        }
    }

    public void onRepeatClick(View v) {
        this.mainRepeat();
    }

    public void onPhotoClick(View v) {
        if (yesClick) {
            camera.shot();
        }
    }

    public void onToggleClick(View v) {
        if (yesClick) {
            camera.toggleCamera();
        }
    }

    /**
     * Same pattern as save: the picker opens now or after the read permission is granted.
     */
    public void onGalleryClick(View v) {
        if (yesClick) {
            if (requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ)) {
                resultRequest(REQUEST_READ);
            }
        }
    }

    /**
     * Joins five strings with single spaces into the share text; it must be set before the share
     * buttons of the finish screen are used.
     */
    public void mainFinish() {
        sharerText = getString(R.string.iplay) + " " + getString(R.string.inapp) + " " + getString(R.string.app_name) + " " + getString(R.string.hash) + " " + share_link;

        showAd();
        gameState.startAnim(GameState.GameStateAnim.Finish);
    }

    /**
     * The output takes its size and config from bmp2. bmp1 is drawn unscaled at the origin, so a
     * 1080x1920 bmp1 under a 720x1280 bmp2 gives a 720x1280 result showing only bmp1's top-left
     * part, with bmp2 on top.
     */
    public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp2.getWidth(), bmp2.getHeight(), bmp2.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, 0, 0, null);
        return bmOverlay;
    }

    /**
     * Clicks stay blocked until the Start animation ends and onAnimEnd reopens them.
     */
    public void startGame() {
        yesClick = false;
        gameState.startAnim(GameState.GameStateAnim.Start);
        findViewById(R.id.surface).setVisibility(View.VISIBLE);
        editor.setEditorMode(ImageEditor.Mode.EDIT);
        // The camera opens only once permission exists, either here or from
        // onRequestPermissionsResult.
        if (requestPermission(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA)) {
            resultRequest(REQUEST_CAMERA);
        }
        WazzWaitHdl.removeCallbacks(WazzWaitRun);
        showAd();
    }

    public void onCategoryClick(View v) {
        findViewById(R.id.objects_inner).setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInUp).duration(300).playOn(findViewById(R.id.objects_inner));
        // Maps the button id to a 0-based category; an id not listed leaves 0.
        int cat = 0;
        switch (v.getId()) {
            case R.id.category1:
                cat = 0;
            break;
            case R.id.category2:
                cat = 1;
            break;
            case R.id.category3:
                cat = 2;
            break;
            case R.id.category4:
                cat = 3;
            break;
            case R.id.category5:
                cat = 4;
            break;
        }
        CreateChooser(cat, objects.get(cat), objects_small.get(cat), findViewById(R.id.objects_inner_layout));
    }

    /**
     * Rebuilds the thumbnail strip. Old thumbnail bitmaps are recycled before removal, which
     * expects every child to be an ImageView with a BitmapDrawable. Each thumbnail is a square
     * whose side is the container height minus editor_margin: height 200 and margin 20 give
     * 180x180 with a 10-pixel left gap, and the last one also gets a 10-pixel right gap. A
     * thumbnail whose creation throws is left out, and the rest are still added.
     */
    private void CreateChooser(int cat, final ArrayList<Integer> items, ArrayList<Integer> sitems, LinearLayout v) {
        int childCount = v.getChildCount();
        Log.d(TAG, "childCount: " + childCount);
        for (int i = 0; i < childCount; i++) {
            View c = v.getChildAt(i);
            Bitmap mBitmap = ((BitmapDrawable) ((ImageView) c).getDrawable()).getBitmap();
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.recycle();
            }

        }

        v.removeAllViews();
        int lpm = (int) getResources().getDimension(R.dimen.editor_margin);
        final int w = v.getHeight() - lpm;
        final int h = v.getHeight() - lpm;

        // The background square behind the strip gets the same size and left gap as one thumbnail.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.back_objects_inner).getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        layoutParams.setMargins(lpm/2, 0, 0, 0);
        findViewById(R.id.back_objects_inner).setLayoutParams(layoutParams);

        for (int i = 0; i < items.size(); i++) {
            try {
                ImageView thumbnail = new ImageView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
                if (i == (items.size() - 1))
                    lp.setMargins(lpm/2, 0, lpm/2, 0);
                else
                    lp.setMargins(lpm/2, 0, 0, 0);
                Bitmap bm = BitmapFactory.decodeResource(getResources(), sitems.get(i));
                thumbnail.setImageBitmap(bm);
                thumbnail.setLayoutParams(lp);
                // Fixed copy of the loop index for the listener; tapping thumbnail i adds the full
                // image at the same index.
                final int choosed = i;
                thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editor.addImageResource(items.get(choosed));
                        editor.setEditorMode(ImageEditor.Mode.EDIT);
                    }
                });

                v.addView(thumbnail);
            } catch (Exception e) {

            }
        }

    }

    /**
     * The strip is hidden only when the slide-out ends, so the animation stays visible.
     */
    public void onCategoryBack(View v) {
        YoYo.with(Techniques.SlideOutDown).duration(300).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                findViewById(R.id.objects_inner).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).playOn(findViewById(R.id.objects_inner));
    }

    /**
     * Three cases. While the camera surface shows, it repeats at once. While inner shows, a dialog
     * asks first: yes starts Repeat, and onAnimEnd later reopens clicks; no reopens them directly.
     * Otherwise it repeats at once.
     */
    public void mainRepeat() {
        if (yesClick) {
            yesClick = false;
            if (findViewById(R.id.surface).getVisibility() == View.VISIBLE) {
                gameState.startAnim(GameState.GameStateAnim.Repeat);
            } else if (findViewById(R.id.inner).getVisibility() == View.VISIBLE) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);

                alert.setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("")
                        .setCancelable(false)
                        .setMessage(R.string.really_quit)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                gameState.startAnim(GameState.GameStateAnim.Repeat);
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                yesClick = true;
                            }
                        })
                        .show();
            } else {
                gameState.startAnim(GameState.GameStateAnim.Repeat);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Outside the menu, back acts as repeat; on the menu it keeps the default behavior.
        if (findViewById(R.id.menu).getVisibility() == View.INVISIBLE) {
            mainRepeat();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set onResume for camera
        if (camera != null)
            camera.onResume();
        unityAd.onResume();

        // resumeCamera runs 500 ms after camera.onResume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                camera.resumeCamera();
            }
        }, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set onPause for camera
        if (camera != null)
            camera.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops a pending ad poll so it does not fire while the activity is stopped.
        WazzWaitHdl.removeCallbacks(WazzWaitRun);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share object sees every result first; super is called only when it returns 1.
        if (shareAll.activityResultVK(requestCode, resultCode, data) == 1) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        // Any result other than OK, such as a cancelled picker, brings back the camera preview.
        if(resultCode == RESULT_OK){
            if (requestCode == SELECT_PICTURE) {
                Uri selectedImage = data.getData();
                String picturePath = SFun.getPath(this, selectedImage);
                // The decoded image is rebuilt through a rotation matrix; at 90 degrees a
                // 4000x3000 file becomes 3000x4000. If decoding fails, nothing changes and the
                // preview stays.
                int rotateImage = SFun.getCameraPhotoOrientation(this, selectedImage, picturePath);

                Matrix matrix = new Matrix();
                matrix.postRotate(rotateImage);
                Bitmap uploadedImage = BitmapFactory.decodeFile(picturePath);

                if (uploadedImage != null) {
                    uploadedImage = Bitmap.createBitmap(uploadedImage, 0, 0, uploadedImage.getWidth(), uploadedImage.getHeight(), matrix, true);
                    // Hiding the preview surface leaves the chosen image as the background.
                    findViewById(R.id.surface).setVisibility(View.INVISIBLE);
                    ((ImageView) findViewById(R.id.editor_back)).setImageBitmap(uploadedImage);
                }
            }
        }
        else {
            camera.resumeCamera();
        }
    }

    /**
     * Runs after an unskipped rewarded video and stores "1" under the key.
     */
    @Override
    public void onOpenChoose() {
        sFun.setVar("object" + choose, "1");
    }

    /**
     * A Repeat ending clears the editor, hides the strip and scrolls it back to the start 100 ms
     * later. Every animation end reopens clicks.
     */
    @Override
    public void onAnimEnd(GameState.GameStateAnim screen) {
        switch (screen) {
            case Repeat: {
                editor.reset();
                findViewById(R.id.objects_inner).setVisibility(View.INVISIBLE);
                findViewById(R.id.objects_inner).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((HorizontalScrollView) findViewById(R.id.objects_inner)).fullScroll(HorizontalScrollView.FOCUS_LEFT);
                    }
                }, 100);
            }
            break;
        }
        yesClick = true;
    }

    // Get angle from center
    public float getAngle(float targetX, float targetY, float centerX, float centerY) {
        float angle = (float) Math.toDegrees(Math.atan2(centerX - targetX, centerY - targetY));
        Log.d("angle", String.valueOf(angle));
        return -angle;
    }

    @Override
    public void ImageEditorAdd() {

    }

    /**
     * FINAL mode is set before the result is read. The drawing cache is copied before it is
     * disabled, since disabling it discards the cache.
     */
    @Override
    public void ImageEditorDone() {
        // Merge bg and objects to one image
        editor.setEditorMode(ImageEditor.Mode.FINAL);
        findViewById(R.id.editor_back).setDrawingCacheEnabled(true);
        bitmap_back = Bitmap.createBitmap(findViewById(R.id.editor_back).getDrawingCache());
        findViewById(R.id.editor_back).setDrawingCacheEnabled(false);
        bitmap_sh = overlay(bitmap_back, editor.getResult());
        ((ImageView) findViewById(R.id.share_img)).setImageBitmap(bitmap_sh);
        mainFinish();
    }

    @Override
    public void ImageEditorUnDone() {

    }

    @Override
    public void ImageEditorBack() {

    }

    @Override
    public void OnShot(Bitmap b) {
        ((ImageView) findViewById(R.id.editor_back)).setImageBitmap(b);
        ImageView flash = findViewById(R.id.flash);
        flash.setVisibility(View.VISIBLE);
        flash.clearAnimation();
        flash.startAnimation(flashAnim);
        findViewById(R.id.surface).setVisibility(View.INVISIBLE);
    }

    /**
     * Checks only the first permission. It returns true if that is granted; otherwise it starts an
     * asynchronous request and returns false, leaving the action to onRequestPermissionsResult.
     */
    private boolean requestPermission(String[] permission, int requestCode) {
        boolean have = false;
        if (ActivityCompat.checkSelfPermission(this, permission[0]) == PackageManager.PERMISSION_GRANTED) {
            have = true;
        } else {
            ActivityCompat.requestPermissions(this, permission, requestCode);
        }
        return have;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Each known code runs its action only on a grant, and shows a toast either way. An empty
        // result array, from an interrupted request, counts as a denial.
        switch (requestCode) {
            case REQUEST_CAMERA: {
                // Message
                String toastMessage;
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    resultRequest(REQUEST_CAMERA);
                    toastMessage = getString(R.string.permission_granted);
                } else {
                    toastMessage = getString(R.string.permission_notgranted);
                }
                // Show toast
                Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
            }
            return;
            case REQUEST_WRITE: {
                // Message
                String toastMessage;
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    resultRequest(REQUEST_WRITE);
                    toastMessage = getString(R.string.permission_granted);
                } else {
                    toastMessage = getString(R.string.permission_notgranted);
                }
                // Show toast
                Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
            }
            return;
            case REQUEST_READ: {
                // Message
                String toastMessage;
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    resultRequest(REQUEST_READ);
                    toastMessage = getString(R.string.permission_granted);
                } else {
                    toastMessage = getString(R.string.permission_notgranted);
                }
                // Show toast
                Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
            }
            return;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Runs the action a request code stands for, once its permission is present.
     */
    private void resultRequest(int requestCode) {
        switch (requestCode) {
            case REQUEST_CAMERA: {
                camera.open();
            }
            break;
            case REQUEST_WRITE: {
                shareAll.shareButtons(bitmap_sh, "save", sharerText);
            }
            break;
            case REQUEST_READ: {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The picked image comes back in onActivityResult under SELECT_PICTURE.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
            }
            break;
        }
    }

    @Override
    public String getActivityName() {
        return TAG;
    }
}
