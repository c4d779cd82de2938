/*
 * Feeds search results with ten identical canteen rows from the home item layout and logs each
 * position as it is requested. A row is inflated only when the list has none to reuse, and no data
 * is bound into it.
 */
package com.dorrorel.dinner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.tools.Logger;

public class SearchResultCanteenAdapter extends BaseAdapter{

	Context context;
	
	public SearchResultCanteenAdapter(Context c) {
		context=c;
	}
	
	@Override
	public int getCount() {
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
		// Logs every call, including calls for recycled rows, which helps show how often the list
		// asks for views.
		Logger.logDebug("getView started:"+position);
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.home_item_view, null);
		}
		return convertView;
	}

}
