/*
 * Draws a list of stickers, each a bitmap placed by its own Matrix, and lets touch move, scale and
 * turn the one picked under the finger. ACTION_DOWN picks the topmost sticker whose hit test holds
 * the point. startGesture then records that sticker's matrix and the touch point. Each ACTION_MOVE
 * resets the matrix to that record and applies the whole change made since then, so small errors
 * never pile up from move to move. A second finger going down, or one of two lifting, records a
 * new start, so the gesture goes on from the pose it has reached. The field current is shared by
 * drawing, which frames it in EDIT mode, and touch handling.
 */
package com.wazzapps.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Holds the placed stickers, each a bitmap with its own matrix. One finger drags the touched
 * sticker; two fingers scale and turn it about their middle. EDIT frames the sticker being edited,
 * FINAL draws the stickers alone.
 */
public class ImageEditor extends View {
    public enum Mode {
        EDIT,
        FINAL
    }

    /**
     * The matrix maps the bitmap's pixel coordinates to view coordinates. It starts as identity
     * and is set only by addImage and by touch.
     */
    private static class Sticker {
        final Bitmap bitmap;
        final Matrix matrix = new Matrix();

        Sticker(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * Maps the view point back into bitmap space through the inverse, so the test follows any
         * scale and turn. For example, a 64 px bitmap translated by (100, 50) holds (130, 60),
         * which maps to (30, 10). The range is half-open, [0, width) by [0, height). When the
         * matrix can't be inverted, invert leaves inverse as identity, and the raw point is
         * tested.
         */
        boolean contains(float x, float y) {
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            float[] point = {x, y};
            inverse.mapPoints(point);
            return point[0] >= 0 && point[1] >= 0 && point[0] < bitmap.getWidth() && point[1] < bitmap.getHeight();
        }
    }

    /**
     * List order is drawing order, so later stickers cover earlier ones and the hit test searches
     * from the end.
     */
    private ArrayList<Sticker> stickers = new ArrayList<Sticker>();
    /**
     * The sticker being edited, or null. It is set by addImage and by a down on a sticker, and
     * cleared by clear and by a down on empty space.
     */
    private Sticker current = null;
    private Mode mode = Mode.EDIT;
    private Paint framePaint = new Paint();

    // The touched sticker's matrix when the gesture (or its latest finger change) began
    private Matrix startMatrix = new Matrix();
    private float startX;
    private float startY;
    /**
     * A value of 0 marks a one-finger drag and a positive value a pinch. ACTION_MOVE checks it to
     * choose between the two.
     */
    private float startDistance = 0;
    /**
     * Set only when the second finger lands.
     */
    private float startAngle;

    public ImageEditor(Context context) {
        this(context, null);
    }

    public ImageEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
    }

    /**
     * invalidate redraws the view on screen. A direct draw call, as in the fragment's getResult,
     * sees the new mode at once.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
        invalidate();
    }

    /**
     * The new sticker is placed at the centre and becomes the one being edited.
     */
    public void addImage(Bitmap bitmap) {
        current = new Sticker(bitmap);
        // Centres the bitmap in the view's current size: a 480 x 800 view and a 64 px bitmap give
        // a translation of (208, 368). Before layout, both sizes are 0 and the sticker sits up and
        // to the left of the origin.
        current.matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
        stickers.add(current);
        invalidate();
    }

    public void clear() {
        stickers.clear();
        current = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            canvas.drawBitmap(sticker.bitmap, sticker.matrix, null);
        }
        // Only the edited sticker gets a frame, and only in EDIT mode.
        if (mode == Mode.EDIT && current != null) {
            float w = current.bitmap.getWidth();
            float h = current.bitmap.getHeight();
            // The corners go top-left, top-right, bottom-right, bottom-left, so the path traces
            // the outline. They are mapped through the matrix, so a turned sticker gets a turned
            // frame.
            float[] corners = {0, 0, w, 0, w, h, 0, h};
            current.matrix.mapPoints(corners);
            Path frame = new Path();
            frame.moveTo(corners[0], corners[1]);
            for (int i = 2; i < corners.length; i += 2) {
                frame.lineTo(corners[i], corners[i + 1]);
            }
            frame.close();
            canvas.drawPath(frame, framePaint);
        }
    }

    /**
     * A touch that starts on no sticker leaves none being edited and is not taken; so is the rest
     * of a gesture whose sticker was cleared away.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every later case reads current, so events without one are refused here.
        if (current == null && event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Cleared before the search, so a down on empty space deselects the old sticker.
                current = null;
                // The sticker drawn last lies on top
                for (int i = stickers.size() - 1; i >= 0 && current == null; i--) {
                    if (stickers.get(i).contains(event.getX(), event.getY())) {
                        current = stickers.get(i);
                    }
                }
                // Redraws even on a miss, so the old frame goes away.
                invalidate();
                if (current == null) {
                    // Refusing the down means the view gets no more events of this gesture.
                    return false;
                }
                startGesture(event.getX(), event.getY(), 0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch. Fingers at (90, 100) and (110, 100) give
                // a midpoint of (100, 100), a distance of 20 and an angle of 0.
                if (event.getPointerCount() == 2) {
                    startGesture((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2, distance(event));
                    startAngle = angle(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on dragging from where it is
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                // A distance of 0 sends the next moves back to dragging.
                startGesture(event.getX(stays), event.getY(stays), 0);
                break;
            case MotionEvent.ACTION_MOVE:
                // Starts from the recorded matrix, so the offset, scale and angle below are totals
                // since the gesture began rather than steps.
                current.matrix.set(startMatrix);
                if (startDistance > 0 && event.getPointerCount() >= 2) {
                    float midX = (event.getX(0) + event.getX(1)) / 2;
                    float midY = (event.getY(0) + event.getY(1)) / 2;
                    float scale = distance(event) / startDistance;
                    // Moves by the midpoint's travel first, then scales and turns about the new
                    // midpoint, so the point between the fingers stays under them. Fingers 20 px
                    // apart at 0 degrees that move to 60 px apart at 45 degrees give a scale of 3
                    // and a turn of 45.
                    current.matrix.postTranslate(midX - startX, midY - startY);
                    current.matrix.postScale(scale, scale, midX, midY);
                    current.matrix.postRotate(angle(event) - startAngle, midX, midY);
                } else {
                    // getX with no index reads pointer 0.
                    current.matrix.postTranslate(event.getX() - startX, event.getY() - startY);
                }
                invalidate();
                break;
        }
        return true;
    }

    private void startGesture(float x, float y, float distance) {
        // Copies current's matrix, so current must be non-null here.
        startMatrix.set(current.matrix);
        startX = x;
        startY = y;
        startDistance = distance;
    }

    /**
     * Reads pointers 0 and 1, so it needs at least two.
     */
    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        // With y pointing down, a growing angle turns clockwise on screen. atan2 gives -180 to 180
        // degrees, and a jump across that seam differs by a full turn, which postRotate draws the
        // same way.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
