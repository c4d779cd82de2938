/*
 * Shows a paged, pull-to-refresh list of restaurants for the current main category and building,
 * with category, sort and filter pop-ups, and opens a restaurant screen when a row is tapped.
 * initViews wires the list and pinned filter bar, builds a CanteenPresenter and makes the first
 * request; the presenter answers through the CanteenView callbacks below. Fresh results replace
 * canteenData and get a new adapter, while later pages are appended into canteenData's existing
 * item list. The query state (categoryId, sortKey and the three flags) is shared by the request
 * builders and changed by pop-up callbacks, each of which then reloads page 1. currentPage and
 * noMoreData decide whether pulling up asks for another page.
 */
package com.dorrorel.dinner.foot_canteen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.fragment.FragmentBase;
import com.dorrorel.dinner.adapter.CanteenAdapter2;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.bean.CategoryData;
import com.dorrorel.dinner.entity.CanteenResponse;
import com.dorrorel.dinner.dialog.ItemClickListener;
import com.dorrorel.dinner.listener.OnChildCategorySelectedListener;
import com.dorrorel.dinner.http.HttpRequest;
import com.dorrorel.dinner.inCanteen.SinggleCanteenActivity;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.tools.ApiUrls;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.util.ErrorMessages;
import com.dorrorel.dinner.view.ClassificationPopupWindow;
import com.dorrorel.dinner.view.FilterButtonViews;
import com.dorrorel.dinner.view.FilterPopupWindow2;
import com.dorrorel.dinner.view.HorizontalGridView;
import com.dorrorel.dinner.view.OnFilterClickListener;
import com.dorrorel.dinner.view.OnFilterConfirmListener;
import com.dorrorel.dinner.view.OnRetryListener;
import com.dorrorel.dinner.view.SortPopupWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**找店要吃饭*/
public class CanteenFragment extends FragmentBase implements CanteenContract.CanteenView {

    PullToRefreshListView listView;//下拉刷新视图
    CanteenAdapter2 canteenAdapter;
    /**
     * canteenData is the response the adapter is built over and into which later pages are merged;
     * lastData points to the same response and is read when a child category is tapped.
     */
    CanteenResponse canteenData,lastData;
    /**
     * Sent as cat_child_id; 0 until a child category is tapped in the adapter's category row.
     */
    int categoryId = 0;//cat_child_id
    /**
     * Parsed once when the fragment object is constructed; Integer.parseInt throws
     * NumberFormatException if the stored setting is not a whole number, so construction fails in
     * that case.
     */
    int mainCategoryId = Integer.parseInt(AppContext.getInstance().getSettings().getCategoryId());//category_id

    /**
     * Set by the sort pop-up: position 1 gives auto, 2 distance, 3 hot; any other position leaves
     * the previous key in place.
     */
    String sortKey = "auto";//排序  distance:距离最近 auto:默认   hot:热度

    //关于过滤弹窗的各个过滤条件
    int famousFlag = 0;//是否名店
    /**
     * The three filter flags are overwritten together when the filter pop-up is confirmed and are
     * sent by requestFilteredList and loadPage; requestDefaultList sends 0 for all of them
     * instead.
     */
    int isNewFlag = 0;//是否新店
    int prefFlag = 0;//是否优惠
    
    CanteenPresenter presenter;
    /**
     * Shown before fresh filtered requests and dismissed in onCanteenDataLoaded and showErrorView.
     */
    private JudgeNumber loadingDialog;
    private HorizontalGridView categoryGrid;//分类
    private int cachedIndex;

    public static final String SORT_DISTANCE = "distance";
    public static final String SORT_HOT = "hot";
    FilterButtonViews filterButtons;
    CategoryData categoryData;

    /**
     * Set true when a later page comes back with no items; while true, pulling up sends no
     * request. Cleared by each fresh request.
     */
    private boolean noMoreData = false;
    /*是否没有更多数据的标识*/
    private int sortOption=1;//排序
    /**
     * The sort and filter windows are built on first use and reused afterwards, so the values
     * passed to their constructors are those current at that first showing.
     */
    SortPopupWindow sortPopup;
    FilterPopupWindow2 filterPopup;
    ClassificationPopupWindow classificationPopup;
    private int tabIndex;
    private int sortType;

    /**
     * Stores the string under the hello argument key; this class never reads it back.
     */
    public static CanteenFragment newInstance(String hello) {
        CanteenFragment fragment = new CanteenFragment();
        Bundle args = new Bundle();
        args.putString("hello",hello);
        fragment.setArguments(args);
        return fragment;
    }

