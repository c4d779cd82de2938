/*
 * Shows a list that ends in a load-more footer row and asks for the next page when that footer is
 * drawn. setALoadMoreAdapter wraps the caller's adapter in ALoadMoreAdapter, which adds the footer
 * as one extra position with its own view type. The shared state field sets the footer's text and
 * spinner. Drawing the footer in Normal calls startRefresh, which switches to Refreshing and calls
 * onLoadMore. The caller later reports loadError or showNoMoreData.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrorel.dinner.R;

public class ALoadMoreListView extends ListView {
    public interface LoadMoreListener{
        void onLoadMore();
    }

    public enum LoadState{
        Normal,
        Refreshing,
        NoMoreDate,
        ErrorHappend
    }

    public LoadMoreListener getLoadMoreListener() {
        return loadMoreListener;
    }

    private LoadMoreListener loadMoreListener;
    private ALoadMoreAdapter adapter;
    private Context context;

    /**
     * The last count given by getCount, wrapped items plus the footer; loadError compares against
     * it.
     */
    private int itemCount=0;

    private LoadState state = LoadState.Normal;

    public void setALoadMoreAdapter(BaseAdapter adapter){
        this.adapter = new ALoadMoreAdapter(adapter);

        setAdapter(this.adapter);
    }

    public void setLoadMoreListener(LoadMoreListener loadmoreListener){
        this.loadMoreListener = loadmoreListener;
    }

    public ALoadMoreListView(Context context) {
        super(context);
        setContext(context);
    }

    /**
     * If the wrapped count is unchanged since the last getCount, the error shows in the footer.
     * Otherwise the state returns to Normal, so drawing the footer loads again. The adapter must
     * be set first.
     */
    public void loadError() {
        state = LoadState.Normal;
        if(itemCount==adapter.wrappedAdapter.getCount()+1){
            state = LoadState.ErrorHappend;
        }

        adapter.notifyDataSetChanged();
    }

    public void showNoMoreData() {
        // While in this state the footer hides its spinner and starts no load.
        state = LoadState.NoMoreDate;

        adapter.notifyDataSetChanged();
    }

    public class ALoadMoreAdapter extends BaseAdapter{
        class LoadMoreViewHolder{
            @BindView(R.id.id_num) TextView tv;
            @BindView(R.id.progress) ProgressBar progressBar;
            public LoadMoreViewHolder(View v){
                ButterKnife.bind(this, v);
            }
        }
        private final BaseAdapter wrappedAdapter;

        public ALoadMoreAdapter(BaseAdapter baseAdapter){
            this.wrappedAdapter = baseAdapter;
        }

        @Override
        public int getViewTypeCount() {
            return wrappedAdapter.getViewTypeCount()+1;
        }

        @Override
        public int getItemViewType(int position) {
            // The footer sits at position wrappedCount and uses type number wrappedViewTypeCount,
            // one past the wrapped types, so recycled views are never mixed.
            return (position == wrappedAdapter.getCount()) ? wrappedAdapter.getViewTypeCount() : wrappedAdapter.getItemViewType(position);
        }

        @Override
        public int getCount() {
            // Records the count as a side effect, which loadError relies on.
            itemCount = wrappedAdapter.getCount()+1;
            return itemCount;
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
            int itemViewType = getItemViewType(position);
            if (itemViewType == wrappedAdapter.getViewTypeCount()) {
                LoadMoreViewHolder holder;
                // Footer views are inflated once and reused through the holder stored in their
                // tag.
                if(convertView == null){
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_loadmore, parent, false);
                    holder = new LoadMoreViewHolder(convertView);
                    convertView.setTag(holder);
                }else{
                    holder = (LoadMoreViewHolder) convertView.getTag();
                }

                if(state == LoadState.Refreshing) {
                    holder.progressBar.setVisibility(VISIBLE);
                    holder.tv.setText(getResources().getString(R.string.pull_to_refresh_refreshing_label));
                }else if(state == LoadState.NoMoreDate){
                    holder.progressBar.setVisibility(GONE);
                    holder.tv.setText(getResources().getString(R.string.no_more_data));
                }else if(state == LoadState.Normal){
                    holder.progressBar.setVisibility(VISIBLE);
                    holder.tv.setText(getResources().getString(R.string.whait_a_minute));
                    // Drawing the footer in Normal starts the next load; the Refreshing state set
                    // there stops later redraws from starting another.
                    startRefresh();
                } else if(state == LoadState.ErrorHappend){
                    holder.tv.setText(getResources().getString(R.string.pull_to_refresh_refreshing_label));
                    holder.progressBar.setVisibility(GONE);
                    // The footer shows the error once with no spinner, then returns to Normal so
                    // its next draw tries again.
                    state = LoadState.Normal;
                }

                return convertView;
            }

            return wrappedAdapter.getView(position, convertView, parent);
        }
    }

    public void startRefresh(){
        // 显示加载状态，并在onLoadMore中实现更新数据的操作
        state = LoadState.Refreshing;
        adapter.notifyDataSetChanged();
        if(loadMoreListener != null){
            loadMoreListener.onLoadMore();
        }
    }

    public ALoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public ALoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }
}
