package unnamed;

import android.content.Context;
import android.view.MotionEvent;

// Skeleton: filled by the suit screen issue.
public class MoveGestureDetector {

    public MoveGestureDetector(Context context, MoveGestureListener listener) {
    }

    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public android.graphics.PointF getFocusDelta() {
        return new android.graphics.PointF();
    }

    public static class MoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }
}