    /*默认请求处理:分类、排序、筛选*/
    private void requestDefaultList() {
        // Used for the first load and for retry: only the two category IDs and the building come
        // from state, while sort and flags are fixed defaults and page is 1.
        this.noMoreData = false;
        HttpRequest.RequestParams requestParams = new HttpRequest.RequestParams();
        requestParams.put("category_id", mainCategoryId);//主分类ID
        requestParams.put("building_id", AppContext.getInstance().getBuildingId());
        requestParams.put("cat_child_id", categoryId);//子分类ID
        requestParams.put("sort",   "auto");//距离最近是distance   热门是hot   默认auto
        requestParams.put("famous",  0);//名店
        requestParams.put("is_new",   0);//新店
        requestParams.put("pref",  0);//特惠
        requestParams.put("page", 1);//第几页
        presenter.requestData(1, ApiUrls.getRestaurantListUrl(), requestParams);
    }

    /*请求处理：分类、筛选(标签)、排序*/
    private void requestFilteredList() {
        // This sends the current sort and filter state for a fresh listing and shows the loading
        // dialog. It clears noMoreData and sets currentPage back to 1.
        this.noMoreData = false;
        // Resetting here means the next pull-up increments to 2 and asks for page 2.
        currentPage = 1;
        HttpRequest.RequestParams requestParams = new HttpRequest.RequestParams();
        requestParams.put("category_id", mainCategoryId);//主分类ID
        requestParams.put("building_id", AppContext.getInstance().getBuildingId());
        requestParams.put("cat_child_id", categoryId);//子分类ID
        requestParams.put("sort", sortKey);//距离最近是distance   热门是hot   默认auto
        requestParams.put("famous", famousFlag);//名店
        requestParams.put("is_new", isNewFlag);//新店
        requestParams.put("pref", prefFlag);//特惠
        loadingDialog.show(getActivity());
        presenter.requestData(1, ApiUrls.getRestaurantListUrl(), requestParams);
    }
    /*请求处理：分类、筛选(标签)、排序、以及加载更多*/
    private void loadPage(int page) {
        // Same parameters as requestFilteredList plus page, but sent through requestMore, whose
        // result reaches onMoreDataLoaded to be appended rather than replace the list.
        HttpRequest.RequestParams requestParams = new HttpRequest.RequestParams();
        requestParams.put("category_id", mainCategoryId);//主分类ID
        requestParams.put("building_id", AppContext.getInstance().getBuildingId());
        requestParams.put("cat_child_id", categoryId);//子分类ID
        requestParams.put("sort", sortKey);//距离最近是distance   热门是hot   默认auto
        requestParams.put("famous", famousFlag);//名店
        requestParams.put("is_new", isNewFlag);//新店
        requestParams.put("pref", prefFlag);//特惠
        requestParams.put("page", page);//第几页
        presenter.requestMore(1, ApiUrls.getRestaurantListUrl(), requestParams);
    }


    private void initViews() {
        // Created before any request, since requestFilteredList calls show on it.
        loadingDialog = new JudgeNumber(getActivity());
        setOnRetryListener(new OnRetryListener() {
            @Override
            public void onRetry() {
                showLoading();
                requestDefaultList();
            }
        });

        // A floating copy of the filter bar, hidden at first and shown by onScroll once the list
        // has scrolled past its first two rows.
        filterButtons = (FilterButtonViews) findView(R.id.real_filters);
        filterButtons.setVisibility(View.INVISIBLE);
        filterButtons.setFilterClick(new OnFilterClickListener() {
            @Override
            public void onFilterClick(int index) {
                // Index 0 is category, 1 sort, 2 filter; the adapter's in-list bar uses the same
                // mapping.
                if (index == 0) {
                    Logger.debug("showClassificationPopUp");
                    showClassificationPopup(filterButtons);
                } else if (index == 1) {
                    showSortPopup(filterButtons);
                } else if (index == 2) {
                    showFilterPopup(filterButtons);
                    Logger.debug("showFilterPopUp");
                }
            }
        });
        listView = (PullToRefreshListView) findView(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // List positions 0 to 2 are not restaurants, so position 3 is item 0, position
                    // 4 item 1, and so on; lower positions and an empty list are ignored, and any
                    // exception (for example canteenData still null before a load) is caught and
                    // logged.
                    if (position >= 3 && canteenData.getData().getRestaurant_list().getItems().size() > 0) {
                        Intent singgleCanteenIntent = new Intent(getActivity(), SinggleCanteenActivity.class);
                        singgleCanteenIntent.putExtra("restaurant_id", canteenData.getData().getRestaurant_list().getItems().get(position - 3).getId());
                        singgleCanteenIntent.putExtra("restaurant_name", canteenData.getData().getRestaurant_list().getItems().get(position - 3).getName());
                        startActivity(singgleCanteenIntent);
                        ActivityTransition.applyOpenTransition(getActivity());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
        listView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with firstVisibleItem 2 the pinned bar is shown; scrolling back so row
                // 1 or 0 is first hides it again.
                if (firstVisibleItem > 1) {
                    filterButtons.setVisibility(View.VISIBLE);
                } else {
                    filterButtons.setVisibility(View.INVISIBLE);
                }

            }
        });

