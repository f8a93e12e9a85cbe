package unnamed;

import android.content.Context;
import android.view.MotionEvent;

// Skeleton: filled by the suit screen issue.
public class AlphaGestureDetector {

    public AlphaGestureDetector(Context context, AlphaGestureListener listener) {
    }

    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public int getAlphaDelta() {
        return 0;
    }

    public static class AlphaGestureListener {
        public boolean onAlpha(AlphaGestureDetector detector) {
            return false;
        }
    }
}
