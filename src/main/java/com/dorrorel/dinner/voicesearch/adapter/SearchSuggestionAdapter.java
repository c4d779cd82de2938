/*
 * Adapter over a list of suggested words. Each row is an inflated item_text_row layout whose root
 * view is used directly as the TextView showing the word.
 */
package com.dorrorel.dinner.voicesearch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrorel.dinner.R;

import java.util.List;

/** Search words suggested for the spoken or typed text, one a row. */
public class SearchSuggestionAdapter extends BaseAdapter {
    private Context context;
    private List<String> words;

    public SearchSuggestionAdapter(Context context, List<String> words) {
        this.context = context;
        this.words = words;
    }


    @Override
    public int getCount() {
        // A null word list counts as empty, so the list shows no rows instead of failing.
        return words == null ? 0 : words.size();
    }

    @Override
    public Object getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is none to recycle; a reused row just gets the new
        // word.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_text_row, parent, false);
        }
        ((TextView) convertView).setText(words.get(position));
        return convertView;
    }
}
