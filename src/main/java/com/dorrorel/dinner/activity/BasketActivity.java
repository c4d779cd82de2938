/*
 * Shows the cart as a panel that slides in and then slides out before the activity finishes.
 * onCreate reads two intent flags, fills a list adapter, wires the close, clear and submit
 * buttons, and starts the slide-in. Every way of closing goes through closeWithAnimation, whose
 * out-animation listener calls finish when the animation ends. The isOpened and isClosing flags
 * make close and submit requests do nothing while either animation is playing. In change mode, a
 * confirm dialog can empty the cart before closing.
 */
package com.dorrorel.dinner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.adapter.BasketAdapter;
import com.dorrorel.dinner.app.MulazimApplication;
import com.dorrorel.dinner.dialog.ConfirmDialog2;
import com.dorrorel.dinner.listener.ConfirmListener;
import com.dorrorel.dinner.tools.CartManager;
import com.dorrorel.dinner.util.DensityUtil2;
import com.dorrorel.dinner.view.MaxListView;

public class BasketActivity extends EmptyActivity {

	@BindView(R.id.basket_list)
	MaxListView basketList;
	BasketAdapter adapter;

	@BindView(R.id.all_linear)
	LinearLayout all_linear;

	private Animation inAnimation;
	private Animation outAnimation;
	private AlphaAnimation fadeOutAnimation;
	
	@BindView(R.id.clear_linear)
	LinearLayout clear_linear;
	
	@BindView(R.id.close_view)
	View close_view;
	
	@BindView(R.id.buttom_close_view)
	View buttom_close_view;
	
	@BindView(R.id.c_button)
	View c_button;
	
	@BindView(R.id.shop_count)
    TextView shop_count;
	ConfirmDialog2 clearDialog;
    /**
     * Read from the isChange extra. It decides whether the clear-cart row is shown and is passed
     * to the adapter.
     */
    private boolean changeMode;
    private boolean havePrice;
    private boolean isClosing = false;
    /**
     * Starts true and is cleared when the slide-in ends, so it is true while the panel is still
     * opening.
     */
    private boolean isOpened = true;
    public void updateShopCount() {
    	// Prefixing an empty string passes text rather than an int, which setText would treat as a
    	// resource id.
    	shop_count.setText("" + CartManager.getInstance().getTotalCount());
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_basket);
		ButterKnife.bind(this);
		changeMode = getIntent().getBooleanExtra("isChange", false);
		havePrice = getIntent().getBooleanExtra("havePrice", false);
		adapter = new BasketAdapter(this, changeMode,havePrice);

		basketList.setAdapter(adapter);

		// The list height is half the screen height; for example, a 1920 px tall screen gives 960
		// px.
		int viewHeight = DensityUtil2.getScreenHeight(this) / 2;
		
		basketList.setListViewHeight(viewHeight);
		int itemDim = getResources().getDimensionPixelSize(
				R.dimen.basket_item_height);
		
		if (CartManager.getInstance().getItems().size() <= 6) {
			 CartManager.getInstance().getItems().size();
		}

		
		inAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_in_caret_detail);
		outAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_out_caret_detail);
		
		outAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				isClosing = true;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				isClosing = false;
				// The activity finishes only when the slide-out ends, so the panel is seen
				// leaving.
				finish();
			}
		});
		
		inAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				isOpened = true;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				isOpened = false;
			}
		});
		
		close_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeWithAnimation();
			}
		});
		buttom_close_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeWithAnimation();
			}
		});
		if(changeMode){
			clear_linear.setVisibility(View.VISIBLE);
			clear_linear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The dialog is built on the first click and reused afterward.
					if(clearDialog==null){
						clearDialog = new ConfirmDialog2(BasketActivity.this,
								R.style.dialog,getResources().getString(R.string.backet_all_clear) , new ConfirmListener(){
							@Override
							public void onConfirm() {
								// Clears the cart, refreshes it and refreshes the application's
								// cart state, in that order, before the panel closes.
								CartManager.getInstance().clear();
								CartManager.getInstance().refresh();
								MulazimApplication.getInstance().refreshCart();
								closeWithAnimation();
							}
							
						});
					}
					clearDialog.show();
				}
			});
		}else{
			clear_linear.setVisibility(View.GONE);
		}
		
		
		c_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Ignored while the panel is opening or closing. The result code 112 and the
				// click_submit extra are set before closing, so they are delivered when finish
				// runs at the end of the slide-out.
				if(!isOpened && !isClosing){
					 Intent intent = new Intent();
				     intent.putExtra("click_submit",true);
				     setResult(112,intent);
					closeWithAnimation();
				}
			}
		});
		
		
		
		all_linear.startAnimation(inAnimation);
		AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
		fadeInAnimation.setDuration(300);
		// Attaches the fade to the close area so it runs when the view is next drawn, alongside
		// the panel's slide-in.
		close_view.setAnimation(fadeInAnimation);
		updateShopCount();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back press, including repeats, goes to closeWithAnimation, whose guard makes extra
		// presses harmless.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeWithAnimation();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	public void closeWithAnimation() {
		// The guard keeps a second request from restarting the slide-out. setFillAfter keeps the
		// fade's end state, so the close area stays transparent until finish.
		if(!isClosing && !isOpened){
			shop_count.setVisibility(View.GONE);
			all_linear.startAnimation(outAnimation);
			fadeOutAnimation = new AlphaAnimation(1, 0);
			fadeOutAnimation.setDuration(300);
			fadeOutAnimation.setFillAfter(true);
			close_view.startAnimation(fadeOutAnimation);
		}
	}
	
	private void resetState() {
	}

}
