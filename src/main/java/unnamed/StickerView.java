package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker layer over the photo. The picture is drawn through a matrix that holds its place,
 * size and turn. In edit mode a frame shows around it, with a delete control on its top-left
 * corner and a handle on its bottom-right corner: dragging the handle scales and turns the
 * picture about its centre, dragging the picture moves it. A touch that hits neither the picture
 * nor a shown control is not taken, so it goes on to the views below.
 */
public class StickerView extends View {

    private static final int NONE = 0, MOVE = 1, SCALE_ROTATE = 2;

    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Radius of the two controls, also the smallest distance the handle may get to the centre. */
    private final float controlRadius;

    private Bitmap bitmap;
    private boolean inEdit;
    private OperationListener listener;
    private int mode = NONE;
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        controlRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
        framePaint.setColor(Color.WHITE);
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the picture upright, centred in a width x height photo area, scaled to fit within half
     * of that area.
     */
    public void setBitmap(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        float scale = Math.min(width / 2f / bitmap.getWidth(), height / 2f / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
        invalidate();
    }

    /**
     * Swaps the picture, keeping its centre, scale and turn.
     */
    public void updateBitmap(Bitmap bitmap) {
        matrix.preTranslate((this.bitmap.getWidth() - bitmap.getWidth()) / 2f,
                (this.bitmap.getHeight() - bitmap.getHeight()) / 2f);
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (inEdit) {
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
            }
            controlPaint.setColor(Color.RED);
            canvas.drawCircle(c[0], c[1], controlRadius, controlPaint);
            controlPaint.setColor(Color.BLUE);
            canvas.drawCircle(c[4], c[5], controlRadius, controlPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                if (inEdit && near(c[0], c[1], x, y)) {
                    if (listener != null) {
                        listener.onDeleteClick();
                    }
                    return true;
                }
                if (inEdit && near(c[4], c[5], x, y)) {
                    mode = SCALE_ROTATE;
                } else if (onPicture(x, y)) {
                    mode = MOVE;
                    if (!inEdit && listener != null) {
                        listener.onEdit(this);
                        listener.onTop(this);
                    }
                } else {
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE_ROTATE) {
                    float[] centre = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(centre);
                    float oldDx = lastX - centre[0], oldDy = lastY - centre[1];
                    float dx = x - centre[0], dy = y - centre[1];
                    float distance = (float) Math.hypot(dx, dy);
                    if (distance < controlRadius) {
                        return true;
                    }
                    float scale = distance / (float) Math.hypot(oldDx, oldDy);
                    float degrees = (float) Math.toDegrees(Math.atan2(dy, dx) - Math.atan2(oldDy, oldDx));
                    matrix.postScale(scale, scale, centre[0], centre[1]);
                    matrix.postRotate(degrees, centre[0], centre[1]);
                } else {
                    return true;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        return true;
    }

    /** The picture's corners on the view, clockwise from top-left, as x, y pairs. */
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    private boolean near(float cx, float cy, float x, float y) {
        return Math.hypot(x - cx, y - cy) <= controlRadius;
    }

    private boolean onPicture(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
