/*
 * Builds an expandable list straight from the SearchResponse it was given, reading restaurants()
 * afresh on every call rather than copying them. The number of food children per group comes from
 * shownFoods(), which follows each restaurant's active flag, and one extra child after them is the
 * toggle row; getChildView tells the two apart by comparing the position with shownFoods(). After
 * the flags change, refresh() makes the list recount and redraw.
 */
package com.dorrorel.dinner.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.model.SearchResponse;
import com.dorrorel.dinner.util.ImageLoader;

import java.util.List;

/**
 * Search results: a group per restaurant, its matching foods as children. An inactive restaurant
 * shows its first COLLAPSED_FOODS foods; the last child is always the show-all / show-fewer row
 * (SearchResultFragment toggles the restaurant's active flag on it).
 */
public class SearchResultAdapter extends BaseExpandableListAdapter {
    /**
     * Example: a restaurant with 5 foods shows 2 while inactive and all 5 once active; with 1 food
     * it shows 1 either way.
     */
    private static final int COLLAPSED_FOODS = 2;

    private Context context;
    private SearchResponse response;

    public SearchResultAdapter(Context context, SearchResponse response) {
        this.context = context;
        this.response = response;
    }

    /** Redraws after the active flags changed. */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Null when data or search_data is missing; only getGroupCount handles that, and the other
     * methods run only for groups it reported.
     */
    private List<SearchResponse.SearchItem> restaurants() {
        if (response.getData() == null || response.getData().getSearch_data() == null) {
            return null;
        }
        return response.getData().getSearch_data().getItems();
    }

    private int shownFoods(int groupPosition) {
        SearchResponse.SearchItem item = restaurants().get(groupPosition);
        int all = item.getFoods() == null ? 0 : item.getFoods().size();
        return item.isActive() ? all : Math.min(all, COLLAPSED_FOODS);
    }

    @Override
    public int getGroupCount() {
        return restaurants() == null ? 0 : restaurants().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Plus one for the toggle row, so 5 collapsed foods give 3 children and a null or empty
        // food list still gives 1.
        return shownFoods(groupPosition) + 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return restaurants().get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The toggle row has no data object, so it returns null.
        return childPosition < shownFoods(groupPosition) ? restaurants().get(groupPosition).getFoods().get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, consistent with hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group rows can reuse convertView since they all use item_common_row.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_common_row, parent, false);
        SearchResponse.SearchItem item = restaurants().get(groupPosition);
        ImageLoader.loadImage(context, item.getLogo(), (ImageView) row.findViewById(R.id.item_image),
                R.drawable.canteen_load, R.drawable.canteen_load);
        ((TextView) row.findViewById(R.id.item_title)).setText(item.getName());
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Children always inflate a fresh view and ignore convertView, so a recycled toggle row is
        // never bound as a food row or the reverse.
        if (childPosition == shownFoods(groupPosition)) {
            TextView toggle = (TextView) LayoutInflater.from(context).inflate(R.layout.item_text_row, parent, false);
            toggle.setGravity(android.view.Gravity.CENTER);
            // The label follows the current flag: an active restaurant offers fewer foods, an
            // inactive one more.
            toggle.setText(restaurants().get(groupPosition).isActive() ? R.string.search_less_foods : R.string.search_more_foods);
            return toggle;
        }
        View row = LayoutInflater.from(context).inflate(R.layout.item_common_row, parent, false);
        SearchResponse.SearchFood food = restaurants().get(groupPosition).getFoods().get(childPosition);
        // The price is a float joined onto text, so 12.5f shows as ¥12.5 and 12f as ¥12.0.
        ImageLoader.loadImage(context, food.getImage(), (ImageView) row.findViewById(R.id.item_image),
                R.drawable.food_load, R.drawable.food_load);
        ((TextView) row.findViewById(R.id.item_title)).setText(food.getName());
        ((TextView) row.findViewById(R.id.tv_price)).setText("¥" + food.getPrice());
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The toggle row is selectable too, so a click on it reaches the list's child click
        // listener.
        return true;
    }
}
