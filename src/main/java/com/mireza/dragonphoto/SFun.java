package com.mireza.dragonphoto;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Calendar;

/**
 * The app's settings, kept as strings in SharedPreferences, and the helpers for a picked gallery
 * image.
 */
public class SFun {
    private static final long WAZZAD_PAUSE = 24 * 60 * 60 * 1000L;
    private SharedPreferences settings;

    public SFun(Context context) {
        settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public void setVar(String key, String value) {
        settings.edit().putString(key, value).apply();
    }

    /**
     * True when no Wazz ad has been shown yet, or the last one, stored in milliseconds under
     * "wazzad_showtime", is at least a day old.
     */
    public boolean checkWazzAdShow() {
        String showTime = settings.getString("wazzad_showtime", null);
        return showTime == null
                || Calendar.getInstance().getTimeInMillis() - Long.parseLong(showTime) >= WAZZAD_PAUSE;
    }

    /**
     * The file behind a picked image: a file: URI's own path, otherwise the MediaStore DATA column
     * of the content: URI, or null when there is none.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * The degrees, 0, 90, 180 or 270, that the file's EXIF orientation asks the picture to be turned
     * by; 0 when the file has none or can't be read.
     */
    public static int getCameraPhotoOrientation(Context context, Uri imageUri, String imagePath) {
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (Exception e) {
        }
        return 0;
    }
}
