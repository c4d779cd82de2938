/*
 * Loads the user's messages and lists them, opening a different screen for each tapped message
 * depending on its type. initViews shows the loading view and calls loadData. On success, loadData
 * parses the body into messageResource with Gson and posts message 1; on failure it posts -3. The
 * handler then either builds the adapter and item-click listener and shows the content, or shows
 * the error view, whose retry starts the load again.
 */
package com.dorrorel.dinner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.adapter.MessageAdapter;
import com.dorrorel.dinner.bean.MessageItem;
import com.dorrorel.dinner.bean.MessageResource;
import com.dorrorel.dinner.http.HttpRequest;
import com.dorrorel.dinner.inCanteen.CanteenActivity;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.tools.ApiUrls;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.view.ErrorView;
import com.dorrorel.dinner.view.LoadingView;
import com.dorrorel.dinner.view.RetryListener;
import com.dorrorel.dinner.view.TitleBarListener;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

public class UserMessageActivity extends BaseActivity {


    private ListView listView;
    LinearLayout listLayout;
    LoadingView loadingView;
    ErrorView errorView;
    Map<String, String> extras;
    MessageItem selectedMessage;
    MessageAdapter messageAdapter;
    MessageResource messageResource;
    List<Map<String, String>> messages;

    /**
     * Bound to the main looper because it is created during construction, so adapter and view work
     * in the cases below runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    messageAdapter = new MessageAdapter(UserMessageActivity.this, messageResource);
                    listView.setAdapter(messageAdapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            Logger.e("listview---clicked" + position + "---");

                            // The clicked position indexes the same message list the adapter was
                            // built from, so position and message line up.
                            selectedMessage = (MessageItem) messageResource.getResource().getMessage().get(position);
                            //跳转到对应页面
                            String type = selectedMessage.getType();
                            // "restaurant" opens the canteen screen and "browser" opens the
                            // message's url in HelpDetailActivity tagged as pageType "message".
                            // Any other type does nothing.
                            if (type.equals("restaurant")) {
                                ActivityFinisher.open(UserMessageActivity.this, CanteenActivity.class);
                            } else if (type.equals("browser")) {
                                Intent intent = new Intent(UserMessageActivity.this, HelpDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("url", selectedMessage.getUrl());
                                bundle.putString("pageType", "message");
                                intent.putExtras(bundle);
                                UserMessageActivity.this.startActivity(intent);
                                ActivityTransition.enterTransition(UserMessageActivity.this);

                            }

                        }
                    });
                    showContentView();
                    break;
                // Only logged; this handler never changes the views for -1.
                case -1:
                    Logger.e("error");
                    break;
                case -3:
                    showErrorView();
                    break;

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_message);
        setupTitle(getResources().getString(R.string.activity_user_message_title), R.drawable.right_arrow);
        setHeaderClickListener(new TitleBarListener() {
            @Override
            public void onBackClick() {
                ActivityFinisher.finish(UserMessageActivity.this);
            }

            @Override
            public void onTitleClick() {

            }

            @Override
            public void onMenuClick() {

            }
        });
        initViews();

    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.activity_user_message_listview);
        listLayout = (LinearLayout) findViewById(R.id.linear_listview);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        errorView = (ErrorView) findViewById(R.id.error_view);
        errorView.setErrorCallback(new RetryListener() {
                                       @Override
                                       public void onRetry() {
                                           showLoadingView();
                                           loadData();
                                       }
                                   }
        );
        showLoadingView();
        loadData();
    }

    private void loadData() {
        HttpRequest.get(ApiUrls.getUserMessagesUrl(), null, handler, new HttpRequest.Callback() {
            @Override
            public void onSuccess(String body) {
                // messageResource is assigned before message 1 is posted because case 1 builds the
                // adapter from it.
                messageResource = new Gson().fromJson(body, MessageResource.class);
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure(int code, String message) {
                handler.sendEmptyMessage(-3);
            }
        });
    }

}
