/*
 * Exercises the eraser screen with a 160x160 two-colour photo, which is written as a PNG and
 * passed in by file URI. Brush erasing, tolerance-based auto erase, undo and redo, zoom and pan,
 * load and save failures, and the round trip back to the suit screen are all checked. Events go
 * straight to the erase view, and results are read as pixels of its result bitmap in photo
 * coordinates. Each case starts from the same static mode flags, which the @Before method resets.
 */
package com.Fenrario.group.ManPhotoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.Fenrario.group.ManPhotoEditor.Activities.Activity_EraseImage;
import com.Fenrario.group.ManPhotoEditor.Activities.Activity_SelectSuit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The eraser screen with a 160x160 photo, red left half and blue right half. The view is 320x350,
 * so the photo shows at scale 2, 15 px down: source (x, y) is view (2x, 2y + 15).
 */
@RunWith(RobolectricTestRunner.class)
public class EraseImageTest {
    static final int RED = Color.RED, BLUE = Color.BLUE;

    /**
     * These static flags outlive a single activity, so a test that switches tools would change the
     * start mode of later tests unless they are reset first.
     */
    @Before
    public void firstStartFlags() {
        Activity_EraseImage.eraseMode = true;
        Activity_EraseImage.zoomMode = true;
        Activity_EraseImage.autoEraseMode = false;
    }

