/*
 * Turns a FoodResponse2 into one list row per food kind. Each row is built from scratch as a
 * vertical LinearLayout holding the kind's name and its foods, three to a line. Every food cell
 * shows a center-cropped image loaded through ImageLoader and the food name. A tap reports the
 * kind's position and the food's index within it to OnFoodItemClickListener. convertView is never
 * reused, so each bind creates new views.
 */
package com.dorrorel.dinner.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.entity.FoodResponse2;
import com.dorrorel.dinner.foot_canteen.OnFoodItemClickListener;
import com.dorrorel.dinner.util.ImageLoader;

/** One row per food kind: its name, then its foods in lines of FOODS_PER_ROW (image and name). */
public class FoodAdapter extends BaseAdapter {
    private static final int FOODS_PER_ROW = 3;

    private Activity activity;
    private FoodResponse2 data;
    private OnFoodItemClickListener listener;

    public FoodAdapter(Activity activity, FoodResponse2 data, OnFoodItemClickListener listener) {
        this.activity = activity;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Null data or a null item list yields zero rows.
        return data.getData() == null || data.getData().getItems() == null ? 0 : data.getData().getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return data.getData().getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout group = new LinearLayout(activity);
        group.setOrientation(LinearLayout.VERTICAL);
        // 8 dp in pixels; it pads the row, half of it pads each cell, and ten times it sets the
        // image height, so images are 80 dp tall at any density.
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        group.setPadding(padding, padding, padding, padding);
        var kind = data.getData().getItems().get(position);
        TextView title = new TextView(activity);
        title.setText(kind.getName());
        group.addView(title);
        var foods = kind.getFoods();
        LinearLayout line = null;
        for (int i = 0; foods != null && i < foods.size(); i++) {
            // A new line starts at foods 0, 3, 6 and so on; 4 foods give a line of 3 and a line of
            // 1.
            if (i % FOODS_PER_ROW == 0) {
                line = new LinearLayout(activity);
                group.addView(line);
            }
            // Final copy so each cell's listener keeps its own food index next to the captured row
            // position.
            final int foodIndex = i;
            LinearLayout cell = new LinearLayout(activity);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding * 10));
            ImageLoader.loadImage(activity, foods.get(i).getImage(), image, R.drawable.food_load, R.drawable.food_load);
            TextView name = new TextView(activity);
            name.setGravity(Gravity.CENTER);
            name.setText(foods.get(i).getName());
            cell.addView(name);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFoodItemClick(position, foodIndex);
                }
            });
            // Zero width with weight 1 splits each line into equal cells.
            line.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // Fills the last line up to three cells with empty weighted views so a short line keeps
        // full-line cell widths, e.g. 2 fillers after 1 food; with no foods line is null, and
        // starting at FOODS_PER_ROW skips the loop.
        for (int i = line == null ? FOODS_PER_ROW : line.getChildCount(); i < FOODS_PER_ROW; i++) {
            line.addView(new View(activity), new LinearLayout.LayoutParams(0, 0, 1));
        }
        return group;
    }
}
