/*
 * Builds the rating form for one order as a list of plain title rows and rating rows created in
 * code. The form has the food count plus seven rows. Each rating row pairs a label, a five-star
 * bar that moves in whole stars, and a remark from remarkOptions chosen by the star count. Scores
 * are kept in the ratings array, indexed by list position, so a rating survives scrolling and
 * rebinding. Each change the user makes is stored, shown, and passed to the RatingChangeListener
 * together with its position.
 */
package com.dorrorel.dinner.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.listener.RatingChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rating form of an order, n = number of foods: 0 restaurant name, 1 packaging, 2 "dishes",
 * 3..n+2 one row per food, n+3 "service", n+4 taste, n+5 hygiene, n+6 speed (the positions
 * OrdersCommentActivity maps to its scores). Ratings start at 5; each rating row shows the remark
 * text of its score.
 */
public class OrdersCommentAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, String>> foodItems;
    private String[] remarkOptions;
    /**
     * Its size sets the number of food rows; foodNames and foodItems only supply the labels.
     */
    private ArrayList<Integer> foodIds;
    private ArrayList<String> foodNames;
    private String restaurantName;
    /**
     * One slot per list position, title positions included; the slots at title positions are never
     * read.
     */
    private float[] ratings;
    private RatingChangeListener listener;

    public OrdersCommentAdapter(Context context, List<Map<String, String>> foodItems, String[] remarkOptions,
                                ArrayList<Integer> foodIds, ArrayList<String> foodNames, String restaurantName) {
        this.context = context;
        this.foodItems = foodItems;
        this.remarkOptions = remarkOptions;
        this.foodIds = foodIds;
        this.foodNames = foodNames;
        this.restaurantName = restaurantName;
        // getCount() depends on foodIds, which is assigned just above, so the array must be sized
        // after it; for example, three foods give ten slots.
        ratings = new float[getCount()];
        java.util.Arrays.fill(ratings, 5);
    }

    public void setOnRatingChangeListener(RatingChangeListener listener) {
        this.listener = listener;
    }

    private int foodCount() {
        return foodIds == null ? 0 : foodIds.size();
    }

    @Override
    public int getCount() {
        // The seven fixed rows around the foods are: restaurant, packaging, dishes heading,
        // service heading, taste, hygiene and speed.
        return foodCount() + 7;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types stop the list view from handing a rating row to a title position; the
        // TextView cast in getView relies on this.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isTitle(position) ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row reacts as a list item; input arrives only through the rating bars.
        return false;
    }

    private boolean isTitle(int position) {
        // With two foods, the title positions are 0, 2 and 5.
        return position == 0 || position == 2 || position == foodCount() + 3;
    }

    private String label(int position) {
        int n = foodCount();
        if (position == 0) {
            return restaurantName;
        } else if (position == 1) {
            return context.getString(R.string.comment_package);
        } else if (position == 2) {
            return context.getString(R.string.comment_foods);
        } else if (position <= n + 2) {
            int i = position - 3;
            // A name from foodNames takes priority. The "name" entry of the matching foodItems map
            // is the fallback, and the label is empty when neither has that index.
            if (foodNames != null && i < foodNames.size()) {
                return foodNames.get(i);
            }
            return foodItems != null && i < foodItems.size() ? foodItems.get(i).get("name") : "";
        } else if (position == n + 3) {
            return context.getString(R.string.comment_service);
        } else if (position == n + 4) {
            return context.getString(R.string.comment_taste);
        } else if (position == n + 5) {
            return context.getString(R.string.comment_hygiene);
        }
        // Every position past n + 5 falls through to the last row, speed.
        return context.getString(R.string.comment_speed);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Ten density-independent pixels in real pixels, for example 20 px at density 2.0.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        if (isTitle(position)) {
            TextView title = convertView == null ? new TextView(context) : (TextView) convertView;
            title.setPadding(padding, padding, padding, padding / 2);
            title.setTextColor(Color.GRAY);
            title.setText(label(position));
            return title;
        }
        // Rating rows are built anew on every call instead of reusing convertView, so a reused bar
        // never keeps the listener of another position.
        LinearLayout row = new LinearLayout(context);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        row.setGravity(android.view.Gravity.CENTER_VERTICAL);
        TextView name = new TextView(context);
        name.setText(label(position));
        name.setTextColor(Color.DKGRAY);
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        RatingBar bar = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
        bar.setIsIndicator(false);
        bar.setNumStars(5);
        bar.setStepSize(1);
        // The bar is set from the stored score, so a row scrolled back into view keeps the user's
        // choice.
        bar.setRating(ratings[position]);
        row.addView(bar);
        final TextView remark = new TextView(context);
        remark.setPadding(padding, 0, 0, 0);
        remark.setText(remark(ratings[position]));
        row.addView(remark);
        // The listener is attached after the setRating above, so restoring the stored value does
        // not trigger it.
        bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only changes made by the user are stored and reported; changes set from code
                // stop here.
                if (!fromUser) {
                    return;
                }
                // At least one star.
                if (rating < 1) {
                    // A touch at the left edge can give zero stars. The bar is pushed back to one
                    // star and the stored score follows.
                    ratingBar.setRating(1);
                    rating = 1;
                }
                ratings[position] = rating;
                remark.setText(remark(rating));
                if (listener != null) {
                    listener.onRatingChanged(position, rating);
                }
            }
        });
        return row;
    }

    private String remark(float rating) {
        // One star maps to the first remark, and so on, clamped to the array. With three remarks,
        // a score of 5 gives (int) 5 - 1 = 4, clamped to 2; a score of 0 gives -1, raised to 0.
        int index = Math.max(0, Math.min(remarkOptions.length - 1, (int) rating - 1));
        // With no remarks the clamp above still yields 0, so only this length check keeps the
        // array lookup from running.
        return remarkOptions.length == 0 ? "" : remarkOptions[index];
    }
}
