/*
 * Shows the user's feedback conversation and lets them send new feedback by typing or by voice.
 * The presenter loads the items and reports back through onFeedLoaded or showError; the list is
 * then filled through a FeedAdapter and scrolled to its newest entry. The stored "lang" setting
 * picks which of two input widget types is looked up under the same id. submitFeedback reads that
 * widget and appends the text to the list at once. It then asks the presenter to send the text.
 * Scrolling the list or sending hides the keyboard.
 */
package com.dorrorel.dinner.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.BaseActivity;
import com.dorrorel.dinner.model.FeedItem;
import com.dorrorel.dinner.model.FeedResponse;
import com.dorrorel.dinner.dialog.VoiceInputDialog2;
import com.dorrorel.dinner.dialog.VoiceResultListener;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.user.adapter.FeedAdapter;
import com.dorrorel.dinner.util.DensityUtil2;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.dinner.view.SystemUyEditTextView;
import com.dorrorel.dinner.view.TitleBarListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */
public class MyFeedActivity extends BaseActivity implements FootDetailPresenter.FeedView, View.OnClickListener, AbsListView.OnScrollListener {
    public static final String TAG = "MyFeedActivity";
    private static final int DEFAULT_VALUE = 0;

    /**
     * Last text read by submitFeedback.
     */
    String content;
    /**
     * Created in onCreate, then released and nulled in onDestroy.
     */
    FeedPresenter presenter;
    /**
     * 用户头像
     */
    String userAvatar;
    /**
     * Second avatar from the load response; the adapter gets it together with userAvatar.
     */
    String avatar;
    private ListView feedList;

    private EditText editText; // 非UG版输入框
    private Button sendButton;
    /**
     * 设置信息
     */
    private SystemConfig systemConfig;
    /**
     * 反馈信息条目
     */
    FeedEntry currentItem;
    /**
     * 反馈信息列表
     */
    List<FeedEntry> feedEntries;

    /**
     * Replaced in full by onFeedLoaded, and appended to by submitFeedback before
     * notifyDataSetChanged.
     */
    List<FeedItem> feedItems; // 信息列表

    /**
     * Never reassigned in this class, so each load requests page 1.
     */
    private int page = 1;

    /**
     * Read once in onCreate; "ug" selects uyEditText, and any other value selects editText.
     */
    private String lang; // 保存的语言
    /**
     * 适配器
     */
    private FeedAdapter adapter;

    private VoiceInputDialog2 voiceDialog; // 语音输入弹框


    private boolean stateFlag = false;

    private ScrollView scrollView;

