package unnamed;

import android.view.MotionEvent;

/**
 * Pointer bookkeeping shared by the move, rotate and alpha detectors. A gesture runs while at
 * least {@code minPointers} fingers are down. Whenever a finger goes down or up the subclass
 * takes its starting state afresh from the fingers that stay, so the next move brings no jump;
 * every move then reports the change since the previous event.
 */
abstract class PointerGestureDetector {

    private final int minPointers;
    private boolean inProgress;

    PointerGestureDetector(int minPointers) {
        this.minPointers = minPointers;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // On ACTION_POINTER_UP the lifted finger is still in the event: leave it out.
                int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
                inProgress = event.getPointerCount() - (skip < 0 ? 0 : 1) >= minPointers;
                if (inProgress) {
                    start(event, skip);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    move(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                break;
            default:
                break;
        }
        return true;
    }

    /** Remembers the state of the fingers of this event, leaving out the pointer index skip (-1: none). */
    abstract void start(MotionEvent event, int skip);

    /** Works out the change since the remembered state and reports it to the listener. */
    abstract void move(MotionEvent event);

    /** Mean x (axis 0) or y (axis 1) of the pointers, leaving out the pointer index skip. */
    static float mean(MotionEvent event, int skip, int axis) {
        float sum = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sum += axis == 0 ? event.getX(i) : event.getY(i);
                count++;
            }
        }
        return sum / count;
    }
}
