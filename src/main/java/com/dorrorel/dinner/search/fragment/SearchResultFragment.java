/*
 * Lists the search results for one category and keyword in a pull-to-refresh expandable list. Each
 * group is a result item and its children come from that item's foods, with the last child acting
 * as a toggle row. newInstance stores the category id and keyword. onViewCreated reads them back
 * from the arguments, and initList creates the presenter and starts the first search. The
 * presenter calls back showResults for a first page, which builds a new adapter, and appendResults
 * for later pages, which merges items into the stored response. Pull-down restarts at page 1.
 * Pull-up fetches the next page only while requestInFlight is true, and showError clears that
 * flag.
 */
package com.dorrorel.dinner.search.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.fragment.FragmentBase;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.model.SearchResponse;
import com.dorrorel.dinner.inCanteen.SinggleCanteenActivity;
import com.dorrorel.dinner.search.adapter.SearchResultAdapter;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.util.ErrorMessages;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

public class SearchResultFragment extends FragmentBase implements SearchResultContract.View{

     /**
      * Created in showResults; the child click handler and updateList both use it, so they depend
      * on showResults having run first.
      */
     SearchResultAdapter listAdapter;
    PullToRefreshExpandableListView  refreshList;
    /**
     * requestInFlight is set true whenever a first-page search starts and cleared by showError; it
     * decides whether pull-up loads another page.
     */
    private boolean isInitialized, requestInFlight, isFirstLoad = false;
    private int savedFirstVisiblePosition;
    private View emptyView, placeholderView;
    /**
     * pageNumber starts at 1, goes up by one on each pull-up that loads, and is reset to 1 on
     * pull-down.
     */
    private int categoryId,pageNumber = 1,lastIndex;
    private String keyword;
    private SearchFragmentPresenter presenter;
    /**
     * Holds every item shown so far; appendResults calls add() on the item list it returns.
     */
    private SearchResponse searchResponse;

    private void initList() {
        presenter= new SearchFragmentPresenter(SearchResultFragment.this,new Handler());
        refreshList = (PullToRefreshExpandableListView) findView(R.id.pull_list_view);
        // BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next page.
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);

