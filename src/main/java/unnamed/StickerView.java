package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

// Skeleton: filled by the sticker editor issue.
public class StickerView extends View {

    public StickerView(Context context) {
        super(context);
    }

    public void setOperationListener(OperationListener listener) {
    }

    public void setBitmap(Bitmap bitmap, int width, int height) {
    }

    public void updateBitmap(Bitmap bitmap) {
    }

    public void setInEdit(boolean inEdit) {
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
