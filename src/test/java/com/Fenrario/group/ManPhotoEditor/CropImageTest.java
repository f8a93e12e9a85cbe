/*
 * Drives the crop screen on a fixed 400x200 three-colour picture that is handed in through a
 * static field. The tests click its ratio, rotate, done and cancel buttons and read the static
 * result bitmap, so sizes and colours show which region was kept. One test lays the window out at
 * 1080x1920 and maps picture points through the image matrix, so it can drag corners and the frame
 * in picture units.
 */
package com.Fenrario.group.ManPhotoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.Fenrario.group.ManPhotoEditor.Activities.Activity_CropImage;
import com.Fenrario.group.ManPhotoEditor.Activities.Activity_Main;
import com.Fenrario.group.ManPhotoEditor.Activities.Activity_SelectImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropImageTest {

    /** Opens the crop screen on a 400x200 picture: red left quarter, green middle, blue right quarter. */
    private Activity_CropImage open() {
        Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        Paint paint = new Paint();
        canvas.drawColor(Color.GREEN);
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 100, 200, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(300, 0, 400, 200, paint);
        // The crop screen takes its input from this static field when it is created, so the field
        // is set before the activity is built.
        Activity_Main.selectedBitmap = picture;
        return Robolectric.buildActivity(Activity_CropImage.class).setup().get();
    }

    private void click(Activity_CropImage activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
            // Idling after each click lets posted work, such as a rotation or the frame update,
            // finish before the next click or read.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Clicks the given buttons, then Done, and returns the bitmap handed on. */
    private Bitmap done(int... ids) {
        Activity_CropImage activity = open();
        click(activity, ids);
        click(activity, R.id.buttonDone);
        // Done leaves its result in this static field, which is read after the click instead of
        // through the started intent.
        return Activity_CropImage.croppedBitmap;
    }

    private void drag(View view, float x, float y, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void doneWithFreeHandsOnWholePictureToSelectImage() {
        Activity_CropImage activity = open();
        click(activity, R.id.buttonDone);
        Bitmap cropped = Activity_CropImage.croppedBitmap;
        // The free mode starts with the frame over the whole picture, so Done alone gives back the
        // full 400x200.
        assertEquals(400, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        assertEquals(Activity_SelectImage.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelFinishesWithoutStartingAnything() {
        Activity_CropImage activity = open();
        click(activity, R.id.buttonCancel);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void squareCropsTheCentreAndTintsItsOption() {
        Activity_CropImage activity = open();
        int selected = activity.getResources().getColor(R.color.selectedcolor);
        assertEquals(selected, ((TextView) activity.findViewById(R.id.tv_free)).getCurrentTextColor());
        click(activity, R.id.lll_1_1);
        assertEquals(selected, ((TextView) activity.findViewById(R.id.tv_1_1)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.tv_free)).getCurrentTextColor());
        click(activity, R.id.buttonDone);
        Bitmap cropped = Activity_CropImage.croppedBitmap;
        // On 400x200 the square side is the smaller dimension, 200, centred at x 100..300, so crop
        // pixels 0 and 199 come from picture x 100 and 299, both inside the green band.
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        assertEquals(Color.GREEN, cropped.getPixel(0, 0));
        assertEquals(Color.GREEN, cropped.getPixel(199, 199));
    }

    @Test
    public void ratioOptionsGiveTheirRatios() {
        int[] ids = {R.id.lll_16_9, R.id.lll_4_6, R.id.lll_6_4, R.id.lll_Original};
        // Original is the picture's own ratio, 400/200 = 2. Every listed ratio is at most 2, so
        // the 200 px height limits each frame and the width follows from the ratio, for example
        // 4:6 gives about 133.
        float[] ratios = {16 / 9f, 4 / 6f, 6 / 4f, 2f};
        for (int i = 0; i < ids.length; i++) {
            Bitmap cropped = done(ids[i]);
            assertEquals(200, cropped.getHeight());
            assertEquals(ratios[i], cropped.getWidth() / 200f, 0.01);
        }
        // On the turned 200x400 picture a wide ratio is bounded by the width instead.
        Bitmap cropped = done(R.id.lll_16_9, R.id.buttonRotateRight);
        assertEquals(200, cropped.getWidth());
        assertEquals(113, cropped.getHeight(), 1);
    }

    @Test
    public void rotateRightTurnsClockwiseAndRotateLeftUndoesIt() {
        Bitmap turned = done(R.id.buttonRotateRight);
        assertEquals(200, turned.getWidth());
        assertEquals(400, turned.getHeight());
        // A clockwise turn sends the red left strip to the top and the blue right strip to the
        // bottom: turned (100, 10) comes from picture x 10 and turned (100, 390) from picture x
        // 390.
        assertEquals(Color.RED, turned.getPixel(100, 10));
        assertEquals(Color.BLUE, turned.getPixel(100, 390));
        Bitmap back = done(R.id.buttonRotateRight, R.id.buttonRotateLeft);
        assertEquals(400, back.getWidth());
        assertEquals(Color.RED, back.getPixel(10, 100));
        assertEquals(Color.BLUE, back.getPixel(390, 100));
    }

    @Test
    public void cornerDragResizesAndInsideDragMovesWithinThePicture() {
        Activity_CropImage activity = open();
        View decor = activity.getWindow().getDecorView();
        // A real layout is needed so the image matrix maps the picture into the view; the later
        // drags use these mapped positions.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        View crop = activity.cropImageView;
        // Where picture points show in the view.
        float[] p = {400, 200, 200, 100, 300, 200};
        activity.cropImageView.getImageMatrix().mapPoints(p);
        // View pixels per picture pixel, taken from the mapped distance between x 400 and x 200.
        float scale = (p[0] - p[2]) / 200;

        // Free: pull the bottom-right corner in by 100x50 picture pixels; the top-left stays.
        drag(crop, p[0], p[1], p[0] - 100 * scale, p[1] - 50 * scale);
        Bitmap smaller = activity.cropImageView.getCroppedBitmap();
        assertEquals(300, smaller.getWidth(), 1);
        assertEquals(150, smaller.getHeight(), 1);
        assertEquals(Color.RED, smaller.getPixel(0, 0));
        // Dragging inside far to the right stops at the picture's right edge.
        drag(crop, p[2], p[3], p[2] + 1000 * scale, p[3]);
        Bitmap moved = activity.cropImageView.getCroppedBitmap();
        assertEquals(smaller.getWidth(), moved.getWidth());
        assertEquals(Color.GREEN, moved.getPixel(0, 0));
        assertEquals(Color.BLUE, moved.getPixel(moved.getWidth() - 1, 0));
        // and the frame really stopped there: 100 back to the left reaches the left edge.
        drag(crop, p[2], p[3], p[2] - 100 * scale, p[3]);
        assertEquals(Color.RED, activity.cropImageView.getCroppedBitmap().getPixel(0, 0));

        // 1:1 (frame 100..300): a corner pulled in unevenly stays square.
        click(activity, R.id.lll_1_1);
        // The corner moves in 20 px across and 80 px up, yet the crop stays square at 200 - 20 =
        // 180, so in this case the horizontal pull sets the size.
        drag(crop, p[4], p[5], p[4] - 20 * scale, p[5] - 80 * scale);
        Bitmap square = activity.cropImageView.getCroppedBitmap();
        assertEquals(180, square.getWidth(), 1);
        assertEquals(square.getWidth(), square.getHeight());
    }
}
