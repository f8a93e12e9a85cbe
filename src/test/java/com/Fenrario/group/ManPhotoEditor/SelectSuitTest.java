package com.Fenrario.group.ManPhotoEditor;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.Fenrario.group.ManPhotoEditor.Activities.*;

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

@RunWith(RobolectricTestRunner.class)
public class SelectSuitTest {

    private Activity_SelectSuit suit;
    private String photoUri;
    /**
     * The event clock for touch(): each event comes 20 ms after the previous one, so gesture code
     * sees time pass between moves.
     */
    private long time;

    /** Writes a PNG of one colour and returns its file:// URI. */
    private static String png(String name, int color, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f).toString();
    }

    @Before
    public void start() throws Exception {
        photoUri = png("photo.png", Color.RED, 200, 200);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_SelectSuit.class).putExtra("image_Uri", photoUri);
        suit = Robolectric.buildActivity(Activity_SelectSuit.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        suit.findViewById(id).performClick();
        // Runs 600 ms of looper time, so delayed work started by the click finishes before the
        // test checks it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Sends one event with the given pointers (x0, y0, x1, y1, ...) to the photo. */
    private void touch(int action, float... xy) {
        // Pointer i takes xy[2i] and xy[2i+1] and gets id i; an odd trailing value is dropped.
        int n = xy.length / 2;
        PointerProperties[] props = new PointerProperties[n];
        PointerCoords[] coords = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new PointerProperties();
            props[i].id = i;
            props[i].toolType = TOOL_TYPE_FINGER;
            coords[i] = new PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        time += 20;
        // After the pointer arrays come meta state 0, button state 0, x and y precision 1, device
        // id 0, edge flags 0, the touchscreen source and flags 0.
        MotionEvent e = MotionEvent.obtain(0, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        // The event goes to the photo view itself, not its parent, so the coordinates are in that
        // view's own space.
        suit.bottomImage.dispatchTouchEvent(e);
        e.recycle();
    }

    /** One or two fingers go down at from, move in steps to to, and lift. */
    private void gesture(float[] from, float[] to) {
        touch(ACTION_DOWN, from[0], from[1]);
        // The second finger goes down at pointer index 1, which must be packed into the action
        // bits; the event carries both fingers' coordinates.
        if (from.length > 2) touch(ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, from);
        float[] p = from.clone();
        for (int s = 1; s <= 8; s++) {
            // Linear steps: in the pinch test, at s = 4 the first x goes from 60 toward -40 and
            // reads 60 + (-100) * 4 / 8 = 10.
            for (int i = 0; i < p.length; i++) p[i] = from[i] + (to[i] - from[i]) * s / 8;
            touch(ACTION_MOVE, p);
        }
        // The second finger lifts at its end point before the first one, and this event still
        // carries both pointers.
        if (from.length > 2) touch(ACTION_POINTER_UP | 1 << ACTION_POINTER_INDEX_SHIFT, to);
        touch(ACTION_UP, to[0], to[1]);
    }

    private float[] matrix() {
        float[] v = new float[9];
        suit.bottomImage.getImageMatrix().getValues(v);
        return v;
    }

    @Test
    public void suitTabTogglesGridAndItemShowsThatSuit() {
        click(R.id.suit);
        assertTrue(suit.gridLayout.isShown());
        // Position 4 is the fifth suit, so the top image must come from suit_5; choosing an item
        // must also close the grid.
        suit.suitGrid.performItemClick(null, 4, 4);
        assertFalse(suit.gridLayout.isShown());
        assertEquals(R.drawable.suit_5, shadowOf(suit.topImage.getDrawable()).getCreatedFromResId());
        click(R.id.suit);
        // Two more clicks open and then close the grid, which shows that the tab toggles it.
        click(R.id.suit);
        assertFalse(suit.gridLayout.isShown());
    }

    @Test
    public void oneFingerDragMovesPhoto() {
        float[] before = matrix();
        gesture(new float[]{100, 100}, new float[]{130, 120});
        float[] after = matrix();
        // A one-finger drag must move the photo exactly as far as the finger: (30,20).
        assertEquals(30, after[Matrix.MTRANS_X] - before[Matrix.MTRANS_X], 0.01);
        assertEquals(20, after[Matrix.MTRANS_Y] - before[Matrix.MTRANS_Y], 0.01);
    }

    @Test
    public void fingerGoingDownOrUpDoesNotJump() {
        float[] before = matrix();
        // Trace: finger 0 moves 10 right, finger 1 goes down at (200,300), both move 10 down,
        // finger 0 lifts, then finger 1 moves (5,5). The expected shift is 10+0+5 in x and 0+10+5
        // in y, so neither the new finger nor the lifted one makes the photo jump.
        touch(ACTION_DOWN, 100, 100);
        touch(ACTION_MOVE, 110, 100);
        touch(ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 110, 100, 200, 300);
        touch(ACTION_MOVE, 110, 110, 200, 310);
        // A pointer-up with no index bits lifts pointer index 0, so finger 1 remains.
        touch(ACTION_POINTER_UP, 110, 110, 200, 310);
        touch(ACTION_MOVE, 205, 315);
        touch(ACTION_UP, 205, 315);
        float[] after = matrix();
        assertEquals(15, after[Matrix.MTRANS_X] - before[Matrix.MTRANS_X], 0.01);
        assertEquals(15, after[Matrix.MTRANS_Y] - before[Matrix.MTRANS_Y], 0.01);
        // The photo is expected to start at scale 0.6, and the two-finger move keeps the fingers'
        // distance, so the scale must not change.
        assertEquals(0.6, after[Matrix.MSCALE_X], 0.01);
    }

    @Test
    public void pinchScalesPhotoUpToThreeTimes() {
        // Each pinch doubles the finger distance from 200 to 400. From the start scale of 0.6 the
        // first pinch gives about 1.2; four more pinches would pass 3, so the scale must be capped
        // at exactly 3.
        float[] from = {60, 200, 260, 200}, to = {-40, 200, 360, 200};
        gesture(from, to);
        float scale = matrix()[Matrix.MSCALE_X];
        assertTrue(String.valueOf(scale), scale > 0.9 && scale < 3);
        for (int i = 0; i < 4; i++) gesture(from, to);
        assertEquals(3, matrix()[Matrix.MSCALE_X], 0.001);
    }

    @Test
    public void twoFingerTurnRotatesPhotoWithFingers() {
        // Finger 0 on the right: the line between them starts at 180 degrees, so the turn crosses
        // the -180/180 seam (a 360 degree slip there would not show in the matrix, only here).
        gesture(new float[]{260, 200, 60, 200}, new float[]{246.6f, 250, 73.4f, 150});
        // From finger 0 to finger 1 the line goes from (-200,0), 180 degrees, to (-173.2,-100),
        // -150 degrees: a +30 degree turn at an unchanged length of 200.
        assertEquals(30, suit.rotation, 0.5);
        float[] v = matrix();
        // A rotate-and-scale matrix has scaleX = s·cos and skewY = s·sin, so atan2 recovers the
        // angle and hypot recovers the scale of 0.6.
        assertEquals(30, Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X])), 0.5);
        assertEquals(0.6, Math.hypot(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]), 0.01);
    }

    @Test
    public void doneReturnsScreenThatEditorShows() {
        click(R.id.done);
        ShadowActivity shadow = shadowOf(suit);
        // Done must set result code 3 and return the saved picture as a file URI in erase_image,
        // inside the album's Temp folder.
        assertEquals(3, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        File file = new File(Uri.parse(result.getStringExtra("erase_image")).getPath());
        String temp = Environment.getExternalStorageDirectory() + "/" + suit.getString(R.string.app_name) + "/Temp";
        assertEquals(temp, file.getParent());
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        // The saved picture is the whole root layout at its laid-out size.
        assertEquals(suit.rootLayout.getWidth(), saved.getWidth());
        assertEquals(suit.rootLayout.getHeight(), saved.getHeight());

        // Set so that the editor can be built; the editor is then given the suit result with
        // request code and result code 3.
        Activity_CropImage.croppedBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        Activity_SelectImage editor = Robolectric.buildActivity(Activity_SelectImage.class).setup().get();
        editor.onActivityResult(3, 3, result);
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.bottom_image)).getDrawable()).getBitmap();
        // The editor may rescale the returned picture, so only the aspect ratio is compared, and
        // pixels are mapped through k.
        assertEquals(saved.getWidth() / (float) saved.getHeight(), shown.getWidth() / (float) shown.getHeight(), 0.01);
        // The red photo lies around (88, 112) of the screen, above the suit.
        float k = shown.getWidth() / (float) saved.getWidth();
        assertEquals(Color.RED, saved.getPixel(88, 112));
        assertEquals(Color.RED, shown.getPixel((int) (88 * k), (int) (112 * k)));
    }

    @Test
    public void saveWritesAlbumPngAndOpensShareScreen() {
        // Save must write a PNG into the album folder, record its path in savedImagePath and start
        // the share screen.
        click(R.id.save);
        File album = new File(Environment.getExternalStorageDirectory(), suit.getString(R.string.app_name));
        File saved = new File(Activity_SelectImage.savedImagePath);
        assertEquals(album, saved.getParentFile());
        assertTrue(saved.getName().endsWith(".png"));
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
        Intent next = shadowOf(suit).getNextStartedActivity();
        assertEquals(Activity_ShareImage.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void failedWriteKeepsTheScreenAndSaysSo() throws Exception {
        File album = new File(Environment.getExternalStorageDirectory(), suit.getString(R.string.app_name));
        album.getParentFile().mkdirs();
        // A file named like the album folder blocks creating the folder, so the write on done must
        // fail, leaving the screen open with a toast.
        assertTrue(album.createNewFile());
        click(R.id.done);
        assertFalse(suit.isFinishing());
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        // Save meets the same write failure, so no share screen may start.
        click(R.id.save);
        assertNull(shadowOf(suit).getNextStartedActivity());
    }

    @Test
    public void unreadablePhotoClosesTheScreen() {
        String gone = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.png")).toString();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_SelectSuit.class).putExtra("image_Uri", gone);
        // Only create() runs here: a missing photo file must already leave the activity finishing,
        // with a toast.
        assertTrue(Robolectric.buildActivity(Activity_SelectSuit.class, i).create().get().isFinishing());
        assertEquals("Image could not be opened", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eraserOpensEraseScreenAndShowsItsResult() throws Exception {
        click(R.id.eraser);
        ShadowActivity.IntentForResult started = shadowOf(suit).getNextStartedActivityForResult();
        assertEquals(Activity_EraseImage.class.getName(), started.intent.getComponent().getClassName());
        // The erase screen must receive the original photo URI unchanged, with request code 2.
        assertEquals(photoUri, started.intent.getStringExtra("image_Uri"));
        assertEquals(2, started.requestCode);

        String erased = png("erased.png", Color.BLUE, 100, 100);
        // The result is handed straight to onActivityResult (request 2, result 2) with a blue
        // picture, which must replace the photo shown.
        suit.onActivityResult(2, 2, new Intent().putExtra("erase_image", erased));
        Bitmap shown = ((BitmapDrawable) suit.bottomImage.getDrawable()).getBitmap();
        assertEquals(Color.BLUE, shown.getPixel(50, 50));
    }
}
