package com.wazzapps.editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mireza.dragonphoto.R;

/**
 * The sticker editor: an ImageEditor over the picture with a Done control. The picture itself is
 * not part of it; getResult gives the stickers alone, to be laid over the picture.
 */
public class ImageEditorFragment extends Fragment {
    public interface ImageEditorCallback {
        void ImageEditorAdd();

        void ImageEditorDone();

        void ImageEditorUnDone();

        void ImageEditorBack();
    }

    private ImageEditorCallback callback = null;
    private ImageEditor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_editor, container, false);
        editor = view.findViewById(R.id.editor_view);
        view.findViewById(R.id.editor_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.ImageEditorDone();
            }
        });
        return view;
    }

    public void setCallback(ImageEditorCallback callback) {
        this.callback = callback;
    }

    public void setEditorMode(ImageEditor.Mode mode) {
        editor.setMode(mode);
    }

    public void addImageResource(int resId) {
        editor.addImage(BitmapFactory.decodeResource(getResources(), resId));
        callback.ImageEditorAdd();
    }

    /**
     * The stickers alone, drawn in FINAL mode on transparent pixels, the size of the editor.
     */
    public Bitmap getResult() {
        Bitmap result = Bitmap.createBitmap(editor.getWidth(), editor.getHeight(), Bitmap.Config.ARGB_8888);
        editor.setMode(ImageEditor.Mode.FINAL);
        editor.draw(new Canvas(result));
        return result;
    }

    public void reset() {
        editor.clear();
    }
}
