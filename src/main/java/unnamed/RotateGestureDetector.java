package unnamed;

import android.content.Context;
import android.view.MotionEvent;

// Skeleton: filled by the suit screen issue.
public class RotateGestureDetector {

    public RotateGestureDetector(Context context, RotateGestureListener listener) {
    }

    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public float getRotationDegreesDelta() {
        return 0;
    }

    public static class RotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }
}
