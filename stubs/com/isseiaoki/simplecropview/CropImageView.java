// Stand-in for the SimpleCropView library's CropImageView (not served by any registry here),
// written from this app's calls only: a picture fitted in the view with a crop frame over it.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a picture with a crop frame. The frame is kept in picture coordinates, so the crop mode,
 * rotation and cropping work before the view has a size. Dragging inside the frame moves it,
 * dragging a corner resizes it; the frame never leaves the picture.
 */
public class CropImageView extends ImageView {

    private static final int NONE = 0, MOVE = 1, CORNER = 2;

    private Bitmap bitmap;
    private CropMode mode = CropMode.FREE;
    private int customWidth, customHeight;
    /** The crop frame, in picture pixels. */
    private final RectF frame = new RectF();
    /** Picture to view mapping: picture pixel x is shown at x * scale + offsetX. */
    private final Matrix matrix = new Matrix();
    private float scale, offsetX, offsetY;

    private final float density = getResources().getDisplayMetrics().density;
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Drag state: what is dragged, where the touch started (picture pixels), the frame then and,
    // for a corner drag, the fixed opposite corner and the side the dragged corner is on.
    private int dragging = NONE;
    private float downX, downY, anchorX, anchorY;
    private boolean toRight, toBottom;
    private final RectF startFrame = new RectF();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * density);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        updateMatrix();
        resetFrame();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public void setCropMode(CropMode mode) {
        this.mode = mode;
        customWidth = customHeight = 0;
        resetFrame();
    }

    /** A fixed frame of width:height, replacing the crop mode's ratio. */
    public void setCustomRatio(int width, int height) {
        customWidth = width;
        customHeight = height;
        resetFrame();
    }

    /** Turns the picture a quarter clockwise (ROTATE_90D) or counter-clockwise (ROTATE_M90D). */
    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix rotation = new Matrix();
        rotation.postRotate(degrees == RotateDegrees.ROTATE_90D ? 90 : -90);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, false));
    }

    /** The picture's pixels under the frame, at the picture's own resolution. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        int width = Math.max(1, Math.min(bitmap.getWidth(), Math.round(frame.width())));
        int height = Math.max(1, Math.min(bitmap.getHeight(), Math.round(frame.height())));
        int left = Math.max(0, Math.min(bitmap.getWidth() - width, Math.round(frame.left)));
        int top = Math.max(0, Math.min(bitmap.getHeight() - height, Math.round(frame.top)));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    /** Width / height the frame must keep, or 0 when it is free. */
    private float ratio() {
        if (customWidth > 0 && customHeight > 0) {
            return customWidth / (float) customHeight;
        }
        switch (mode) {
            case FIT_IMAGE:
                return bitmap.getWidth() / (float) bitmap.getHeight();
            case SQUARE:
                return 1f;
            case RATIO_3_4:
                return 3 / 4f;
            case RATIO_4_3:
                return 4 / 3f;
            case RATIO_9_16:
                return 9 / 16f;
            case RATIO_16_9:
                return 16 / 9f;
            default:
                return 0f;
        }
    }

    /** Makes the frame the largest centred rectangle of the current ratio inside the picture. */
    private void resetFrame() {
        if (bitmap == null) {
            frame.setEmpty();
            invalidate();
            return;
        }
        float width = bitmap.getWidth(), height = bitmap.getHeight();
        float ratio = ratio();
        if (ratio > 0) {
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        float left = (bitmap.getWidth() - width) / 2, top = (bitmap.getHeight() - height) / 2;
        frame.set(left, top, left + width, top + height);
        invalidate();
    }

    /** Fits the picture in the view, centred, leaving room around it to grab the corners. */
    private void updateMatrix() {
        scale = 0;
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            float margin = 16 * density;
            scale = Math.min((getWidth() - 2 * margin) / bitmap.getWidth(), (getHeight() - 2 * margin) / bitmap.getHeight());
            offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
            offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
        }
        matrix.setScale(scale, scale);
        matrix.postTranslate(offsetX, offsetY);
        setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || scale <= 0) {
            return;
        }
        RectF picture = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF box = new RectF(frame);
        matrix.mapRect(picture);
        matrix.mapRect(box);
        // Dim the picture outside the frame, then outline the frame and mark its corners.
        canvas.drawRect(picture.left, picture.top, picture.right, box.top, dimPaint);
        canvas.drawRect(picture.left, box.bottom, picture.right, picture.bottom, dimPaint);
        canvas.drawRect(picture.left, box.top, box.left, box.bottom, dimPaint);
        canvas.drawRect(box.right, box.top, picture.right, box.bottom, dimPaint);
        framePaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(box, framePaint);
        framePaint.setStyle(Paint.Style.FILL);
        float handle = 5 * density;
        for (float x : new float[]{box.left, box.right}) {
            for (float y : new float[]{box.top, box.bottom}) {
                canvas.drawRect(x - handle, y - handle, x + handle, y + handle, framePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || scale <= 0) {
            return false;
        }
        float x = (event.getX() - offsetX) / scale, y = (event.getY() - offsetY) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = hit(x, y);
                downX = x;
                downY = y;
                startFrame.set(frame);
                return dragging != NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragging == MOVE) {
                    moveFrame(x - downX, y - downY);
                } else if (dragging == CORNER) {
                    float cornerX = toRight ? startFrame.right : startFrame.left;
                    float cornerY = toBottom ? startFrame.bottom : startFrame.top;
                    resizeFrame(cornerX + x - downX, cornerY + y - downY);
                }
                invalidate();
                return dragging != NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean handled = dragging != NONE;
                dragging = NONE;
                return handled;
        }
        return false;
    }

    /** What a touch at picture point (x, y) grabs: a frame corner, the frame, or nothing. */
    private int hit(float x, float y) {
        float reach = 24 * density / scale;
        for (boolean right : new boolean[]{false, true}) {
            for (boolean bottom : new boolean[]{false, true}) {
                float cornerX = right ? frame.right : frame.left, cornerY = bottom ? frame.bottom : frame.top;
                if (Math.abs(x - cornerX) <= reach && Math.abs(y - cornerY) <= reach) {
                    toRight = right;
                    toBottom = bottom;
                    anchorX = right ? frame.left : frame.right;
                    anchorY = bottom ? frame.top : frame.bottom;
                    return CORNER;
                }
            }
        }
        return frame.contains(x, y) ? MOVE : NONE;
    }

    /** Moves the frame from where the drag started by (dx, dy), stopping at the picture's edges. */
    private void moveFrame(float dx, float dy) {
        dx = Math.max(-startFrame.left, Math.min(bitmap.getWidth() - startFrame.right, dx));
        dy = Math.max(-startFrame.top, Math.min(bitmap.getHeight() - startFrame.bottom, dy));
        frame.set(startFrame);
        frame.offset(dx, dy);
    }

    /**
     * Puts the dragged corner at picture point (x, y), opposite the fixed anchor corner: the corner
     * stays on its side of the anchor, inside the picture, and keeps the ratio unless free.
     */
    private void resizeFrame(float x, float y) {
        float min = Math.min(32 * density / scale, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f);
        float maxWidth = toRight ? bitmap.getWidth() - anchorX : anchorX;
        float maxHeight = toBottom ? bitmap.getHeight() - anchorY : anchorY;
        float width = Math.min(maxWidth, Math.max(min, toRight ? x - anchorX : anchorX - x));
        float height = Math.min(maxHeight, Math.max(min, toBottom ? y - anchorY : anchorY - y));
        float ratio = ratio();
        if (ratio > 0) {
            // Follow the larger of the two sizes, then shrink to fit the room both ways.
            width = Math.max(width, height * ratio);
            width = Math.min(width, Math.min(maxWidth, maxHeight * ratio));
            height = width / ratio;
        }
        frame.left = toRight ? anchorX : anchorX - width;
        frame.right = frame.left + width;
        frame.top = toBottom ? anchorY : anchorY - height;
        frame.bottom = frame.top + height;
    }

    public enum CropMode {
        FREE, FIT_IMAGE, SQUARE, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9
    }

    public enum RotateDegrees {
        ROTATE_90D, ROTATE_M90D
    }
}