    /**
     * Set only when lang is "ug"; otherwise editText is set and this stays null.
     */
    private SystemUyEditTextView uyEditText; // 针对UG版的edt_input
    private ViewGroup.LayoutParams editLayoutParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_feed);
        // Must follow setContentView so the generated binder can find voice_btn in the inflated
        // layout.
        ButterKnife.bind(this);
        systemConfig = new SystemConfig(this);
        // When no language is stored, it defaults to "ug".
        lang = systemConfig.getString("lang", "ug");
        userAvatar = systemConfig.getString("avatar", "");

        presenter = new FeedPresenter(this, new Handler());
        // initView must run before loadData, because onFeedLoaded uses feedList, and it needs
        // lang, which is read above.
        initView();
        initWindow();
        loadData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the send button is handled here; the voice button is wired through the
            // generated binder instead.
            case R.id.btn_send:
                submitFeedback();
                break;
        }
    }

    /**
     * 数据初始化
     */
    private void loadData() {

        presenter.loadFeedback(page);
    }

    /**
     * 界面初始化
     */
    private void initView() {
        initTitleBar(getResources().getString(R.string.feed_back), R.string.actionbar_icon_arrow);
        setTitleBarListener(new TitleBarListener() {
            @Override
            public void onBackClick() {
                ActivityFinisher.finish(MyFeedActivity.this);
            }

            @Override
            public void onTitleClick() {
            }

            @Override
            public void onActionClick() {

            }
        });


        feedEntries = new ArrayList<>();
        feedList = (ListView) findViewById(R.id.feed_list);
        // Both branches look up R.id.edit_content but cast it to different types, so lang must
        // match the widget in the layout.
        if (lang.equals("ug")){
            uyEditText = (SystemUyEditTextView) findViewById(R.id.edit_content);
            // Measuring with UNSPECIFIED specs gives the field's natural height; that height is
            // only logged.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            uyEditText.measure(w, h);
            editLayoutParams = uyEditText.getLayoutParams();
            int height = uyEditText.getMeasuredHeight();
            Logger.e("edit uy content height" + height);
            // Caps the field at 65dp, converted to pixels, so multi-line input scrolls instead of
            // pushing the list up.
            uyEditText.setMaxHeight(DensityUtil2.dipToPx(this, 65));
        }else {
            editText = (EditText) findViewById(R.id.edit_content);
            editText.setMaxHeight(DensityUtil2.dipToPx(this, 65));
        }
        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);

        // Scroll callbacks are used to hide the keyboard when the user drags the list.
        feedList.setOnScrollListener(this);
    }

    /**
     * 刷新ListView
     */
    @Override
    public void onRefresh() {
        // Reloads the same page, which replaces the list with fresh server data.
        presenter.loadFeedback(page);
    }

    public FeedEntry getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前信息
     */
    public void setCurrentItem(FeedEntry currentItem) {
        this.currentItem = currentItem;
    }

    /**
     * 发送反馈信息
     */
    private void submitFeedback() {
        //检测输入内容是否正确
        if (lang.equals("ug")){
            content = uyEditText.getText().toString();
        }else {
            content = editText.getText().toString();
        }
        Log.d(TAG, content);
        if (lang.equals("ug")) {
            // Needs more than 5 characters: "hello" (5) shows the too-short toast, and "hello!"
            // (6) is sent.
            if (content != null && content.length()>5) {
                uyEditText.setText("");
                hideKeyboard(uyEditText);
                Logger.e(content + "---content");
                // The list is still null if no load has returned yet.
                if (feedItems == null) {
                    feedItems = new ArrayList<>();
                }
                // The entry is shown locally before the server call completes.
                feedItems.add(new FeedItem(1, content, JudgeNumber.formatTime(System.currentTimeMillis() * 1000 - 7), 1));
                Logger.e(feedItems.size() + "feed item size");
                // Before the first load returns, the adapter is null, so the entry stays only in
                // feedItems; a later onFeedLoaded replaces that list.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    scrollToBottom();
                }
                // The outcome comes back through the FeedView callbacks.
                presenter.sendFeedback(content);
            } else {
                ToastUtil.show(MyFeedActivity.this,  getResources().getString(R.string.user_feedback_context_short));
            }
        }else {
            // Same steps as the "ug" branch, using editText.
            if (content!= null && content.length()>5) {
                editText.setText("");
                hideKeyboard(editText);
                Logger.e(content + "---content");
                if (feedItems == null) {
                    feedItems = new ArrayList<>();
                }
                feedItems.add(new FeedItem(1, content, JudgeNumber.formatTime(System.currentTimeMillis() * 1000 - 7), 1));
                Logger.e(feedItems.size() + "feed item size");
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    scrollToBottom();
                }
                presenter.sendFeedback(content);
            } else {
                ToastUtil.show(MyFeedActivity.this, getResources().getString(R.string.user_feedback_context_short));
            }


        }
    }

    @Override
    public void onFeedLoaded(FeedResponse m) {
        // Local entries added by submitFeedback are dropped unless the response contains them.
        feedItems = m.getData().getItems();
        Logger.e(feedItems.size() + "feed items size");
        userAvatar = m.getData().getUser_avatar();
        avatar = m.getData().getAvatar();
        // A new adapter is built on each load, using the fresh list and both avatars.
        adapter = new FeedAdapter(this, feedItems, userAvatar, avatar);
        adapter.notifyDataSetChanged();
        feedList.setAdapter(adapter);
        scrollToBottom();
    }

    /**
     * On failure the current list stays unchanged and no message is shown.
     */
    @Override
    public void onLoadFailed(String errorInfo) {
    }

    @Override
    public void showError(String errorInfo) {
        ToastUtil.show(MyFeedActivity.this,  errorInfo);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        Logger.e("scroll" + i);
        // Every scroll-state change, including a return to idle, hides the keyboard of the active
        // field.
        if (lang.equals("ug")) {
            hideKeyboard(uyEditText);
        }else {
            hideKeyboard(editText);
        }
    }

    /**
     * 打开语音输入
     */
    @OnClick(R.id.voice_btn)
    void btnVoice(){
        // false means dictated text is appended to the existing input rather than replacing it.
        showVoiceDialog(false);

    }

    private void showVoiceDialog(final boolean replace) {

        voiceDialog = new VoiceInputDialog2(this, R.style.dialog, replace);
        voiceDialog.setOnResultListener(new VoiceResultListener() {
            @Override
            public String onResult(String result) {
                String s = JudgeNumber.convertText(result);
                Logger.e(result + "result----s" + s);
                String strue = s;
                // Picks the field again from the stored setting, with the same key and default as
                // onCreate.
                if (systemConfig.getString("lang", "ug").equals("ug")) {
                    if (!replace && uyEditText.getText() != null) {
                        Logger.e(uyEditText.getText() + "edit content");
                        // For example, existing "abc" plus dictated "def" gives "abc def".
                        strue = uyEditText.getText() + " " + s;

                    }

                    uyEditText.setText(strue);
                } else {
                    if (!replace && editText.getText() != null) {
                        strue = editText.getText() + " " + s;
                    }

                    editText.setText(strue);
                }
                return null;
            }
        });
        voiceDialog.show();
    }

    /**
     * 隐藏键盘
     *
     * @param v
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token lets one helper hide the keyboard for either input field.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void scrollToBottom() {
        try {
            // Posting waits until the list has processed its new adapter. For example, 8 items
            // select position 7.
            feedList.post(new Runnable() {
                @Override
                public void run() {
                    // An empty adapter is skipped, because setSelection(-1) has no item to show.
                    if (adapter.getCount() > 0) {
                        feedList.setSelection(adapter.getCount() - 1);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (presenter != null) {
                // Released and nulled so no callback work continues after the activity is gone.
                presenter.release();
                presenter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
