/*
 * Shows a load-more list below a search bar, where vertical drags on the list slide both views
 * between two fixed positions. onCreate binds the views, installs HomeAdapter, whose row count is
 * the shared itemCount, and registers a load-more listener that posts a delayed message to
 * handler. The handler grows itemCount and tells the list whether more data remains. The touch
 * listener records the press point in lastX and lastY, and on each move it lays out the list and
 * the search bar again within their bands.
 */
package com.dorrorel.dinner.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.util.DensityUtil2;
import com.dorrorel.dinner.view.ALoadMoreListView;

/**
 * test listview
 */
public class ListViewTest extends Activity {
    private int lastX;
    private int lastY;
    private HomeAdapter adapter;
    /**
     * Read by HomeAdapter.getCount and increased by the handler, so the list length follows each
     * completed load.
     */
    private int itemCount = 40;
    @BindView(R.id.recycleview)
    ALoadMoreListView listView;
    @BindView(R.id.search)
    LinearLayout mSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view_test);
        ButterKnife.bind(this);

        adapter = new HomeAdapter();
        listView.setALoadMoreAdapter(adapter);
        listView.setLoadMoreListener(new ALoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                Logger.log("在加载数据呀");
                // The handler ignores the message code, so each load request ends in one
                // handleMessage call three seconds later.
                handler.sendEmptyMessageDelayed(1, 3000);

            }
        });

        //去除边界效果
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // lastY is set only on ACTION_DOWN or when a move is refused, so dy is
                        // measured from that point, not from the previous move.
                        int dx = x - lastX;
                        int dy = y - lastY;
                        // top is 40 dp in pixels and bottom is twice that, so the list's top edge
                        // is kept in the band [top, 2*top]. If dp2px gives 80, the band is 80 to
                        // 160.
                        int top = DensityUtil2.dp2px(ListViewTest.this, 40);
                        int bottom = top * 2;
                        // A move is applied when the new top falls strictly inside the band, when
                        // the current top already does (so a large step is clamped onto an edge),
                        // or when the list sits at the lower edge and the drag goes up.
                        if (isStrictlyBetween(top, bottom, listView.getTop() + dy)) {
                            listView.layout(listView.getLeft(), clamp(top, bottom, listView.getTop() + dy), listView.getRight(), listView.getBottom());
                            // The search bar's top is clamped to [0, top] and its height is kept
                            // at top. With top 80, a bar top of 40 and a dy of 60, the sum 100
                            // clamps to 80 and the bar spans 80 to 160.
                            mSearch.layout(mSearch.getLeft(), clamp(0, top, mSearch.getTop() + dy), mSearch.getRight(), clamp(0, top, mSearch.getTop() + dy) + top);
                        } else if (isStrictlyBetween(top, bottom, listView.getTop())) {
                            listView.layout(listView.getLeft(), clamp(top, bottom, listView.getTop() + dy), listView.getRight(), listView.getBottom());
                            mSearch.layout(mSearch.getLeft(), clamp(0, top, mSearch.getTop() + dy), mSearch.getRight(), clamp(0, top, mSearch.getTop() + dy) + top);
                        } else if (dy < 0 && bottom == listView.getTop()) {
                            listView.layout(listView.getLeft(), clamp(top, bottom, listView.getTop() + dy), listView.getRight(), listView.getBottom());
                            mSearch.layout(mSearch.getLeft(), clamp(0, top, mSearch.getTop() + dy), mSearch.getRight(), clamp(0, top, mSearch.getTop() + dy) + top);
                        } else {
                            lastX = (int) event.getX();
                            lastY = (int) event.getY();
                            return false;
                        }

                        // Consuming the event keeps the list from scrolling its rows while the
                        // layout is being shifted.
                        return true;
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getX();
                        lastY = (int) event.getY();
                        // ACTION_DOWN is recorded but not consumed, so the list still receives the
                        // press.
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Accepts the bounds in either order. clamp(80, 160, 200) gives 160, and clamp(160, 80, 50)
     * gives 80.
     */
    public int clamp(int min, int max, int y) {
        return (min > max) ? (y > min ? min : (y < max ? max : y)) : (y > max ? max : (y < min ? min : y));
    }

    /**
     * The edges count as outside, so isStrictlyBetween(80, 160, 80) is false; that is why the
     * third case in the touch listener handles a list resting on the lower edge.
     */
    public boolean isStrictlyBetween(int min, int max, int y) {
        return (min > max) ? (y < min && y > max) : (y > min && y < max);
    }

    /**
     * Each message adds 15 rows. From 40, the counts go 55 and 70, which report a load error, then
     * 85, which passes 80 and shows no more data.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            itemCount = itemCount + 15;
            if (itemCount > 80) {
                listView.showNoMoreData();
            } else {
                listView.loadError();
            }

        }
    };

    class HomeAdapter extends BaseAdapter {
        /**
         * ListView requires view types to run from 0 up to getViewTypeCount() - 1, which these
         * three values do.
         */
        static final int TYPE_AD = 0;
        static final int TYPE_FLOAT = 1;
        static final int TYPE_ITEM = 2;

        @Override
        public int getCount() {
            return itemCount;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // ListView hands back a convertView only of the same view type, so the holder in its
            // tag always matches the layout inflated for that case.
            ListViewTest.HomeAdapter.MyViewHolder myViewHolder = null;
            int type = getItemViewType(i);

            switch (type) {
                case TYPE_AD:
                    if (convertView == null) {
                        convertView = LayoutInflater.from(ListViewTest.this).inflate(R.layout.item_home_scroll, parent, false);
                        myViewHolder = new ListViewTest.HomeAdapter.MyViewHolder(convertView);
                        convertView.setTag(myViewHolder);
                    } else {
                        myViewHolder = (ListViewTest.HomeAdapter.MyViewHolder) convertView.getTag();
                    }
                    myViewHolder.tv.setText("这是广告");
                    break;

                case TYPE_FLOAT:
                    if (convertView == null) {
                        convertView = LayoutInflater.from(ListViewTest.this).inflate(R.layout.item_home_float, parent, false);
                        myViewHolder = new ListViewTest.HomeAdapter.MyViewHolder(convertView);
                        convertView.setTag(myViewHolder);
                    } else {
                        myViewHolder = (ListViewTest.HomeAdapter.MyViewHolder) convertView.getTag();
                    }
                    myViewHolder.tv.setText("这是标题，要hold 住");
                    break;

                default:
                    if (convertView == null) {
                        convertView = LayoutInflater.from(ListViewTest.this).inflate(R.layout.item_home, parent, false);
                        myViewHolder = new ListViewTest.HomeAdapter.MyViewHolder(convertView);
                        convertView.setTag(myViewHolder);
                    } else {
                        myViewHolder = (ListViewTest.HomeAdapter.MyViewHolder) convertView.getTag();
                    }
                    myViewHolder.tv.setText("要滚动啦");
                    break;


            }
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of distinct values getItemViewType can return.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 gets the scroll layout and only position 1 the float layout, and
            // every later row shares the item layout.
            if (position == 0) {
                return TYPE_AD;
            }
            if (position == 1) {
                return TYPE_FLOAT;
            } else {
                return TYPE_ITEM;
            }
        }

        /**
         * Used here only as a holder for tv, kept in each row's tag. The ButterKnife.bind call
         * fills tv from the row view.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.id_num)
            TextView tv;


            public MyViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }


}
