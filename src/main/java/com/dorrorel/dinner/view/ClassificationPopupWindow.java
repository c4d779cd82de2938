/*
 * Lists one category's child names in the shared single-choice popup. A pick first dismisses the
 * popup, then passes the row position to the listener; that position is also the child's index in
 * getChildren().
 */
package com.dorrorel.dinner.view;

import android.content.Context;

import com.dorrorel.dinner.bean.CategoryData;
import com.dorrorel.dinner.dialog.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/** Sub-categories of a restaurant category; a pick goes to the listener and closes the popup. */
public class ClassificationPopupWindow extends ListPopup {
    private ItemClickListener listener;

    public ClassificationPopupWindow(Context context, CategoryData category) {
        super(context, names(category));
    }

    private static List<String> names(CategoryData category) {
        List<String> names = new ArrayList<>();
        // A null category or a null children list gives an empty popup instead of an exception.
        if (category != null && category.getChildren() != null) {
            for (CategoryData child : category.getChildren()) {
                names.add(child.getName());
            }
        }
        return names;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onItemPicked(int position) {
        dismiss();
        if (listener != null) {
            listener.onItemClick(position);
        }
    }
}
