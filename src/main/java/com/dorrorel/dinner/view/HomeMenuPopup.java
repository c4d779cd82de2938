/*
 * Builds the home menu in code, one text row per ROWS entry. Each row gets that entry's view id so
 * that the one shared click listener can tell the rows apart. The scrolled flag picks a white
 * panel with dark grey text or a translucent black panel with white text. The popup is focusable
 * and closes on an outside touch.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrorel.dinner.R;

/**
 * Menu of the home screen's right button: top up, add a restaurant, search, feedback (rows carry the
 * ids the click listener switches on). Dark over the banner, light once the list has scrolled.
 */
public class HomeMenuPopup extends PopupWindow {
    /**
     * Each pair holds a view id, then a string resource. The order of the pairs is the
     * top-to-bottom order of the menu.
     */
    private static final int[][] ROWS = {{R.id.layout_add_money, R.string.menu_add_money},
            {R.id.layout_add_canteen, R.string.menu_add_canteen}, {R.id.layout_search, R.string.menu_search},
            {R.id.layout_feedback, R.string.menu_feedback}};

    public HomeMenuPopup(Context context, boolean scrolled, View.OnClickListener listener) {
        super(new LinearLayout(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout content = (LinearLayout) getContentView();
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(scrolled ? Color.WHITE : 0xCC000000);
        // 12 dp in pixels: at density 2.0 this is 24 px, giving 24 px of vertical and 48 px of
        // horizontal padding.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int[] row : ROWS) {
            TextView item = new TextView(context);
            item.setId(row[0]);
            item.setText(row[1]);
            item.setTextColor(scrolled ? Color.DKGRAY : Color.WHITE);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setOnClickListener(listener);
            content.addView(item);
        }
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void show(HomeRightMenu anchor) {
        showAsDropDown(anchor);
    }
}
