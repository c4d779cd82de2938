/*
 * Feeds a list with exactly three comment rows, each inflated from the comment item layout. Each
 * new row gets a CommentHolder stored in its tag, so a recycled row skips the view lookups.
 * getView does not write into the holder's views, so every row shows whatever the layout itself
 * holds.
 */
package com.dorrorel.dinner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorrorel.dinner.R;

// 食物评论list适配器
public class DetailFoodRemarksAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;

	public DetailFoodRemarksAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);

	}

	/**
	 * Caches the four child views of one row so they are looked up once per inflated view rather
	 * than on every bind.
	 */
	public final class CommentHolder {
		TextView nameView;
		TextView dateView;
		RatingBar ratingBar;
		TextView remarkView;

		public CommentHolder(View view) {
			nameView = (TextView) view
					.findViewById(R.id.activity_detail_food_comment_text_name);
			dateView = (TextView) view
					.findViewById(R.id.activity_detail_food_comment_date);
			ratingBar = (RatingBar) view
					.findViewById(R.id.activity_detail_food_comment_star);
			remarkView = (TextView) view
					.findViewById(R.id.activity_detail_food_comment_remark);
		}
	}

	/**
	 * Returns the position boxed as an Integer; there is no backing data object.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		// The count is fixed at three and does not depend on any data.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentHolder holder = null;
		// A null convertView means the list has no row to reuse, so one is inflated and tagged
		// with its holder.
		if (convertView == null) {
			convertView = inflater
					.inflate(
							R.layout.activity_siggle_foot_detailed_comment_listview_item,
							null);
			holder = new CommentHolder(convertView);
			convertView.setTag(holder);
		} else {
			// The cast holds because every row this adapter creates gets a CommentHolder tag at
			// inflation.
			holder = (CommentHolder) convertView.getTag();
		}
		return convertView;
	}
}
