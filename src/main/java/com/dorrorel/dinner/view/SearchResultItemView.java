/*
 * A result block listing footCount SearchFootItem rows above a footer that toggles between
 * collapsed and expanded. Collapsed shows only the first row, and the footer text gives a count.
 * Expanded shows every row, and the footer reads as a hide action. init adds the rows, wires the
 * footer toggle and renders the collapsed state. A click on a row only logs that row's index.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.tools.Logger;

public class SearchResultItemView extends LinearLayout implements View.OnClickListener {

    private LinearLayout footList;
    private RelativeLayout footer;
    private TextView footerName;

    private boolean expanded = false;
    /**
     * refreshFooter reaches children 0 to footCount-1, which matches the number of rows init adds.
     */
    private int footCount=3;

    public SearchResultItemView(Context context) {
        super(context);
        init(context);
    }

    public SearchResultItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchResultItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context c) {
        LayoutInflater.from(c).inflate(R.layout.canteen_foot_items, this, true);
        footList = (LinearLayout) findViewById(R.id.linear_foot_list);
        for (int i = 0; i<footCount; i++) {
            RelativeLayout footItem = new SearchFootItem(c);
            // The index stored as a tag is read back as an Integer in onClick.
            footItem.setTag(i);
            footItem.setOnClickListener(this);
            footList.addView(footItem);
        }

        footer = (RelativeLayout) findViewById(R.id.relative_footer);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each footer tap flips the expanded state and redraws the rows and the footer
                // text.
                if (expanded) {
                    expanded = false;
                } else {
                    expanded = true;
                }
                refreshFooter();
            }
        });
        footerName = (TextView) findViewById(R.id.footer_name);
        // Because expanded starts false, the block first appears collapsed.
        refreshFooter();
    }

    @Override
    public void onClick(View view) {
        // The cast requires every clickable row to carry an Integer tag, as init sets.
        Logger.debug("onclick item:" + ((Integer)view.getTag()).intValue());
    }

    private void refreshFooter() {

        if (!expanded) {

            for (int i = 0; i < footCount; i++) {
                // Row 0 stays visible. With footCount 3, rows 1 and 2 are hidden.
                if(i!=0)
                footList.getChildAt(i).setVisibility(GONE);
            }
            // The count passed is the literal 2, which equals the number of hidden rows only while
            // footCount is 3.
            footerName.setText(String.format(getResources().getString(R.string.about_foot_yet),2));
        } else {
            for (int i = 0; i < footCount; i++) {
                footList.getChildAt(i).setVisibility(VISIBLE);
            }
            footerName.setText(getResources().getString(R.string.hide_action));
        }
    }
}
