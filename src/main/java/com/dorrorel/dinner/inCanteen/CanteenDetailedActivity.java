/*
 * Shows the detail page of one canteen: photos, address, opening hours, description, notice,
 * licence pictures and a favourite heart, with actions to favourite and share it. onCreate binds
 * views, reads restaurant_id and creates the JudgeNumber guard and a FavoritePresenter.
 * fetchCanteen then asks the presenter for the detail, and the presenter answers through the
 * CanteenDetailView callbacks. onCanteenLoaded stores the response in canteenInfo, which the
 * favourite, share and broadcast code all read. Every favourite change, successful or failed, ends
 * in another fetchCanteen so that is_favorite and the heart follow the server.
 */
package com.dorrorel.dinner.inCanteen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.BaseActivity;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.dialog.ShareDialog;
import com.dorrorel.dinner.dialog.ShareDialogListener;
import com.dorrorel.dinner.inCanteen.adapter.LicenseAdapter;
import com.dorrorel.dinner.model.AdvItem;
import com.dorrorel.dinner.response.CanteenDetailResponse;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.tools.ApiUrls;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.tools.PriceFormatter;
import com.dorrorel.dinner.tools.ShareHelper;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.util.DensityUtil2;
import com.dorrorel.dinner.view.AdvLayout;
import com.dorrorel.dinner.view.ErrorView;
import com.dorrorel.dinner.view.GridViewForScrollView;
import com.dorrorel.dinner.view.ICONResizeTextView;
import com.dorrorel.dinner.view.LoadingView;
import com.dorrorel.view.UySyllabelTextView;

import java.util.ArrayList;
import java.util.List;

public class CanteenDetailedActivity extends BaseActivity implements CanteenDetailContract.CanteenDetailView {
    UySyllabelTextView explainText;
    TextView noticeTitle;
    UySyllabelTextView noticeContent;
    UySyllabelTextView addressText;
    UySyllabelTextView messageOther;
    UySyllabelTextView canteenName;
    ICONResizeTextView iconBack;
    private LinearLayout advertLayout;
    LinearLayout backLayout;
    /**
     * Null until onCanteenLoaded first runs; saveCanteen and shareCanteen check it before use.
     */
    private CanteenDetailResponse canteenInfo;
    private GridViewForScrollView picGrid;
    private ShareDialog shareDialog;
    private ShareHelper shareHelper;
    private LicenseAdapter licenseAdapter;
    private FavoritePresenter favoritePresenter;
    @BindView(R.id.detailed_errorview)
    ErrorView detailedErrorview;
    @BindView(R.id.detailed_loading)
    LoadingView detailedLoading;
    @BindView(R.id.detailed_scroll)
    ScrollView detailedScroll;
    @BindView(R.id.icon_like)
    ICONResizeTextView iconSave;
    @BindView(R.id.icon_share)
    ICONResizeTextView iconShare;
    @BindView(R.id.linear_certificate)
    LinearLayout linearCertificate;
    @BindView(R.id.linear_explain)
    LinearLayout linearExplain;
    @BindView(R.id.linear_notice)
    LinearLayout linearNotice;
    @BindView(R.id.grid_line)
    View gridLine;
    /**
     * Created in initViews; it registers the favourite receiver, starts and ends waiting around
     * favourite requests, and has the share dialog attached to it.
     */
    private JudgeNumber loginGuard;
    private int restaurantId;//食堂的ID
    /**
     * Rebuilt on each showShareDialog call and read by the share callbacks when an option is
     * tapped.
     */
    private String shareUrl;
    @BindString(R.string.select_time)
    String xjTime;
    @BindString(R.string.on_time)
    String openTime;
    @BindString(R.string.res_name_str)
    String resName;
    @BindString(R.string.activity_order_detail_address)
    String address;

    //默认加载中
    private final void showLoadingState() {
        // The three page states are exclusive: each one shows exactly one of the loading view, the
        // scroll content and the error view.
        detailedLoading.setVisibility(View.VISIBLE);
        detailedScroll.setVisibility(View.GONE);
        detailedErrorview.setVisibility(View.GONE);
    }

    /**
     * An empty result leaves the current view state unchanged.
     */
    @Override
    public void onEmptyResult() {
    }

