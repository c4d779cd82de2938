/*
 * Shows a screen telling the user about a bid agent for the city named in the launching intent and
 * offers a hotline call. Tapping the phone icon opens a confirm dialog. Confirming opens the
 * dialer with the number filled in and then closes this screen. ButterKnife fills the views and
 * strings in onCreate, and initViews and callServer both depend on them.
 */
package com.dorrorel.dinner.address;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.BaseActivity;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.dialog.ConfirmDialog2;
import com.dorrorel.dinner.listener.ConfirmListener;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.view.TitleBarListener;

public class BidAgentActivity extends BaseActivity {

    @BindView(R.id.bid_name) TextView tvBidAddress;
    @BindView(R.id.tel_btn) ImageView btnTel;

    @BindString(R.string.bid_agent_title) String title;
    @BindString(R.string.bid_agent_hint) String agentHint;
    @BindString(R.string.mulaizm_hotline_name) String serverName;
    @BindString(R.string.bid_tel_confirm) String bidConfirmText;
    @BindString(R.string.m_cancel) String bidCancelText;

    private String cityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bid_agent);
        // Must run before initViews, which reads title, agentHint and tvBidAddress.
        ButterKnife.bind(this);
        Logger.logInfo("bidagentactivity");
        initViews();
    }

    private void initViews() {
        setTitleLeftIcon(title, R.string.actionbar_icon_arrow);
        setHeaderClickListener(new TitleBarListener() {
            @Override public void onLeftClick() {
                onBackClick();
            }

            @Override public void onRightClick() {

            }

            @Override public void onBackClick() {
                ActivityFinisher.finish(BidAgentActivity.this);
            }
        });
        cityName = getIntent().getStringExtra("city_name");
        // A null or empty city leaves the layout's own text. Otherwise the quote marks depend on
        // the language: for a city X, Uyghur gives «X» followed by the hint, and other languages
        // give 《X》 followed by the hint.
        if (cityName != null && !cityName.equals("")) {
            if (AppContext.getInstance().getSettings().getLanguage().equals("ug")) {
                tvBidAddress.setText("«" + cityName + "» " + agentHint);
            } else {
                tvBidAddress.setText("《" + cityName + "》 " + agentHint);
            }
        }
        // Puts the hotline name on the first line and the number on the second. callServer reads
        // this, so initViews must have run before the button is tapped.
        dialogMessage = serverName + "\n" + "400-0000-000";
    }

    private String dialogMessage;

    @OnClick(R.id.tel_btn) void callServer() {
        ConfirmDialog2 dialog = new ConfirmDialog2(this, R.style.dialog, dialogMessage,
                new ConfirmListener() {

                    @Override public void onConfirm() {

                        dialTel("4000000000");
                    }
                });
        // The dialog title copies whatever the address view shows at that moment.
        dialog.setTitle(tvBidAddress.getText().toString());
        dialog.setConfirmText(bidConfirmText);
        dialog.setCancelText(bidCancelText);
        dialog.setTitleColor(getResources().getColor(R.color.color_pay_choose_title));
        dialog.show();
    }

    private void dialTel(String tel) {
        Logger.logInfo("tel" + tel);

        if (!tel.substring(0).equals("0")
                && tel.length() < 11) {
            TextUtils.isEmpty("");
        }

        Uri telUri = Uri.parse("tel:" + tel);
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call, so no call permission is needed.
        Intent it = new Intent(Intent.ACTION_DIAL, telUri);
        startActivity(it);

        // Closes this screen right after the dialer is launched.
        ActivityTransition.finishWithTransition(this);
    }

}
