package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Adapter of an item grid: one square picture per drawable id, in the array's order, so a grid
 * position is the index of its id. Each cell is the screen width divided by the grid's columns.
 */
public class ImageGridAdapter extends BaseAdapter {

    private final Context context;
    private final int[] drawableIds;
    private final int screenWidth;

    public ImageGridAdapter(Context context, int[] drawableIds, int screenWidth) {
        this.context = context;
        this.drawableIds = drawableIds;
        this.screenWidth = screenWidth;
    }

    @Override
    public int getCount() {
        return drawableIds.length;
    }

    @Override
    public Object getItem(int position) {
        return drawableIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            int size = screenWidth / ((GridView) parent).getNumColumns();
            int padding = size / 10;
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setPadding(padding, padding, padding, padding);
        }
        imageView.setImageResource(drawableIds[position]);
        return imageView;
    }
}
