package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

// Skeleton: filled by the eraser issue.
public class EraseView extends View {

    public EraseView(Context context, Bitmap source) {
        super(context);
    }

    public int getMode() {
        return 2;
    }

    public void setBrushSize(int size) {
    }

    public void setOffsetDistanceSize(int size) {
    }

    public void sethresoldSize(int size) {
    }

    public void setbooleanflag_erase(boolean erase) {
    }

    public void startAutoErase() {
    }

    public void resetTouchState() {
    }

    public void refreshCanvas() {
    }

    public void undo() {
    }

    public void redo() {
    }

    public boolean hasPendingChanges() {
        return false;
    }

    public void applyPendingChanges() {
    }

    public Bitmap getBitmap2() {
        return null;
    }
}
