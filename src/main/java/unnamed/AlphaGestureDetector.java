package unnamed;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Turns a vertical drag with two fingers into an alpha change: one step per pixel, upwards
 * raising it.
 */
public class AlphaGestureDetector extends PointerGestureDetector {

    private final AlphaGestureListener listener;
    private float lastY;
    private int alphaDelta;

    public AlphaGestureDetector(Context context, AlphaGestureListener listener) {
        super(2);
        this.listener = listener;
    }

    /** Alpha change since the previous event: the fingers' upward move in whole pixels. */
    public int getAlphaDelta() {
        return alphaDelta;
    }

    @Override
    void start(MotionEvent event, int skip) {
        lastY = mean(event, skip, 1);
    }

    @Override
    void move(MotionEvent event) {
        float y = mean(event, -1, 1);
        alphaDelta = (int) (lastY - y);
        // Keep the fraction left over by the whole-pixel step.
        lastY -= alphaDelta;
        listener.onAlpha(this);
    }

    public static class AlphaGestureListener {
        /** Called on each move of two or more fingers. */
        public boolean onAlpha(AlphaGestureDetector detector) {
            return false;
        }
    }
}