        refreshList.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                // The last child of a group is a toggle row, not a food. With 3 children,
                // childPosition 2 flips the item's active flag and rebuilds the list, while
                // positions 0 and 1 open the canteen.
                if (listAdapter.getChildrenCount(groupPosition) - 1 == childPosition) {
                    if (searchResponse.getData().getSearch_data().getItems().get(groupPosition).isActive()) {
                        searchResponse.getData().getSearch_data().getItems().get(groupPosition).setActive(false);
                    } else {
                        searchResponse.getData().getSearch_data().getItems().get(groupPosition).setActive(true);
                    }
                    updateList(searchResponse);
                } else {
                    Intent intent = new Intent(getActivity(), SinggleCanteenActivity.class);
                    intent.putExtra("restaurant_id", searchResponse.getData().getSearch_data().getItems().get(groupPosition).getId());
                    intent.putExtra("food_id", searchResponse.getData().getSearch_data().getItems().get(groupPosition).getFoods().get(childPosition).getId());
                    Logger.debug("food_id=" + searchResponse.getData().getSearch_data().getItems().get(groupPosition).getFoods().get(childPosition).getId());
                    intent.putExtra("restaurant_name", searchResponse.getData().getSearch_data().getItems().get(groupPosition).getName());
                    // Besides passing the ids and name as extras, this stores the item's category
                    // id as a string in the shared app config.
                    AppContext.getInstance().getConfig().setCategoryId("" + searchResponse.getData().getSearch_data().getItems().get(groupPosition).getCategory_id());
                    startActivity(intent);
                    ActivityTransition.animateEnter(getActivity());
                }
                return true;
            }
        });
        // Tapping a group header opens the canteen without a food id. Returning true consumes the
        // click, so the default expand or collapse on group tap does not happen.
        refreshList.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Intent intent = new Intent(getActivity(), SinggleCanteenActivity.class);
                intent.putExtra("restaurant_id", searchResponse.getData().getSearch_data().getItems().get(groupPosition).getId());
                intent.putExtra("restaurant_name", searchResponse.getData().getSearch_data().getItems().get(groupPosition).getName());
                startActivity(intent);
                ActivityTransition.animateEnter(getActivity());
                return true;
            }
        });
        refreshList.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Remember the first visible position once scrolling stops.
                if (scrollState == SCROLL_STATE_IDLE) {
                    savedFirstVisiblePosition = refreshList.getRefreshableView().getFirstVisiblePosition();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


            }
        });
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // While requestInFlight is false, no request is sent. After 1000 ms the refresh
                // indicator is stopped and a no-more-data toast is shown.
                if (requestInFlight) {
                    ++pageNumber;
                    presenter.search(categoryId, keyword,pageNumber);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshList.onRefreshComplete();
                            ToastUtil.show(getContext(), ErrorMessages.getNoMoreDataMessage());
                        }
                    },1000);
                }

            }
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Reloading page 1 with the two-argument search also turns paging back on after an
                // earlier error.
                pageNumber = 1;
                requestInFlight = true;
                presenter.search(categoryId, keyword);
            }
        });
        showLoading();
        requestInFlight = true;
        // The first load runs as soon as the list and listeners are set up, with the loading view
        // shown.
        presenter.search(categoryId, keyword);
    }
    @Override
    public void showError(String message) {
        // Stops further pull-up paging until the next pull-down, and ends any running refresh
        // animation.
        requestInFlight = false;
        refreshList.onRefreshComplete();
        ToastUtil.show(getActivity(), message);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (presenter != null) {
                presenter.destroy();
                presenter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The content must be inflated before initList looks up the list view through findView.
        inflateContentView(R.layout.fragment_search_result);
        updateHeaderHidden(true);
        Bundle args = getArguments();
        if (args != null) {
            // The current field values (set by newInstance) are the defaults, and the Bundle
            // values take priority, so a fragment recreated by the system still gets its category
            // and keyword.
            categoryId = args.getInt("categoryId", categoryId);
            keyword = args.getString("keyword", keyword);
        }
        initList();
    }

    @Override
    public void showMessage(String message) {
        refreshList.onRefreshComplete();
        showErrorMessage(message);
    }

    @Override
    public void appendResults(SearchResponse response) {
        refreshList.onRefreshComplete();
        // Each new item is marked inactive and appended to the stored response, so earlier items
        // keep their state and the list keeps growing across pages.
        int size = response.getData().getSearch_data().getItems().size();
        for(int i = 0; i<size; i++){
            response.getData().getSearch_data().getItems().get(i).setActive(false);
            searchResponse.getData().getSearch_data().getItems().add(response.getData().getSearch_data().getItems().get(i));
        }
        updateList(searchResponse);
    }

    /**
     * Refreshes the adapter. Collapsing and then expanding every group leaves all groups open,
     * with their children rebuilt from the changed data.
     */
    private void updateList(SearchResponse response) {
        searchResponse = response;
        listAdapter.refresh();
        int count =  listAdapter.getGroupCount();
        for(int i = 0; i< count; i++){
            refreshList.getRefreshableView().collapseGroup(i);
            refreshList.getRefreshableView().expandGroup(i);
            if(refreshList.getRefreshableView().isGroupExpanded(i)){
                refreshList.getRefreshableView().collapseGroup(i);
                refreshList.getRefreshableView().expandGroup(i);
            }
        }
    }

    @Override
    public void showResults(SearchResponse response) {
        refreshList.onRefreshComplete();
        searchResponse = response;
        // A fresh first page starts with every item inactive.
        for(int i = 0; i< searchResponse.getData().getSearch_data().getItems().size(); i++){
            searchResponse.getData().getSearch_data().getItems().get(i).setActive(false);
        }
        Logger.debug("showCodeSuccess" + searchResponse.getData().getSearch_data().getItems().size());
        // A new adapter is built on every first-page result, so a pull-down replaces the whole
        // list instead of appending to it.
        listAdapter = new SearchResultAdapter(getActivity(), searchResponse);
        refreshList.getRefreshableView().setAdapter(listAdapter);
        // Removes the default group arrow and row dividers from the list.
        refreshList.getRefreshableView().setGroupIndicator(null);
        refreshList.getRefreshableView().setDivider(null);

        int count =  listAdapter.getGroupCount() -1;
        for (int i = 0; i<count; i++) {
            refreshList.getRefreshableView().expandGroup(i);
        }
        listAdapter.refresh();
        updateList(searchResponse);
        // The content view is shown only after the adapter is attached and the groups are
        // expanded.
        showContent();
    }


    /**
     * categoryId and keyword are assigned straight to the fields and also kept in the arguments
     * Bundle, so they survive recreation.
     */
    public static SearchResultFragment newInstance(int categoryId, String keyword) {
        SearchResultFragment searchResultFragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putInt("categoryId", categoryId);
        args.putString("keyword", keyword);
        searchResultFragment.setArguments(args);
        searchResultFragment.categoryId = categoryId;
        searchResultFragment.keyword = keyword;
        return searchResultFragment;
    }

}
