/*
 * A pager page that reads its title from the arguments Bundle built by newInstance and fills a
 * ListView with 50 rows labelled with that title. The list has the id
 * id_stickynavlayout_innerscrollview, which StickyNavLayout looks up to find the page's scrolling
 * view.
 */
package com.dorrorel.dinner.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorrorel.dinner.R;

import java.util.ArrayList;
import java.util.List;

public class TabFragment extends Fragment {
	public static final String KEY_TITLE = "title";
	/**
	 * Kept when the fragment has no arguments, for example when it is created without newInstance.
	 */
	private String title = "Defaut Value";
	private ListView listView;

	private List<String> items = new ArrayList<String>();

	public static TabFragment newInstance(String title) {
		TabFragment tabFragment = new TabFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_TITLE, title);
		tabFragment.setArguments(bundle);
		return tabFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		if( getArguments() != null )
		{
			title = getArguments().getString( KEY_TITLE );
		}
	}
	
	@Override
	public View onCreateView( LayoutInflater inflater , ViewGroup container, Bundle savedInstanceState )
	{
		View layout = inflater.inflate( R.layout.fragment_tab , container , false);
		
		listView = (ListView)layout.findViewById( R.id.id_stickynavlayout_innerscrollview );
		
		// Cleared first because onCreateView can run again when the fragment's view is recreated,
		// and the rows would otherwise double.
		items.clear();
		for( int loop = 0; loop < 50; loop++ )
		{
			// For example, the title "A" gives the rows "A -> 0" through "A -> 49".
			items.add(title + " -> " + loop );
		}
		
		// 50 项 显示 title
		ArrayAdapter<String> adapter = new ArrayAdapter<String>( getActivity() , R.layout.item , R.id.id_info , items ) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return super.getView(position, convertView, parent);
			}
		};
		listView.setAdapter(adapter);
		
		return layout;
	}
}
