package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.Fenrario.group.ManPhotoEditor.Activities.Activity_EraseImage;

import java.util.ArrayList;

/**
 * Shows a photo fitted into the view and erases parts of it to transparent: with a round brush
 * drawn at a point held above the finger, or by clearing the connected area of a tapped colour.
 * The tool comes from Activity_EraseImage's static mode flags. Edits are kept as steps so they
 * can be undone and redone; the result keeps the source's own size.
 */
public class EraseView extends View {

    /** One undoable edit: a brush stroke, or an auto erase tap when path is null. */
    private static class Step {
        Path path;
        float width;
        int x, y, threshold;
    }

    private final Bitmap source;
    private final Bitmap result;
    private final ArrayList<Step> steps = new ArrayList<Step>();
    private final ArrayList<Step> undone = new ArrayList<Step>();

    // Source to view mapping: the fit into the view, then the zoom tool's pinch and pan.
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Slider defaults until a slider moves.
    private int brushSize = 30;
    private int offsetDistance = 150;
    private int threshold = 20;

    // Touch in progress.
    private boolean touching;
    private Step stroke;
    private float fingerX, fingerY;
    private float lastX, lastY, lastDistance;

    public EraseView(Context context, Bitmap source) {
        super(context);
        this.source = source;
        result = source.copy(Bitmap.Config.ARGB_8888, true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setStyle(Paint.Style.STROKE);
        clearPaint.setStrokeCap(Paint.Cap.ROUND);
        clearPaint.setStrokeJoin(Paint.Join.ROUND);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(2);
        markerPaint.setColor(Color.RED);
    }

    /** 1 zoom, 2 erase, 3 auto erase (0 when no tool is on); erase wins over zoom. */
    public int getMode() {
        if (Activity_EraseImage.autoEraseMode) {
            return 3;
        } else if (Activity_EraseImage.eraseMode) {
            return 2;
        } else if (Activity_EraseImage.zoomMode) {
            return 1;
        }
        return 0;
    }

    public void setBrushSize(int size) {
        brushSize = size;
    }

    public void setOffsetDistanceSize(int size) {
        offsetDistance = size;
    }

    public void sethresoldSize(int size) {
        threshold = size;
    }

    public void setbooleanflag_erase(boolean erase) {
        Activity_EraseImage.eraseMode = erase;
    }

    /** Turns the auto erase tool on: from now on a tap clears the tapped colour's area. */
    public void startAutoErase() {
        Activity_EraseImage.autoEraseMode = true;
        Activity_EraseImage.eraseMode = false;
        Activity_EraseImage.zoomMode = false;
    }

    /** Drops a touch in progress: its marker and an unfinished stroke. */
    public void resetTouchState() {
        touching = false;
        stroke = null;
        invalidate();
    }

    public void refreshCanvas() {
        invalidate();
    }

    public void undo() {
        if (!steps.isEmpty()) {
            undone.add(steps.remove(steps.size() - 1));
            rebuild();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            Step step = undone.remove(undone.size() - 1);
            steps.add(step);
            apply(step);
            invalidate();
        }
    }

    /** True while a stroke is drawn but not yet written into the result. */
    public boolean hasPendingChanges() {
        return stroke != null;
    }

    /** Writes the unfinished stroke into the result as a step and ends the touch. */
    public void applyPendingChanges() {
        if (stroke != null) {
            addStep(stroke);
        }
        resetTouchState();
    }

    /** The result at the source's size, erased parts transparent. */
    public Bitmap getResultBitmap() {
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fits the source into the view, centred; a new size drops any zoom.
        float scale = Math.min(w / (float) result.getWidth(), h / (float) result.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - scale * result.getWidth()) / 2, (h - scale * result.getHeight()) / 2);
        matrix.invert(inverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.concat(matrix);
        if (stroke != null) {
            // Shows the unfinished stroke erased without touching the result yet.
            canvas.saveLayer(0, 0, result.getWidth(), result.getHeight(), null);
            canvas.drawBitmap(result, 0, 0, bitmapPaint);
            clearPaint.setStrokeWidth(stroke.width);
            canvas.drawPath(stroke.path, clearPaint);
            canvas.restore();
        } else {
            canvas.drawBitmap(result, 0, 0, bitmapPaint);
        }
        canvas.restore();
        if (touching && getMode() == 2) {
            // Marker: the brush circle above the finger.
            canvas.drawLine(fingerX, fingerY, fingerX, fingerY - offsetDistance, markerPaint);
            canvas.drawCircle(fingerX, fingerY - offsetDistance, brushSize / 2f, markerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_CANCEL || !touching) {
            resetTouchState();
            return true;
        }
        switch (getMode()) {
            case 1:
                zoom(event, action);
                break;
            case 2:
                erase(event, action);
                break;
            case 3:
                if (action == MotionEvent.ACTION_UP) {
                    float[] p = toSource(event.getX(), event.getY());
                    int x = (int) Math.floor(p[0]);
                    int y = (int) Math.floor(p[1]);
                    if (x >= 0 && y >= 0 && x < result.getWidth() && y < result.getHeight()) {
                        Step step = new Step();
                        step.x = x;
                        step.y = y;
                        step.threshold = threshold;
                        addStep(step);
                    }
                }
                break;
        }
        if (action == MotionEvent.ACTION_UP) {
            touching = false;
        }
        invalidate();
        return true;
    }

    /** One finger drag strokes the brush at the point offsetDistance above the finger. */
    private void erase(MotionEvent event, int action) {
        fingerX = event.getX();
        fingerY = event.getY();
        float[] p = toSource(fingerX, fingerY - offsetDistance);
        if (action == MotionEvent.ACTION_DOWN) {
            stroke = new Step();
            stroke.path = new Path();
            stroke.width = brushSize / matrix.mapRadius(1);
            stroke.path.moveTo(p[0], p[1]);
            // A tap without a move still clears a round dot.
            stroke.path.lineTo(p[0] + 0.01f, p[1]);
        } else if (stroke != null) {
            stroke.path.lineTo(p[0], p[1]);
            if (action == MotionEvent.ACTION_UP) {
                addStep(stroke);
                stroke = null;
            }
        }
    }

    /** One finger pans, two fingers pinch to zoom around their midpoint. */
    private void zoom(MotionEvent event, int action) {
        // Follows the first two pointers still down; a lifting pointer is left out.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int first = skip == 0 ? 1 : 0;
        int second = first + 1 == skip ? first + 2 : first + 1;
        float x = event.getX(first);
        float y = event.getY(first);
        float distance = 0;
        if (second < event.getPointerCount()) {
            x = (x + event.getX(second)) / 2;
            y = (y + event.getY(second)) / 2;
            distance = (float) Math.hypot(event.getX(first) - event.getX(second),
                    event.getY(first) - event.getY(second));
        }
        if (action == MotionEvent.ACTION_MOVE) {
            matrix.postTranslate(x - lastX, y - lastY);
            if (distance > 0 && lastDistance > 0) {
                matrix.postScale(distance / lastDistance, distance / lastDistance, x, y);
            }
            matrix.invert(inverse);
        }
        lastX = x;
        lastY = y;
        lastDistance = distance;
    }

    private float[] toSource(float x, float y) {
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p;
    }

    /** Records a new step, writes it into the result and forgets what redo could bring back. */
    private void addStep(Step step) {
        steps.add(step);
        undone.clear();
        apply(step);
    }

    /** Rebuilds the result from the source by replaying the steps left. */
    private void rebuild() {
        result.eraseColor(Color.TRANSPARENT);
        new Canvas(result).drawBitmap(source, 0, 0, null);
        for (Step step : steps) {
            apply(step);
        }
        invalidate();
    }

    private void apply(Step step) {
        if (step.path != null) {
            clearPaint.setStrokeWidth(step.width);
            new Canvas(result).drawPath(step.path, clearPaint);
        } else {
            clearArea(step.x, step.y, step.threshold);
        }
    }

    /**
     * Clears the 4-connected area around (x, y) whose pixels differ from the tapped one by at
     * most threshold in every channel (alpha included).
     */
    private void clearArea(int x, int y, int threshold) {
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        result.getPixels(pixels, 0, w, 0, 0, w, h);
        int seed = pixels[y * w + x];
        boolean[] seen = new boolean[w * h];
        int[] stack = new int[w * h];
        int top = 0;
        stack[top++] = y * w + x;
        seen[y * w + x] = true;
        while (top > 0) {
            int i = stack[--top];
            int c = pixels[i];
            if (Math.abs(Color.alpha(c) - Color.alpha(seed)) > threshold
                    || Math.abs(Color.red(c) - Color.red(seed)) > threshold
                    || Math.abs(Color.green(c) - Color.green(seed)) > threshold
                    || Math.abs(Color.blue(c) - Color.blue(seed)) > threshold) {
                continue;
            }
            pixels[i] = Color.TRANSPARENT;
            int px = i % w;
            int py = i / w;
            if (px > 0 && !seen[i - 1]) { seen[i - 1] = true; stack[top++] = i - 1; }
            if (px < w - 1 && !seen[i + 1]) { seen[i + 1] = true; stack[top++] = i + 1; }
            if (py > 0 && !seen[i - w]) { seen[i - w] = true; stack[top++] = i - w; }
            if (py < h - 1 && !seen[i + w]) { seen[i + w] = true; stack[top++] = i + w; }
        }
        result.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
