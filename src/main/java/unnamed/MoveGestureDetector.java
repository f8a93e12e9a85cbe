package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows the mean position (focus) of the fingers on the screen and reports how far it moved
 * since the previous event.
 */
public class MoveGestureDetector extends PointerGestureDetector {

    private final MoveGestureListener listener;
    private final PointF focusDelta = new PointF();
    private float lastX;
    private float lastY;

    public MoveGestureDetector(Context context, MoveGestureListener listener) {
        super(1);
        this.listener = listener;
    }

    /** Change of the fingers' mean position since the previous event, in pixels. */
    public PointF getFocusDelta() {
        return focusDelta;
    }

    @Override
    void start(MotionEvent event, int skip) {
        lastX = mean(event, skip, 0);
        lastY = mean(event, skip, 1);
    }

    @Override
    void move(MotionEvent event) {
        float x = mean(event, -1, 0);
        float y = mean(event, -1, 1);
        focusDelta.set(x - lastX, y - lastY);
        lastX = x;
        lastY = y;
        listener.onMove(this);
    }

    public static class MoveGestureListener {
        /** Called on each move. */
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }
}