    //数据显示
    private final void showContentState() {
        detailedLoading.setVisibility(View.GONE);
        detailedScroll.setVisibility(View.VISIBLE);
        detailedErrorview.setVisibility(View.GONE);
    }

    //加载失败，显示错误视图
    private final void showErrorState() {
        detailedLoading.setVisibility(View.GONE);
        detailedScroll.setVisibility(View.GONE);
        detailedErrorview.setVisibility(View.VISIBLE);
    }

    //加载失败，显示错误视图和错误信息
    public void showErrorMessage(String message) {
        detailedLoading.setVisibility(View.GONE);
        detailedScroll.setVisibility(View.GONE);
        detailedErrorview.setVisibility(View.VISIBLE);
        // Unlike showErrorState, this also sets the error view's loading flag and puts the message
        // in its title.
        detailedErrorview.setShowLoading(true);
        detailedErrorview.setTextTile(message);

    }

    @Override
    public void onLoadFailed(String errorMessage) {
        showErrorMessage(errorMessage);
    }

    @Override
    public void onFavoriteChanged() {

        // Ends the wait started in saveCanteen before reacting to the result.
        loginGuard.finishWaiting();

        //数据尚未刷新，is_favorite为0说明刚刚收藏成功
        if (canteenInfo.getData().getIs_favorite() == 0){
            ToastUtil.show(this, getResources().getString(R.string.save_ok));
        }else{
            ToastUtil.show(this, getResources().getString(R.string.un_save_ok));
        }
        // Reloads the detail so canteenInfo and the heart reflect the new state; until the reload
        // arrives, is_favorite still holds the value from before the change.
        fetchCanteen();
    }

