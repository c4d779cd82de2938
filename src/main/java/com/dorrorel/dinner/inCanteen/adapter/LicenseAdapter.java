/*
 * Grid adapter that shows each license of a restaurant as a cropped image loaded from its URL. A
 * null list counts as empty. Cells are ImageViews built in code and reused when the grid hands one
 * back.
 */
package com.dorrorel.dinner.inCanteen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.response.CanteenDetailResponse;
import com.dorrorel.dinner.util.ImageLoader;

import java.util.List;

/** Pictures of a restaurant's licenses in a grid; tapping one opens it (in the activity). */
public class LicenseAdapter extends BaseAdapter {
    private Context context;
    private List<CanteenDetailResponse.License> licenses;

    public LicenseAdapter(Context context, List<CanteenDetailResponse.License> licenses) {
        this.context = context;
        this.licenses = licenses;
    }

    @Override
    public int getCount() {
        return licenses == null ? 0 : licenses.size();
    }

    @Override
    public Object getItem(int position) {
        return licenses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because every view this adapter returns is an ImageView, so a recycled
        // convertView is one as well.
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(context);
            // 90 dp converted to pixels: at density 2.0 the cell is 180 px tall, at 3.0 it is 270
            // px.
            int height = (int) (90 * context.getResources().getDisplayMetrics().density);
            image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Runs for reused cells too, so a recycled cell gets the image of its new position; the
        // same drawable fills both placeholder slots.
        ImageLoader.loadImage(context, licenses.get(position).getLicense_url(), image,
                R.drawable.canteen_load, R.drawable.canteen_load);
        return image;
    }
}
