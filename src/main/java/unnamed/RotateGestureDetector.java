package unnamed;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the angle of the line between two fingers and reports how much it turned since the
 * previous event.
 */
public class RotateGestureDetector extends PointerGestureDetector {

    private final RotateGestureListener listener;
    private float lastAngle;
    private float rotationDelta;

    public RotateGestureDetector(Context context, RotateGestureListener listener) {
        super(2);
        this.listener = listener;
    }

    /**
     * Turn of the line between the fingers since the previous event, in degrees, within
     * -180..180. It is positive for a counter-clockwise turn on the screen, so a clockwise
     * Matrix rotation follows the fingers by subtracting it.
     */
    public float getRotationDegreesDelta() {
        return rotationDelta;
    }

    @Override
    void start(MotionEvent event, int skip) {
        lastAngle = angle(event, skip);
    }

    @Override
    void move(MotionEvent event) {
        float angle = angle(event, -1);
        float delta = lastAngle - angle;
        // Across the -180/180 seam take the short way round.
        if (delta > 180) {
            delta -= 360;
        } else if (delta < -180) {
            delta += 360;
        }
        rotationDelta = delta;
        lastAngle = angle;
        listener.onRotate(this);
    }

    /** Angle in degrees (y down) of the line from the first to the second pointer, leaving out skip. */
    private static float angle(MotionEvent event, int skip) {
        int first = skip == 0 ? 1 : 0;
        int second = skip == first + 1 ? first + 2 : first + 1;
        return (float) Math.toDegrees(Math.atan2(event.getY(second) - event.getY(first),
                event.getX(second) - event.getX(first)));
    }

    public static class RotateGestureListener {
        /** Called on each move of two or more fingers. */
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }
}
