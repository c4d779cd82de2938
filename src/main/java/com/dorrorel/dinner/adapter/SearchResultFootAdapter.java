/*
 * Feeds the food search results with ten identical rows inflated from the food result item layout.
 * A row the list passes back for reuse is returned as it is, with no data bound.
 */
package com.dorrorel.dinner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorrorel.dinner.R;

public class SearchResultFootAdapter extends BaseAdapter{

	Context context;
	
	public SearchResultFootAdapter(Context c) {
		context=c;
	}
	
	@Override
	public int getCount() {
		// The count is a constant, so the list always shows ten rows.
		return 10;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.resulte_foot_item_view, null);
		}
		return convertView;
	}

}
