/*
 * A panel showing a grid of stock phrases read from the often_words string array. Tapping a phrase
 * logs it, passes it to the VoiceResultListener if one is set, and hides the panel. The delete
 * icon hides the panel without reporting anything. Both constructors store the context and run the
 * same init, which inflates the layout into this view and wires the grid adapter and click
 * handlers.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.dialog.VoiceResultListener;
import com.dorrorel.dinner.dialog.adapter.NumberGridAdapter;
import com.dorrorel.dinner.tools.Logger;

import java.util.Arrays;
import java.util.List;

public class OftenWordesView extends RelativeLayout {

    View rootView;
    GridViewForScrollView gridView;
    TextView deleteIcon;
    Context context;
    /**
     * This is optional. When it is null, a tap on a phrase only hides the panel.
     */
    private VoiceResultListener wordSelectListener;

    public void setWordsResultListener(VoiceResultListener wordSelectListener) {
        this.wordSelectListener = wordSelectListener;
    }

    private NumberGridAdapter adapter;
    private List<String> words;

    public OftenWordesView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    private void init(final Context context) {
        // Passing this as the root attaches the inflated layout to this view, so rootView is this
        // view and findViewById finds the grid and icon.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_often_view, this);
        gridView = (GridViewForScrollView) rootView.findViewById(R.id.grid);
        deleteIcon = (TextView) rootView.findViewById(R.id.icon_delete);
        deleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });


        // Arrays.asList gives a fixed-size list backed by the resource array. The same list feeds
        // the adapter and the click handler, so a grid position indexes straight into it.
        words = Arrays.asList(context.getResources().getStringArray(R.array.often_words));

        adapter = new NumberGridAdapter(context, words, false);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Logs the tapped position and its phrase.
                Logger.e(position+"---"+words.get(position));
                if(wordSelectListener!=null){
                    wordSelectListener.onResult(words.get(position));
                }
                // The panel is hidden whether or not a listener received the phrase.
                setVisibility(GONE);
            }
        });
    }

    public OftenWordesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

}
