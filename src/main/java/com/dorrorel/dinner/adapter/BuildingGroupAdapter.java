/*
 * Shows an expandable list in which each group is an index-letter header and each child is a name,
 * both drawn with one text-row layout. Group and child counts read the HeaderGroup list directly.
 * The child whose id equals selectedId is drawn green.
 */
package com.dorrorel.dinner.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.bean.HeaderGroup;

import java.util.List;

/** Streets or buildings grouped under their index letter; the child with selectedId is marked. */
public class BuildingGroupAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<HeaderGroup> groups;
    /**
     * Compared with each child's id on bind; an id that no child has marks nothing.
     */
    private int selectedId;

    public BuildingGroupAdapter(Context context, List<HeaderGroup> groups, int selectedId) {
        this.context = context;
        this.groups = groups;
        this.selectedId = selectedId;
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with a null child list counts as having no children.
        List<?> children = groups.get(groupPosition).getBodyString();
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getBodyString().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getBodyString().get(childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The cast needs the root of item_text_row to be a TextView.
        TextView view = (TextView) row(convertView, parent);
        view.setText(groups.get(groupPosition).getHeaderStr());
        // Colours are set on every bind because a recycled row keeps the last ones it was given.
        view.setTextColor(Color.GRAY);
        view.setBackgroundColor(Color.rgb(0xf2, 0xf2, 0xf2));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = (TextView) row(convertView, parent);
        var child = groups.get(groupPosition).getBodyString().get(childPosition);
        view.setText(child.getName());
        // A recycled row that was marked goes back to dark grey unless this child is the selected
        // one.
        view.setTextColor(child.getId() == selectedId ? Color.rgb(0x2d, 0xb5, 0x6f) : Color.DKGRAY);
        view.setBackgroundColor(Color.WHITE);
        return view;
    }

    /**
     * Reuses the given row when there is one; otherwise it inflates item_text_row without
     * attaching it to the parent.
     */
    private View row(View convertView, ViewGroup parent) {
        return convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_text_row, parent, false);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