        // BOTH enables pull-down to refresh and pull-up to load more.
        this.listView.setMode(PullToRefreshBase.Mode.BOTH);
        this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //上拉加载更多
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!noMoreData) {
                    // The page counter advances before the request is sent; loadPage reads it as
                    // the page number.
                    currentPage++;
                    loadPage(currentPage);
                } else {
                    // When the list is exhausted no request is made. The toast and onRefreshComplete() run 500 ms
                    // later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may have been detached during the delay, and
                            // getResources would then fail.
                            if (getActivity() == null) {
                                return;
                            }
                            ToastUtil.show(getActivity(), getResources().getString(R.string.no_more_data));
                            listView.onRefreshComplete();
                        }
                    },500);

                }

            }

            //下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads page 1 with the current category, sort and filter state.
                currentPage = 1;
                requestFilteredList();
                loadingDialog.show(getActivity());
            }
        });
        // The presenter must exist before requestDefaultList runs just below; onDestroyView
        // releases it.
        presenter = new CanteenPresenter(this, new Handler());
        // Each fresh setup starts with no child category chosen.
        categoryId = 0;//初始化默认为0
        showLoading();
        requestDefaultList();
    }

    @Override
    public void showErrorView(String errorCode) {
        // Also called from onCanteenDataLoaded when a response has no data; it ends both the
        // loading dialog and the pull gesture so neither is left open.
        loadingDialog.dismiss();
        Logger.debug("showErrorCodeView=" + errorCode);
        showErrorMessage(errorCode);
        listView.onRefreshComplete();
    }
    /**
     * Page last requested: 1 after onActivityCreated and after fresh filtered loads, advanced by
     * each pull-up while noMoreData is false.
     */
    private int currentPage;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The content layout must be inflated before initViews, which looks up views by ID.
        inflateContentView(R.layout.fragment_canteen);
        currentPage = 1;
        updateHeaderHidden(true);
        initViews();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Detaches the presenter and drops the reference when the view goes away; exceptions
            // from detach are only logged.
            if (presenter != null) {
                presenter.detach();
                presenter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only requests a collection; the runtime may ignore it.
        System.gc();
    }


    /**
     * 显示排序下拉框
     * @param v 参考view
     */
    private void showSortPopup(View v) {
        if (sortPopup == null) {
            sortPopup = new SortPopupWindow(getActivity(),sortOption, new OnFilterClickListener() {
                @Override
                public void onFilterClick(int position) {
                    // The raw position goes into both sortOption and sortType, is mapped to
                    // sortKey, and page 1 is then reloaded with the new sort.
                    sortOption = position;
                    Logger.debug( "sort:>>" + sortOption);
                    sortType = position;
                    if(position == 1){
                        sortKey = "auto";
                    }else if (position == 2){
                        sortKey = "distance";
                    }else if (position == 3){
                        sortKey = "hot";
                    }
                    requestFilteredList();
                }
            });
        }
        // The dismiss listener is set on every showing and clears the highlighted tab on both the
        // pinned bar and the adapter's bar; it calls canteenAdapter, which exists only after a
        // successful first load.
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                filterButtons.resetSelection();
                canteenAdapter.resetFilterBar();
            }
        });
        sortPopup.show(v, 0,
                getActivity().getResources().getDimensionPixelSize(R.dimen.canteen_pop_top_diss));
        sortPopup.refreshSelection();
        // Showing the sort window closes the filter window, and showFilterPopup does the reverse,
        // so at most one of the two stays open.
        if(filterPopup != null){
            filterPopup.dismiss();
        }
    }

    /**
     * 显示店铺分类弹出框
     * @param filterBar 参考view
     */
    private void showClassificationPopup(View filterBar) {
        // Unlike the sort and filter windows, this one is rebuilt from categoryData on every
        // showing and opened with showAsDropDown under the given view.
        classificationPopup = new ClassificationPopupWindow(getActivity(),categoryData);
        classificationPopup.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        classificationPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                filterButtons.resetSelection();
                canteenAdapter.resetFilterBar();
            }
        });
        classificationPopup.showAsDropDown(filterBar, 0,getActivity()
                .getResources().getDimensionPixelSize(R.dimen.canteen_pop_top_diss));
    }

    @Override
    public void onCanteenDataLoaded(CanteenResponse appEntity) {
        // A fresh load replaces canteenData and lastData with the new response and builds a new
        // adapter over it, which drops any pages merged earlier; null data shows the error view
        // instead.
        try {
            loadingDialog.dismiss();
            if (appEntity.getData() != null) {
                showContent();
                canteenData = appEntity;
                lastData = canteenData;
                // If the fragment is detached the response is still stored but no adapter is
                // built.
                if (getActivity() != null) {
                    // The adapter draws an in-list filter bar and child-category row; its filter
                    // clicks also mark the chosen tab on the pinned bar before opening the same
                    // pop-ups.
                    canteenAdapter = new CanteenAdapter2(getActivity(),canteenData,listView
                            , new OnFilterClickListener() {
                        @Override
                        public void onFilterClick(int position) {
                            filterButtons.setSelectPosition(position);
                            if (position == 0) {
                                showClassificationPopup(filterButtons);
                            } else if(position == 1) {
                                showSortPopup(filterButtons);
                            } else if(position == 2) {
                                showFilterPopup(filterButtons);
                            }
                        }
                    },/*中间分类。。。。的点击事件*/new OnChildCategorySelectedListener() {
                        @Override
                        public void onChildCategorySelected(int obj) {
                            if (lastData!=null) {
                                // obj indexes the child categories of the last response; for
                                // example obj 2 takes the ID of the third child, which becomes
                                // cat_child_id for the reload.
                                categoryId = lastData.getData().getChild_categories().get(obj).getId();
                            }
                            if (loadingDialog!=null) {
                                loadingDialog.show(getActivity());
                            }
                            requestFilteredList();
                        }
                    }
                    );
                    listView.setAdapter(canteenAdapter);
                }
            }else {
                showErrorView(ErrorMessages.getEmptyDataMessage());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs even if building the adapter threw, so the pull gesture always ends; any open sort
        // or filter pop-up is then closed.
        listView.onRefreshComplete();
        try {
            if(sortPopup != null){
                sortPopup.dismiss();
            }
            if(filterPopup != null){
                filterPopup.dismiss();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void showMessage(String msg) {
        // Ends the pull gesture as well, so a failed request does not leave the refresh indicator
        // spinning.
        ToastUtil.show(getActivity(), msg);
        listView.onRefreshComplete();
    }


    @Override
    public void onMoreDataLoaded(CanteenResponse moreData) {
        try {
            // A page with items is merged in and clears noMoreData; a page with an empty item list
            // sets noMoreData. A null restaurant_list makes the else-if throw, which the catch
            // reports as a parse error without setting noMoreData.
            if (moreData.getData().getRestaurant_list()!=null&&moreData.getData().getRestaurant_list().getItems().size() > 0) {
                // Paging fields are copied from the new page; the items are then appended in place
                // to the list the adapter was built over, and the adapter is told to redraw.
                canteenData.getData().getRestaurant_list().setPer_page(moreData.getData().getRestaurant_list().getPer_page());
                canteenData.getData().getRestaurant_list().setCurrent_page(moreData.getData().getRestaurant_list().getCurrent_page());
                List<CanteenResponse.CanteenData.RestaurantPage.RestaurantItem> data = canteenData.getData().getRestaurant_list().getItems();
                data.addAll(moreData.getData().getRestaurant_list().getItems());
                canteenData.getData().getRestaurant_list().setItems(data);
                canteenAdapter.notifyDataSetChanged();
                noMoreData = false;
            } else if (moreData.getData().getRestaurant_list().getItems().size() < 1) {
                noMoreData = true;
            }
        } catch (Exception ex) {
            // Any exception while merging is reported as a parse error. onRefreshComplete() still runs below.
            ex.printStackTrace();
            ToastUtil.show(getActivity(), ErrorMessages.getParseErrorMessage());
        }
        listView.onRefreshComplete();
    }

    /**过滤弹窗
     * @param v 参考view
     */
    private void showFilterPopup(View v) {
        Logger.debug("ilook>>showFilterPopUp");
        // Built once with the flags current at that moment; after that, confirmations update the
        // fields through the callback.
        if (filterPopup == null) {
            filterPopup = new FilterPopupWindow2(getActivity(), famousFlag, isNewFlag, prefFlag,
                    new OnFilterConfirmListener() {
                        @Override
                        public void onConfirm(int famousFlag, int isNewFlag, int prefFlag) {
                            // The callback parameters shadow the fields, so the outer instance is
                            // named explicitly.
                            CanteenFragment.this.famousFlag = famousFlag;
                            CanteenFragment.this.isNewFlag = isNewFlag;
                            CanteenFragment.this.prefFlag = prefFlag;
                            requestFilteredList();
                        }
                    });
        }
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                filterButtons.resetSelection();
                canteenAdapter.resetFilterBar();
            }
        });
        filterPopup.show(v, 0,
                getActivity().getResources().getDimensionPixelSize(R.dimen.canteen_pop_top_diss));

        // Showing the filter window closes the sort window, mirroring showSortPopup.
        if(sortPopup != null){
            sortPopup.dismiss();
        }
    }
}