    static Bitmap photo(int left, int right) {
        Bitmap b = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        b.eraseColor(right);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 80; x++) {
                b.setPixel(x, y, left);
            }
        }
        return b;
    }

    /**
     * Always writes to the same in.png in the app files folder, so each call replaces the previous
     * photo; the returned file URI string goes in the image_Uri extra.
     */
    static String write(Bitmap b) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "in.png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return Uri.fromFile(f).toString();
    }

    /**
     * Checks the 320 px view width because every view coordinate in the tests assumes scale 2 and
     * a 15 px top offset.
     */
    static Activity_EraseImage start(Intent i) {
        Activity_EraseImage a = Robolectric.buildActivity(Activity_EraseImage.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(320, a.eraseView.getWidth());
        return a;
    }

    /**
     * The extra key image_Uri is what the erase screen reads; the missing-file test relies on the
     * same key.
     */
    static Activity_EraseImage start(Bitmap b) throws Exception {
        return start(new Intent(RuntimeEnvironment.getApplication(), Activity_EraseImage.class)
                .putExtra("image_Uri", write(b)));
    }

    /** Sends one event; xy holds each pointer's x and y. */
    static void touch(Activity_EraseImage a, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        // All events use time 0 and go through dispatchTouchEvent, so the view's own touch
        // handling receives them as a real touch would.
        a.eraseView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static void drag(Activity_EraseImage a, float x0, float y0, float x1, float y1) {
        touch(a, MotionEvent.ACTION_DOWN, x0, y0);
        touch(a, MotionEvent.ACTION_MOVE, x1, y1);
        touch(a, MotionEvent.ACTION_UP, x1, y1);
    }

    /**
     * Reads the result in photo pixels, not view pixels, so assertions use source coordinates.
     */
    static int px(Activity_EraseImage a, int x, int y) {
        return a.eraseView.getResultBitmap().getPixel(x, y);
    }

    static void click(Activity_EraseImage a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eraseDragClearsRoundBrushAtOffsetPointNotAtFinger() throws Exception {
        Activity_EraseImage a = start(photo(RED, BLUE));
        // Mode 2 is the brush mode the screen starts in when the flags are reset as above.
        assertEquals(2, a.eraseView.getMode());
        // Finger at source y 140..120, brush 150 view px (75 source px) above it, 30 px wide.
        drag(a, 40, 295, 40, 255);
        assertEquals(0, Color.alpha(px(a, 20, 55)));
        assertEquals(RED, px(a, 20, 130));
        assertEquals(RED, px(a, 30, 55));
    }

    @Test
    public void slidersSetBrushSizeAndOffset() throws Exception {
        Activity_EraseImage a = start(photo(RED, BLUE));
        ((SeekBar) a.findViewById(R.id.seek)).setProgress(80);
        ((SeekBar) a.findViewById(R.id.seek_distance)).setProgress(0);
        // Offset 50 view px: the brush runs at source y 75..55, 40 source px wide.
        drag(a, 40, 215, 40, 175);
        // View y 215 and 175 map to source 100 and 80; a 50 view px offset is 25 source px, which
        // puts the brush at 75..55.
        assertEquals(0, Color.alpha(px(a, 20, 75)));
        assertEquals(0, Color.alpha(px(a, 36, 65)));
        assertEquals(RED, px(a, 20, 100));
    }

    @Test
    public void autoTapClearsConnectedAreaOfTappedColour() throws Exception {
        Bitmap b = photo(RED, BLUE);
        // A lone red pixel inside the blue half is not connected to the red area, so a connected
        // fill must leave it alone.
        b.setPixel(120, 75, RED);
        Activity_EraseImage a = start(b);
        click(a, R.id.auto_erase);
        // The auto tool switches the view to mode 3.
        assertEquals(3, a.eraseView.getMode());
        // A drag with no movement acts as a tap at view (40, 175), source (20, 80), inside the red
        // half.
        drag(a, 40, 175, 40, 175);
        assertEquals(0, Color.alpha(px(a, 0, 0)));
        assertEquals(0, Color.alpha(px(a, 79, 159)));
        assertEquals(BLUE, px(a, 80, 80));
        assertEquals(RED, px(a, 120, 75));
    }

    @Test
    public void thresholdZeroKeepsSlightlyDifferentColours() throws Exception {
        // The two shades differ by 5 in red, which is inside the default tolerance but outside a
        // tolerance of 0.
        Activity_EraseImage a = start(photo(Color.rgb(200, 0, 0), Color.rgb(205, 0, 0)));
        click(a, R.id.auto_erase);
        // The default threshold 20 clears both shades.
        drag(a, 40, 175, 40, 175);
        assertEquals(0, Color.alpha(px(a, 100, 80)));
        // Undo restores both halves before the second tap, so the threshold-0 tap starts from the
        // untouched photo.
        click(a, R.id.undo);
        ((SeekBar) a.findViewById(R.id.seek_thresold)).setProgress(0);
        drag(a, 40, 175, 40, 175);
        assertEquals(0, Color.alpha(px(a, 20, 80)));
        assertEquals(Color.rgb(205, 0, 0), px(a, 100, 80));
    }

    @Test
    public void undoAndRedoStepThroughStrokes() throws Exception {
        Activity_EraseImage a = start(photo(RED, BLUE));
        // Strokes at view x 40 and 200 erase near source x 20 and 100, one in each half, so undo
        // and redo can be checked on each.
        drag(a, 40, 295, 40, 255);
        drag(a, 200, 295, 200, 255);
        click(a, R.id.undo);
        assertEquals(0, Color.alpha(px(a, 20, 55)));
        assertEquals(BLUE, px(a, 100, 55));
        click(a, R.id.redo);
        assertEquals(0, Color.alpha(px(a, 100, 55)));
        click(a, R.id.undo);
        click(a, R.id.undo);
        assertTrue(a.eraseView.getResultBitmap().sameAs(photo(RED, BLUE)));
        // A new stroke drops what redo could bring back.
        drag(a, 280, 295, 280, 255);
        click(a, R.id.redo);
        assertEquals(RED, px(a, 20, 55));
        assertEquals(0, Color.alpha(px(a, 140, 55)));
    }

    @Test
    public void zoomToolPinchesAndPansWithoutErasing() throws Exception {
        Activity_EraseImage a = start(photo(RED, BLUE));
        // Mode 1 pans and zooms instead of erasing.
        click(a, R.id.draw);
        assertEquals(1, a.eraseView.getMode());
        // Pinch about view (40, 105), source (20, 45), to twice the size, then pan 40 px right.
        touch(a, MotionEvent.ACTION_DOWN, 20, 105);
        // Fingers 40 px apart about view x 40 spread to 80 px apart about the same midpoint,
        // doubling the scale from 2 to 4. Then the remaining finger moves from x 0 to 40, panning
        // right by 40.
        touch(a, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20, 105, 60, 105);
        touch(a, MotionEvent.ACTION_MOVE, 0, 105, 80, 105);
        touch(a, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 105, 80, 105);
        touch(a, MotionEvent.ACTION_MOVE, 40, 105);
        touch(a, MotionEvent.ACTION_UP, 40, 105);
        assertTrue(a.eraseView.getResultBitmap().sameAs(photo(RED, BLUE)));
        // Source (30, 45) is now at view (120, 105).
        click(a, R.id.zoom);
        drag(a, 120, 255, 120, 255);
        assertEquals(0, Color.alpha(px(a, 30, 45)));
        // At scale 4 a 30 view px brush covers only 7.5 source px, so source x 35 is already
        // outside it.
        assertEquals(RED, px(a, 35, 45));
        assertEquals(RED, px(a, 60, 45));
    }

    @Test
    public void unreadablePhotoClosesTheScreen() {
        File gone = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.png");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_EraseImage.class)
                .putExtra("image_Uri", Uri.fromFile(gone).toString());
        // Only create runs: a photo that cannot be read ends the screen during onCreate with a
        // toast.
        assertTrue(Robolectric.buildActivity(Activity_EraseImage.class, i).create().get().isFinishing());
        assertEquals("Image could not be opened", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedWriteKeepsTheScreenAndReturnsNothing() throws Exception {
        // A plain file named Temp takes the place where the save folder would go (saved paths
        // contain /Temp/), so writing the PNG fails.
        File temp = new File(Environment.getExternalStorageDirectory(), "Temp");
        temp.getParentFile().mkdirs();
        assertTrue(temp.createNewFile());
        Activity_EraseImage a = start(photo(RED, BLUE));
        ViewGroup bar = a.findViewById(R.id.topbar);
        // The save control is the last child of the top bar; the 600 ms idle lets the delayed save
        // run.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(a.isFinishing());
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveReturnsErasedPngThatTheSuitScreenShows() throws Exception {
        // Opening the eraser from the suit screen makes it a started-for-result activity, so its
        // result can be fed back to the suit screen.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), Activity_SelectSuit.class)
                .putExtra("image_Uri", write(photo(RED, BLUE)));
        Activity_SelectSuit suit = Robolectric.buildActivity(Activity_SelectSuit.class, in).setup().get();
        suit.findViewById(R.id.eraser).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ShadowActivity.IntentForResult started = shadowOf(suit).getNextStartedActivityForResult();
        Activity_EraseImage a = start(started.intent);
        // A stroke still under the finger is written before saving.
        touch(a, MotionEvent.ACTION_DOWN, 40, 295);
        touch(a, MotionEvent.ACTION_MOVE, 40, 255);
        ViewGroup bar = a.findViewById(R.id.topbar);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Result code 2 carries the saved PNG's URI string in the erase_image extra.
        assertEquals(2, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        String saved = result.getStringExtra("erase_image");
        Bitmap png = BitmapFactory.decodeFile(Uri.parse(saved).getPath());
        assertTrue(saved.contains("/Temp/"));
        assertEquals(160, png.getWidth());
        assertEquals(0, Color.alpha(png.getPixel(20, 55)));
        assertEquals(RED, png.getPixel(20, 100));
        // Feeding the result back makes the suit screen show the PNG at 320 px, twice the photo
        // size with no top offset, so source (20, 55) appears at (40, 110) and (20, 100) at (40,
        // 200).
        shadowOf(suit).receiveResult(started.intent, 2, result);
        Bitmap shown = ((BitmapDrawable) suit.bottomImage.getDrawable()).getBitmap();
        assertEquals(320, shown.getWidth());
        assertEquals(0, Color.alpha(shown.getPixel(40, 110)));
        assertEquals(RED, shown.getPixel(40, 200));
    }
}
