/*
 * Drives the sticker editor activity through its own buttons, grid and touches on a small mdpi
 * screen, and checks what it shows by drawing the photo area into a 320x320 bitmap and reading
 * pixels. A plain photo of one colour is handed over through Activity_CropImage.croppedBitmap
 * before the activity is built, so every test starts from the same picture. The helpers pick a
 * grid item for a tab, send a down, move and up gesture to the root layout, and idle the main
 * looper after each step, because clicks and touches post their effects there. Colour checks go
 * through assertColor, which tolerates small per-channel differences from scaling and blending.
 */
package com.Fenrario.group.ManPhotoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.Fenrario.group.ManPhotoEditor.Activities.Activity_CropImage;
import com.Fenrario.group.ManPhotoEditor.Activities.Activity_SelectImage;
import com.Fenrario.group.ManPhotoEditor.Activities.Activity_SelectSuit;
import com.Fenrario.group.ManPhotoEditor.Activities.Activity_ShareImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.time.Duration;

import unnamed.StickerView;

/**
 * The sticker editor, started as the crop screen starts it, on a 320x320 photo that fills the
 * screen's width. A new sticker fits half the photo, centred: hair_N (240x160) spans 80..240 x
 * 106.7..213.3, with its delete control on the top-left corner and its handle on the bottom-right.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp-mdpi")
public class SelectImageTest {

    /**
     * Colours compared in the pixel checks: PHOTO fills the test photo, HAIR is what the first
     * hair items are expected to show, and HAIR_ORANGE is that hair after the first swatch tints
     * it.
     */
    private static final int PHOTO = 0xFF336699, HAIR = 0xFF8B5A2B, HAIR_ORANGE = 0xFF8B2D00;
    private Activity_SelectImage a;
    private ViewGroup root;

    @Before
    public void start() {
        Bitmap photo = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        // The editor is expected to take its picture from this static field, so it must be set
        // before the activity is built.
        Activity_CropImage.croppedBitmap = photo;
        a = Robolectric.buildActivity(Activity_SelectImage.class).setup().get();
        idle();
        root = a.findViewById(R.id.rootRelative);
    }

    @Test
    public void gridItemsPlaceOneStickerPerCategoryAndATouchBringsOneToFront() {
        pick(R.id.hair_styles, 0);
        StickerView hair = a.hairSticker;
        assertEquals(2, root.getChildCount());
        assertSame(hair, root.getChildAt(1));
        // At mdpi one dp is one pixel, so the first grid cell is expected to be 80 pixels wide.
        assertEquals(80, a.itemGrid.getChildAt(0).getWidth());
        // (160,160) is the centre of both the photo and the sticker; (160,230) lies below the
        // sticker's bottom edge at 213.3, so the photo shows there.
        assertColor(HAIR, px(160, 160));
        assertColor(PHOTO, px(160, 230));
        // A second hair item must reuse the existing hair sticker view rather than add one, so the
        // child count stays 2.
        pick(R.id.hair_styles, 1);
        assertSame(hair, a.hairSticker);
        assertEquals(2, root.getChildCount());
        pick(R.id.beard, 0);
        assertEquals(3, root.getChildCount());
        assertNotSame(hair, a.beardSticker);
        // A tap at (85,160) lands inside the hair sticker's left edge (80..240). It must select
        // the hair and raise it above the beard, making it the last child of root and the last
        // entry of stickerViews.
        touch(85, 160, 85, 160);
        assertSame(hair, a.selectedSticker);
        assertSame(hair, root.getChildAt(2));
        assertSame(hair, a.stickerViews.get(1));
    }

    @Test
    public void deleteControlWorksOnlyInEditAndFreesTheCategory() {
        pick(R.id.hair_styles, 0);
        StickerView hair = a.hairSticker;
        // A tap at (20,20) misses every sticker and clears the selection. The first tap on the
        // delete corner (80,106.7) then only selects the sticker again, and only the second tap
        // deletes it.
        touch(20, 20, 20, 20);
        touch(82, 109, 82, 109);
        assertEquals(2, root.getChildCount());
        touch(82, 109, 82, 109);
        assertEquals(1, root.getChildCount());
        assertNull(a.hairSticker);
        // After the delete the hair slot is empty, so picking again must create a new sticker
        // view.
        pick(R.id.hair_styles, 0);
        assertEquals(2, root.getChildCount());
        assertNotSame(hair, a.hairSticker);
    }

    @Test
    public void handleScalesAndTurnsAndPictureDrags() {
        pick(R.id.hair_styles, 0);
        // Drags the handle from (240,213.3) to (53.3,320). Seen from the sticker centre (160,160),
        // the handle goes from (80,53.3), about 96 px away at 33.7 degrees, to (-106.7,160), about
        // 192 px away at 123.7 degrees. So the sticker doubles in size and turns 90 degrees
        // clockwise, and hair now reaches (160,300), below its old bottom edge.
        touch(240, 213.3f, 53.3f, 320);
        assertColor(HAIR, px(160, 300));
        assertColor(PHOTO, px(290, 160));
        assertColor(HAIR, px(240, 160));
        // A drag that starts inside the sticker, not on a control, moves it 50 px left with the
        // finger.
        touch(160, 160, 110, 160);
        assertColor(PHOTO, px(240, 160));
        assertColor(HAIR, px(60, 160));
    }

    @Test
    public void swatchTintsOnlyTheSelectedCategorySticker() {
        pick(R.id.beard, 0);
        // The beard pixel is recorded before any tint, so the test can later prove that tinting
        // the hair leaves the beard alone.
        int beard = px(160, 225);
        pick(R.id.hair_styles, 0);
        // Opens the swatch row. The first swatch must tint only the selected hair sticker, both at
        // its centre and near its right side.
        a.findViewById(R.id.color).performClick();
        a.findViewById(R.id.color1).performClick();
        idle();
        assertColor(HAIR_ORANGE, px(160, 160));
        assertColor(HAIR_ORANGE, px(230, 160));
        assertEquals(beard, px(160, 225));
        // A new hair item replaces the tinted picture with its own untinted one.
        pick(R.id.hair_styles, 1);
        assertColor(HAIR, px(160, 160));
        // After a tap on the hair sticker's delete corner, a further swatch must still leave the
        // beard pixel unchanged.
        touch(82, 109, 82, 109);
        a.findViewById(R.id.color13).performClick();
        idle();
        assertEquals(beard, px(160, 225));
    }

    @Test
    public void saveWritesThePhotoAreaAndOpensShare() {
        // Creates the external storage root, because the album folder is expected to be made
        // inside it.
        Environment.getExternalStorageDirectory().mkdirs();
        pick(R.id.hair_styles, 0);
        ((ViewGroup) a.findViewById(R.id.topbar)).getChildAt(2).performClick();
        // Advances the main looper clock by 600 ms, so that delayed tasks posted by the save run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        File[] files = new File(Environment.getExternalStorageDirectory(), a.getString(R.string.app_name)).listFiles();
        assertEquals(1, files.length);
        // The name must be eight digits, an underscore, six digits and .png. It must also be the
        // path the share screen is given through the static savedImagePath.
        assertTrue(files[0].getName().matches("\\d{8}_\\d{6}\\.png"));
        assertEquals(files[0].getAbsolutePath(), Activity_SelectImage.savedImagePath);
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        assertEquals(320, saved.getWidth());
        assertEquals(320, saved.getHeight());
        // The file covers only the 320x320 photo. (81,108) sits at the sticker's top-left corner,
        // where the delete control appears in the editor, and the file must show the photo there.
        assertColor(HAIR, saved.getPixel(160, 160));
        assertColor(PHOTO, saved.getPixel(81, 108));
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_ShareImage.class.getName(), started.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void suitYesSavesAndOpensSuitPicker() {
        Environment.getExternalStorageDirectory().mkdirs();
        pick(R.id.hair_styles, 0);
        a.findViewById(R.id.suit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonyes).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        assertEquals(Activity_SelectSuit.class.getName(), started.intent.getComponent().getClassName());
        Uri uri = Uri.parse(started.intent.getStringExtra("image_Uri"));
        assertEquals("file", uri.getScheme());
        assertTrue(new File(uri.getPath()).exists());
        // The sticker is expected to be hidden, not removed, after the hand-off.
        assertEquals(View.INVISIBLE, a.hairSticker.getVisibility());
    }

    @Test
    public void failedWriteKeepsTheEditorAndOpensNothing() throws Exception {
        File album = new File(Environment.getExternalStorageDirectory(), a.getString(R.string.app_name));
        album.getParentFile().mkdirs();
        // A plain file with the album folder's name makes creating that folder, and so the write,
        // fail.
        assertTrue(album.createNewFile());
        ((ViewGroup) a.findViewById(R.id.topbar)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(a.isFinishing());
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        // The suit path runs the same save, so it must not start the suit picker either.
        a.findViewById(R.id.suit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonyes).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void backDialogNoKeepsTheScreenAndYesFinishesIt() {
        // The back key and the first top-bar button must both open the same yes/no exit dialog;
        // only yes finishes the activity.
        a.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialogButton_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());
        ((ViewGroup) a.findViewById(R.id.topbar)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonyes).performClick();
        assertTrue(a.isFinishing());
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a tab's grid and clicks its item at position. */
    private void pick(int tab, int position) {
        a.findViewById(tab).performClick();
        idle();
        GridView grid = a.itemGrid;
        // The grid's children exist only after the grid has been laid out following the tab click,
        // which the idle above lets happen. The position is also passed as the row id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
    }

    /** A one-finger gesture on the photo area: down at x0,y0, a move to x1,y1, up there. */
    private void touch(float x0, float y0, float x1, float y1) {
        // All three events have time 0 and no meta state; with equal start and end points the
        // gesture is a tap.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x1, y1, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    private int px(int x, int y) {
        // Only the root layout is drawn, and the photo fills it, so x and y are photo pixels.
        Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private static void assertColor(int want, int got) {
        // Compares each 8-bit channel on its own (blue, green, red, then alpha, from the low bits
        // up) and allows up to 3 of difference, so 0x99 against 0x9B passes.
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(want >>> shift & 255, got >>> shift & 255, 3);
        }
    }
}
