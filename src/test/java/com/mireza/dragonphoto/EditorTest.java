/*
 * Robolectric tests of the sticker editor inside MainActivity, drawn with native graphics so
 * pixels can be read. They cover filling the category strip and adding a sticker, and one- and
 * two-finger touch on the ImageEditor read back through getResult's sticker-only bitmap. They also
 * cover Done merging the photo with the stickers, and repeat emptying the editor. Touch events are
 * built by the touch helper and dispatched to the view as a user's fingers would be.
 */
package com.mireza.dragonphoto;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest extends AppTest {
    // The placeholder art's colours: category 1 red, 2 green, 3 blue
    private static final int RED = 0xFFE53935;
    private static final int GREEN = 0xFF43A047;
    private static final int BLUE = 0xFF1E88E5;

    @Test
    public void aCategoryFillsTheStripAndATapAddsItsSticker() {
        start();
        LinearLayout strip = activity.findViewById(R.id.objects_inner_layout);
        click(R.id.category4);
        assertEquals(View.VISIBLE, visibility(R.id.objects_inner));
        // Category 4 fills the strip with 6 thumbnails, and category 2 refills it with 3.
        assertEquals(6, strip.getChildCount());
        addSticker(R.id.category2, 2);
        assertEquals(3, strip.getChildCount());
        Bitmap thumbnail = shownBitmap(strip.getChildAt(2));
        assertEquals(GREEN, thumbnail.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() / 2));
        Bitmap stickers = stickers();
        // addImage centres the sticker, so the view's centre shows it.
        assertEquals(GREEN, stickers.getPixel(stickers.getWidth() / 2, stickers.getHeight() / 2));
        click(R.id.back_objects_inner);
        idle(500);
        assertEquals(View.INVISIBLE, visibility(R.id.objects_inner));
    }

    @Test
    public void oneFingerDragsTheStickerTwoScaleAndTurnItAndOnlyEditFramesIt() {
        start();
        addSticker(R.id.category1, 1); // a 64 px picture holding a square 51 px wide
        View editor = activity.findViewById(R.id.editor_view);
        int x = editor.getWidth() / 2;
        int y = editor.getHeight() / 2;
        Bitmap shown = Bitmap.createBitmap(editor.getWidth(), editor.getHeight(), Bitmap.Config.ARGB_8888);
        editor.draw(new Canvas(shown));
        // Thirty-two px left of the centre is the 64 px bitmap's left edge, outside the 51 px
        // square. There the EDIT-mode frame is white, while the sticker-only result is
        // transparent.
        assertEquals(Color.WHITE, shown.getPixel(x - 32, y));
        assertEquals(0, stickers().getPixel(x - 32, y));

        // The sticker is picked at the centre and moved 60 px right, the full offset from the down
        // to the move.
        touch(editor, MotionEvent.ACTION_DOWN, x, y);
        touch(editor, MotionEvent.ACTION_MOVE, x + 60, y);
        touch(editor, MotionEvent.ACTION_UP, x + 60, y);
        x += 60;
        assertEquals(RED, stickers().getPixel(x, y));
        // The old centre is now 60 px left of the square's middle, beyond its 25.5 px half width,
        // so it is transparent.
        assertEquals(0, stickers().getPixel(x - 60, y));

        // Fingers 20 px apart spread to 60 px and turn by 45 degrees: three times the size, a diamond
        touch(editor, MotionEvent.ACTION_DOWN, x - 10, y);
        // The second finger's index 1 goes into the action's pointer index bits. The pinch starts
        // with its midpoint at (x, y), a distance of 20 and an angle of 0.
        touch(editor, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 10, y, x + 10, y);
        // The spread is hypot(42.4, 42.4), about 60, which gives a scale of about 3 and a turn of
        // 45 degrees about the same midpoint.
        touch(editor, MotionEvent.ACTION_MOVE, x - 21.2f, y - 21.2f, x + 21.2f, y + 21.2f);
        Bitmap stickers = stickers();
        // The square grows to about 153 px, and turned it becomes a diamond reaching about 108 px
        // along each axis. So 100 px left lies inside it, while (-70, -70), at 140 px in summed
        // distance, lies outside.
        assertEquals(RED, stickers.getPixel(x - 100, y));
        assertEquals(0, stickers.getPixel(x - 70, y - 70));
    }

    @Test
    public void doneMergesPhotoAndStickersAndShowsTheShareScreen() {
        Bitmap merged = finish();
        assertEquals(merged, shownBitmap(activity.findViewById(R.id.share_img)));
        // The blue category-3 sticker covers the centre, and the corner keeps the grey photo.
        assertEquals(BLUE, merged.getPixel(merged.getWidth() / 2, merged.getHeight() / 2));
        assertEquals(Color.GRAY, merged.getPixel(5, 5));
        // Waits for the share buttons to become visible.
        idle(1500);
        for (int id : new int[]{R.id.share_inner, R.id.repeat, R.id.save, R.id.vk, R.id.in, R.id.share}) {
            assertEquals(View.VISIBLE, visibility(id));
        }
        assertEquals(View.INVISIBLE, visibility(R.id.inner));
    }

    /** A touch event with a pointer for each x, y pair. */
    private static void touch(View view, int action, float... xy) {
        // Each x, y pair is one pointer, with ids 0, 1 and so on in order.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event times are 0, x and y precision are 1, and the other fields are 0.
        // dispatchTouchEvent sends the event on to the view's onTouchEvent.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void repeatFromTheShareScreenEmptiesTheEditorAndGoesToTheMenu() {
        finish();
        idle(1500);
        click(R.id.repeat);
        idle(500);
        assertEquals(View.VISIBLE, visibility(R.id.menu));
        assertEquals(View.INVISIBLE, visibility(R.id.share_inner));
        assertEquals(View.INVISIBLE, visibility(R.id.objects_inner));
        Bitmap stickers = stickers();
        // The editor's centre, once blue, is transparent after repeat.
        assertEquals(0, stickers.getPixel(stickers.getWidth() / 2, stickers.getHeight() / 2));
    }
}
