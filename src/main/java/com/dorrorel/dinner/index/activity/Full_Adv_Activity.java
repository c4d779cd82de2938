/*
 * Shows a full-screen, portrait-locked ad image loaded from the "image_url" extra, with a close
 * button that just finishes the activity. Tapping the image routes by "link_type": 0 opens
 * HelpDetailActivity with "link_url", 1 opens SinggleCanteenActivity with "link_id" as the
 * restaurant id, and 2 opens it with "link_id" as the food id and "store_id" as the restaurant id.
 * Every tap on the image also finishes this activity, so the ad is not left on the back stack.
 */
package com.dorrorel.dinner.index.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.EmptyActivity;
import com.dorrorel.dinner.activity.HelpDetailActivity;
import com.dorrorel.dinner.inCanteen.SinggleCanteenActivity;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.util.ImageLoader;

public class Full_Adv_Activity extends EmptyActivity {
	ImageView adImage;
	ImageButton closeButton;
	private String linkUrl;
	private String shareUrl;
	private int linkId;
	private int storeId;
	private String imageUrl;
	private int linkType;

	private static final int LINK_TYPE_PAGE = 0;
	private static final int LINK_TYPE_RESTAURANT = 1;
	private static final int LINK_TYPE_FOOD = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requests portrait only when another orientation is set, so the call is not repeated when
		// portrait already holds.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_full_adv);
		adImage = (ImageView) findViewById(R.id.image_view);
		closeButton = (ImageButton) findViewById(R.id.closed_bt);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Missing int extras default to 0, so an intent without "link_type" is handled as
		// LINK_TYPE_PAGE and a missing id becomes 0; missing string extras come back null.
		linkId = getIntent().getIntExtra("link_id", 0);
		storeId = getIntent().getIntExtra("store_id", 0);
		linkType = getIntent().getIntExtra("link_type", 0);
		linkUrl = getIntent().getStringExtra("link_url");
		shareUrl = getIntent().getStringExtra("share_url");
		imageUrl = getIntent().getStringExtra("image_url");
		initData();
		ImageLoader.loadImage(this, imageUrl, adImage, R.drawable.transparent, R.drawable.transparent);
		adImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A page link hands "link_url" to HelpDetailActivity, with pageType "adver" and
				// the detail title string.
				if (linkType == LINK_TYPE_PAGE) {//专题打开链接地址
					Intent help = new Intent(Full_Adv_Activity.this, HelpDetailActivity.class);// 跳转到帮助界面
					Bundle b = new Bundle();
					b.putString("title", getResources().getString(R.string.detail_title));
					b.putString("url", linkUrl);
					b.putString("pageType","adver");
					help.putExtras(b);
					startActivity(help);
					ActivityTransition.playOpenAnimation(Full_Adv_Activity.this);

				} else if (linkType == LINK_TYPE_RESTAURANT) {//打开餐厅
					Intent intent = new Intent(Full_Adv_Activity.this, SinggleCanteenActivity.class);
					try {
						intent.putExtra("restaurant_id", linkId);//传入餐厅Id
					} catch (Exception e) {
						e.printStackTrace();
					}
					startActivity(intent);
					ActivityTransition.playOpenAnimation(Full_Adv_Activity.this);
				}else if (linkType == LINK_TYPE_FOOD) {//打开宝贝
					// A food link needs both ids: with link_id=12 and store_id=3, the canteen
					// screen gets food_id 12 and restaurant_id 3.
					Intent intent = new Intent(Full_Adv_Activity.this, SinggleCanteenActivity.class);
					try {
						intent.putExtra("food_id", linkId);//传入宝贝id
						intent.putExtra("restaurant_id",storeId);//传入宝贝对应的餐厅Id
					} catch (Exception e) {
						e.printStackTrace();
					}
					startActivity(intent);
					ActivityTransition.playOpenAnimation(Full_Adv_Activity.this);
				}
				// Runs after every branch, including a linkType outside 0–2, where the tap only
				// closes the ad without opening anything.
				finish();
			}
		});

	}

	private void initData() {

	}
}