    /**
     * Rebuilt on each load, with one slide per canteen image.
     */
    List<AdvItem> images2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_canteen_in__detailed);
        // Binding must come before showLoadingState, which uses the bound views.
        ButterKnife.bind(this);
        setTranslucentStatus(true);
        // A missing extra falls back to 0, and fetchCanteen then requests id 0.
        restaurantId = getIntent().getIntExtra("restaurant_id", 0);
        initViews();
        // initViews must run first because it creates loginGuard.
        loginGuard.register(this, favoriteReceiver);
        images2 = new ArrayList<AdvItem>();
        // The Handler is created on the thread running onCreate, which is the main thread.
        favoritePresenter = new FavoritePresenter(this, new Handler());
        showProgressDialog();
        setStatusBarDarkMode(true);
        dismissProgressDialog();
        // The loading view stays visible until onCanteenLoaded or onLoadFailed runs.
        showLoadingState();
        fetchCanteen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup follows onCreate's order: first the receiver, then the presenter, and a failure
        // in release is only printed.
        unregisterReceiver(favoriteReceiver);
        try {
            if (favoritePresenter != null) {
                favoritePresenter.release();
                favoritePresenter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //请求食堂详情数据
    private void fetchCanteen() {
        // The URL is the detail base URL with the restaurant id appended; for example, id 12
        // appends "12". Request code 1 and a null third argument go to the presenter.
        favoritePresenter.request(1, ApiUrls.getCanteenDetailUrl() + restaurantId, null);
    }

    //收到广播后切换收藏状态
    private BroadcastReceiver favoriteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Toggles the favourite using the last loaded is_favorite: 0 adds it, and any other
            // value removes it.
            if (canteenInfo.getData().getIs_favorite() == 0) {
                favoritePresenter.addFavorite(canteenInfo.getData().getId());
            } else {
                favoritePresenter.removeFavorite(canteenInfo.getData().getId());
            }
        }
    };

    //收藏
    @OnClick(R.id.icon_like)
    void saveCanteen() {
        // Three guards fall back to the same no_canteen_info toast: no response, no data, or id 0.
        if (canteenInfo != null) {//如果结果不为空
            if (canteenInfo.getData() != null) {//如果data不为空
                if (canteenInfo.getData().getId() != 0) {//如果Id不为0
                    if (canteenInfo.getData().getIs_favorite() == 0) {
                        // Both branches start waiting before the request; onFavoriteChanged or
                        // onFavoriteFailed ends the wait.
                        loginGuard.startWaiting(this);
                        favoritePresenter.addFavorite(canteenInfo.getData().getId());//收藏操作
                    } else {
                        loginGuard.startWaiting(this);
                        favoritePresenter.removeFavorite(canteenInfo.getData().getId());//取消收藏操作
                    }
                } else {
                    //如果ID等于0
                    ToastUtil.show(this, getResources().getString(R.string.no_canteen_info));
                }
            } else {
                //如果data为空
                ToastUtil.show(this, getResources().getString(R.string.no_canteen_info));
            }
        } else {
            //如果结果为空
            ToastUtil.show(this, getResources().getString(R.string.no_canteen_info));
        }
    }

    //分享
    @OnClick(R.id.icon_share)
    void shareCanteen() {
        // Only the presence of a response is checked here; showShareDialog reads its data.
        if (canteenInfo != null) {//结果不为空
            showShareDialog();
        } else {
            //如果结果为空
            ToastUtil.show(this, getResources().getString(R.string.no_canteen_info));
        }
    }

    private void showShareDialog() {
        // The title is the canteen name, the content is its logo string and the icon is empty. The
        // link appends restaurant, bid and category parameters to share_url: share_url S, id 7,
        // bid B and category C give S?restaurant_id=7&bid=B&cat_id=C.
        String shareTitle = "";
        String shareContent = "";
        if (canteenInfo != null) {
            shareTitle = canteenInfo.getData().getName();
            shareContent = canteenInfo.getData().getLogo();
            shareUrl = canteenInfo.getData().getShare_url() + "?restaurant_id=" + restaurantId + "&bid="+AppContext.getInstance().getBid()+"&cat_id="+ AppContext.getInstance().getConfig().getCategoryId();
        }
        final String finalShareTitle = shareTitle;
        final String finalShareContent = shareContent;
        final String finalIcon = "";
        // The first option creates a ShareHelper with 1 and the second with 0; both reuse the
        // values captured above and the shareUrl field.
        shareDialog = new ShareDialog(this, R.style.dialog, new ShareDialogListener() {
            @Override
            public void onShareFirst() {
                if (canteenInfo != null) {
                    shareHelper = new ShareHelper(CanteenDetailedActivity.this, 1,
                            finalShareTitle, finalShareContent, shareUrl, finalIcon);
                }
            }

            @Override
            public void onShareSecond() {
                if (canteenInfo != null) {
                    shareHelper = new ShareHelper(CanteenDetailedActivity.this, 0,
                            finalShareTitle, finalShareContent, shareUrl, finalIcon);
                }
            }
        });
        // The guard receives the dialog before it is shown.
        loginGuard.attachDialog(this, shareDialog);
        shareDialog.show();
    }

    private void initViews() {
        loginGuard=new JudgeNumber(this);
        // These views are looked up by id directly instead of through ButterKnife.
        advertLayout = (LinearLayout) findViewById(R.id.adver_linear);
        addressText = (UySyllabelTextView) findViewById(R.id.canteen_message);
        canteenName = (UySyllabelTextView) findViewById(R.id.canteen_name);
        messageOther = (UySyllabelTextView) findViewById(R.id.canteen_message_other);
        explainText = (UySyllabelTextView) findViewById(R.id.canteen_explain);
        noticeContent = (UySyllabelTextView) findViewById(R.id.canteen_notice_content);
        noticeTitle = (TextView) findViewById(R.id.canteen_notice_title);
        picGrid = (GridViewForScrollView) findViewById(R.id.pic_grid);
        backLayout = (LinearLayout) findViewById(R.id.relative_back);
        // The back area closes the page and plays the close transition.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("iconBackArrow setOnClickIconText");
                CanteenDetailedActivity.this.finish();
                ActivityTransition.playCloseAnimation(CanteenDetailedActivity.this);
            }
        });
    }

    @Override
    public void onFavoriteFailed(String errorMessage) {
        // On failure the wait ends, the detail reloads so the heart matches the server, and the
        // error text is shown as a toast.
        loginGuard.finishWaiting();
        fetchCanteen();
        ToastUtil.show(this, errorMessage);
    }


    public static final String DEFAULT_VALUE="1";

    @Override
    public void onCanteenLoaded(final CanteenDetailResponse response) {
        // Stored first so that later taps and broadcasts see this response.
        canteenInfo = response;
        images2 = new ArrayList<AdvItem>();
        // Each image becomes a slide with url "#", id equal to its index and type -1. With no
        // images, a single placeholder slide (image "#", id -1) is used, so AdvLayout always gets
        // at least one item.
        if(response.getData().getImages()!=null&&response.getData().getImages().size()>0){
            for(int i=0;i<response.getData().getImages().size();i++){
                AdvItem adv=new AdvItem();
                adv.setUrl("#");
                adv.setImg(response.getData().getImages().get(i));
                adv.setId(i);
                adv.setType(-1);
                images2.add(adv);
            }
        }else{
            AdvItem adv=new AdvItem();
            adv.setUrl("#");
            adv.setImg("#");
            adv.setId(-1);
            adv.setType(-1);
            images2.add(adv);
        }
        AdvLayout radioPlayLayout = new AdvLayout(this, images2);
        // Old slides are removed so a reload after a favourite change does not stack a second
        // carousel.
        advertLayout.removeAllViews();
        advertLayout.addView(radioPlayLayout);
        // The height is three quarters of the screen width; for example, a 1080 px wide screen
        // gives 810.
        int advHeight = (DensityUtil2.getScreenWidth(this)) * 3 / 4;
        Logger.debug("advHeight=" + advHeight);
        radioPlayLayout.setAdverHeight(advHeight);
        String local_address = response.getData().getAddress();
        addressText.setText(address + " " + local_address);
        String open_time = "";
        String close_time = "";
        String open = response.getData().getOpen_time();
        String close = response.getData().getClose_time();
        // For language "ug", the formatted closing time comes first: open A and close B are shown
        // as B-A. Other languages show A-B.
        if (AppContext.getInstance().getConfig().getLanguage().equals("ug")) {
            open_time = PriceFormatter.format(close);
            open_time += "-";
            close_time = PriceFormatter.format(open);
            open_time += close_time;
        } else {
            open_time = PriceFormatter.format(open);
            open_time += "-";
            close_time = PriceFormatter.format(close);
            open_time += close_time;
        }
        // The text is the on-time label, a space, the select-time label, a colon, two spaces and
        // the time range.
        String timeMessage = openTime + " " + xjTime + ":  " + open_time;
        messageOther.setText(timeMessage);
        // A null or empty description hides the whole explain block.
        if (response.getData().getDescription() != null && !response.getData().getDescription().equals("")) {
            explainText.setText(response.getData().getDescription());
        } else {
            linearExplain.setVisibility(View.GONE);
        }
        // With no name, the name view keeps its previous text.
        if (response.getData().getName() != null && !response.getData().getName().isEmpty()) {
            canteenName.setText(resName + response.getData().getName());
        }

        // Any exception while reading the notice is printed, and the rest of the page still
        // renders.
        try {
            if (response.getData().getNotice() != null
                    && response.getData().getNotice().getContent() != null
                    && !response.getData().getNotice().getContent().equals("")
                    ) {
                linearNotice.setVisibility(View.VISIBLE);
                noticeContent.setVisibility(View.VISIBLE);
                noticeContent.setText(response.getData().getNotice().getContent());
            } else {
                linearNotice.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tapping a licence picture opens ShowImageActivity with that licence's URL in the "url"
        // extra. With no licences, the certificate block and its divider line are hidden.
        if (response.getData().getLicense() != null && response.getData().getLicense().size() > 0) {
            licenseAdapter = new LicenseAdapter(this, response.getData().getLicense());
            picGrid.setAdapter(licenseAdapter);
            picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //打开证照大图
                    String url = response.getData().getLicense().get(position).getLicense_url();//获取当前的图片的URL
                    Intent intent = new Intent(CanteenDetailedActivity.this, ShowImageActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    ActivityTransition.playOpenAnimation(CanteenDetailedActivity.this);
                }
            });
        } else {
            linearCertificate.setVisibility(View.GONE);
            gridLine.setVisibility(View.GONE);
        }

        //是否收藏视图变化
        if (response.getData().getIs_favorite() == 1){
            iconSave.setText(R.string.str_icon_heart_fill);
            iconSave.setTextColor(Color.RED);
        } else {
            iconSave.setText(R.string.str_icon_heart_no_fill);
            iconSave.setTextColor(Color.WHITE);
        }
        // The page switches to the content view last, after every field has been filled.
        showContentState();
    }
}
