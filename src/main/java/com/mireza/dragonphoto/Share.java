package com.mireza.dragonphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the merged picture to the pictures folder, or sends it with the share text to VK,
 * Instagram or any app.
 */
public class Share {
    private static final String TAG = "Share";
    // Request code of the VK and Instagram sends, whose results come back to the activity
    private static final int REQUEST_APP = 100;
    private Activity activity;

    public Share(Activity activity) {
        this.activity = activity;
    }

    /**
     * Writes the bitmap as a JPEG, then by type: "save" keeps it in the public pictures folder
     * (which needs the write permission); "share" sends it through a chooser; "vk" and "in" send it
     * to that app, or through the chooser where the app is missing. A file to send goes to the
     * app's own external cache, which needs no permission.
     */
    public void shareButtons(Bitmap bitmap, String type, String text) {
        boolean save = type.equals("save");
        File file = save
                ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo_" + System.currentTimeMillis() + ".jpg")
                : new File(activity.getExternalCacheDir(), "share.jpg");
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "Can't write " + file, e);
            return;
        }

        if (save) {
            MediaScannerConnection.scanFile(activity, new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
            Toast.makeText(activity, activity.getString(R.string.saved), Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (!type.equals("share")) {
            intent.setPackage(type.equals("vk") ? "com.vkontakte.android" : "com.instagram.android");
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(intent, REQUEST_APP);
                return;
            }
            intent.setPackage(null);
        }
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    /**
     * 0 when the result answers Share's own request, else 1: the caller hands only those on.
     */
    public int activityResultVK(int requestCode, int resultCode, Intent data) {
        return requestCode == REQUEST_APP ? 0 : 1;
    }
}
