/*
 * Checks the album screen, the share screen and the full-size image view under Robolectric by
 * writing real PNG files into the app's album folder, then starting the activities with a fixed
 * 480x800 layout. Most cases go through openFirst, which writes two images and taps the first grid
 * item. That leaves the activity in full-image mode, where the share bar, delete dialog and
 * pinch-zoom matrix can be checked. Share intents are unwrapped by sent, and synthetic multi-touch
 * events come from touch, which shares a static clock with pinch.
 */
package com.Fenrario.group.ManPhotoEditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.Fenrario.group.ManPhotoEditor.Activities.Activity_MyAlbum;
import com.Fenrario.group.ManPhotoEditor.Activities.Activity_SelectImage;
import com.Fenrario.group.ManPhotoEditor.Activities.Activity_ShareImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /**
     * Album folder on external storage, named by the app_name string; png writes images here, and
     * the grid screen lists what it finds in it.
     */
    private final File dir = new File(Environment.getExternalStorageDirectory(),
            RuntimeEnvironment.getApplication().getString(R.string.app_name));

    /**
     * Writes a blank 40x30 PNG; mkdirs runs here so the first test can still check the case where
     * the folder does not exist yet.
     */
    private File png(String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Measures and lays out the window at 480x800 after setup, so the RecyclerView creates child
     * views and the big image view gets a real size; the looper idle then runs any work posted
     * during layout.
     */
    private static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Album with two images tapped on its first item. */
    private Activity_MyAlbum openFirst() throws Exception {
        png("a.png");
        png("b.png");
        Activity_MyAlbum album = start(Activity_MyAlbum.class);
        // A view holder for position 0 exists only because start has already laid the list out;
        // without that layout this lookup would return null.
        album.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return album;
    }

    /**
     * Takes the next started activity, checks that it is a chooser wrapping an ACTION_SEND of
     * image/png, and returns the inner send intent so callers can check the stream extra.
     */
    private static Intent sent(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        return send;
    }

    @Test
    public void gridListsOnlyImagesOrSaysThereAreNone() throws Exception {
        // With no album folder at all, the empty-state text shows.
        assertEquals(View.VISIBLE, start(Activity_MyAlbum.class).noImagesText.getVisibility());
        dir.mkdirs();
        // An existing but empty folder still counts as having no images.
        assertEquals(View.VISIBLE, start(Activity_MyAlbum.class).noImagesText.getVisibility());
        png("a.png");
        png("b.png");
        // A non-image file sits beside the two PNGs, so a count of 2 rather than 3 shows that only
        // images are listed.
        new FileOutputStream(new File(dir, "note.txt")).close();
        Activity_MyAlbum album = start(Activity_MyAlbum.class);
        assertEquals(View.GONE, album.noImagesText.getVisibility());
        assertEquals(2, album.recyclerView.getAdapter().getItemCount());
        // Both items are bound as children, not just counted by the adapter, which relies on the
        // 480x800 layout done in start.
        assertEquals(2, album.recyclerView.getChildCount());
    }

    @Test
    public void tapShowsImageWithShareBarAndBackReturnsToGrid() throws Exception {
        Activity_MyAlbum album = openFirst();
        assertEquals(View.VISIBLE, album.shareBar.getVisibility());
        assertEquals(View.VISIBLE, album.deleteButton.getVisibility());
        assertEquals(View.GONE, album.recyclerView.getVisibility());
        assertNotNull(album.bigImageView.getDrawable());
        // In full-image mode, back returns to the grid instead of finishing the activity.
        album.backButton.performClick();
        assertEquals(View.VISIBLE, album.recyclerView.getVisibility());
        assertEquals(View.GONE, album.shareBar.getVisibility());
        assertFalse(album.isFinishing());
    }

    @Test
    public void deleteAsksFirstAndRemovesOnlyOnConfirm() throws Exception {
        Activity_MyAlbum album = openFirst();
        File tapped = new File(album.imagePaths.get(0));
        album.deleteButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete this image?", shadowOf(dialog).getTitle().toString());
        // Cancelling the confirmation leaves the file on disk and both items in the adapter.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(tapped.exists());
        assertEquals(2, album.adapter.getItemCount());

        album.deleteButton.performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming deletes the tapped file, drops one item and goes back to the grid.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(tapped.exists());
        assertEquals(1, album.adapter.getItemCount());
        assertEquals(View.VISIBLE, album.recyclerView.getVisibility());
    }

    @Test
    public void shareButtonsSendTheTappedFile() throws Exception {
        Activity_MyAlbum album = openFirst();
        Uri uri = Uri.fromFile(new File(album.imagePaths.get(0)));
        album.shareButton.performClick();
        assertEquals(uri, sent(album).getParcelableExtra(Intent.EXTRA_STREAM));

        // With activity checking on, a start with no matching installed activity throws instead of
        // being recorded, so this button falls back to its not-installed toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        album.whatsappButton.performClick();
        assertEquals("WhatsApp is not installed in device.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareScreenShowsSavedImageAndSharesIt() throws Exception {
        File file = png("saved.png");
        // The share screen reads the image path from this static field of the select screen, so it
        // must be set before the activity is built.
        Activity_SelectImage.savedImagePath = file.getAbsolutePath();
        Activity_ShareImage screen = start(Activity_ShareImage.class);
        assertEquals(40, screen.shareImage.getDrawable().getIntrinsicWidth());
        screen.shareButton.performClick();
        assertEquals(Uri.fromFile(file), sent(screen).getParcelableExtra(Intent.EXTRA_STREAM));
        screen.backButton.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bigImagePinchZoomsAndDragStaysOnPicture() throws Exception {
        Activity_MyAlbum album = openFirst();
        ImageView view = album.bigImageView;
        // The fitted scale is the smaller of the width and height ratios, so the whole picture
        // fits inside the view; the matrix starts at that scale.
        float fit = Math.min((float) view.getWidth() / view.getDrawable().getIntrinsicWidth(),
                (float) view.getHeight() / view.getDrawable().getIntrinsicHeight());
        assertEquals(fit, matrix(view)[Matrix.MSCALE_X], 0.01f);
        // Half-spans 240, 220, 150 give finger gaps of 480, 440 and 300 px, a shrink that would go
        // below the fitted scale if it were not clamped.
        pinch(view, 240, 220, 150); // pinching in stops at the fitted size
        assertEquals(fit, matrix(view)[Matrix.MSCALE_X], 0.01f);
        pinch(view, 100, 120, 240); // fingers 200, 240, then 480 px apart: twice the size
        assertEquals(2 * fit, matrix(view)[Matrix.MSCALE_X], 0.1f);
        // A long drag right stops with the picture's left edge at the view's left edge.
        touch(view, MotionEvent.ACTION_MOVE, 2000, 400);
        touch(view, MotionEvent.ACTION_UP, 2000, 400);
        assertEquals(0f, matrix(view)[Matrix.MTRANS_X], 0.01f);
    }

    private static float[] matrix(ImageView view) {
        float[] m = new float[9];
        view.getImageMatrix().getValues(m);
        return m;
    }

    /** Two fingers on y = 400, each half a span from x = 240; the second span starts the pinch. */
    private static void pinch(View view, float... half) {
        // Puts pointer index 1 into the action bits, so POINTER_DOWN and POINTER_UP refer to the
        // second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(view, MotionEvent.ACTION_DOWN, 240 - half[0], 400);
        for (int i = 0; i < half.length; i++) {
            touch(view, i == 0 ? MotionEvent.ACTION_POINTER_DOWN | second : MotionEvent.ACTION_MOVE, 240 - half[i], 400, 240 + half[i], 400);
        }
        // Reads half[2], so each call must pass at least three half-spans; the second finger lifts
        // at the last span used.
        touch(view, MotionEvent.ACTION_POINTER_UP | second, 240 - half[2], 400, 240 + half[2], 400);
    }

    /**
     * Shared event clock, advanced 20 ms per event so each gesture gets increasing event times;
     * every event uses down time 0.
     */
    private static long time = 1000;

    private static void touch(View view, int action, float... xy) {
        // Each pointer takes an x and y pair, so n is the number of fingers and pointer ids run
        // 0..n-1.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        time += 20;
        view.onTouchEvent(MotionEvent.obtain(0, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
