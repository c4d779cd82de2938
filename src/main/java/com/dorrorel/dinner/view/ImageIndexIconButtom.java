/*
 * Builds a tile in code as a RelativeLayout, in one of two forms, each with a single-line title
 * centered below an image. The five-argument constructor stacks a text glyph tinted with colorHex
 * and an image loaded from imgUrl in the same top-centered square, with the title below the glyph.
 * The three-argument constructor stacks the loaded image under a round drawable and puts the title
 * below the image. The AttributeSet constructor adds no children, so iconView and context stay
 * null there and setBackrountIconText needs one of the other constructors.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.util.DensityUtil2;
import com.dorrorel.dinner.util.ErrorMessages;
import com.dorrorel.dinner.util.ImageLoader;

public class ImageIndexIconButtom extends RelativeLayout {
	 ICONResizeTextView iconView;
	private String colorHex;
	private String title;
	private static int padding = 10;
	private String subtitle;
	private Context context;
	

	public ImageIndexIconButtom(Context context, String title, String subtitle,
			String colorHex, String imgUrl) {
		super(context);
		// the subtitle argument is not passed on; the field's current value is
		buildIconButton(context, title, this.subtitle, colorHex, imgUrl);
	}
	public ImageIndexIconButtom(Context context, AttributeSet attributes) {
		super(context, attributes);
	}
	private void buildIconButton(Context context, String title,
			String subtitle, String colorHex, String imgUrl) {
		this.title = title;
		this.subtitle = subtitle;
		this.colorHex = colorHex;
		this.context = context;
		WindowManager wm = (WindowManager) context.getSystemService(
				Context.WINDOW_SERVICE);
		// Display width in pixels, used to make the title a fixed share of the screen.
		int width = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		int textsize = context.getResources()
				.getDimensionPixelSize(R.dimen.fiften_dp);
		int piconLlayoutWH =context.getResources().getDimensionPixelSize(R.dimen.fiften_dp);
		int pmargin = context.getResources().getDimensionPixelSize(
				R.dimen.ten_dp);
			
		// The glyph and the image both use the fiften_dp size, which is also the glyph's maximum
		// text size.
		int iconLayoutWH = piconLlayoutWH;
		int margin = pmargin;

		// рисуем иконку сзади
		iconView = new ICONResizeTextView(context);
		iconView.setText(context.getResources().getString(R.string.str_icon_ellipse_bg));
		iconView.setMaxSize(textsize);
		// colorHex must be 6 or 8 hex digits without '#'. Color.parseColor throws
		// IllegalArgumentException otherwise.
		iconView.setTextColor(Color.parseColor("#" + colorHex));
		// Fixed id that lets the title be placed BELOW the glyph.
		iconView.setId(121212);
		RelativeLayout.LayoutParams iconLayout = new RelativeLayout.LayoutParams(
				iconLayoutWH, iconLayoutWH);
		iconLayout.addRule(ALIGN_PARENT_TOP);
		iconLayout.addRule(CENTER_HORIZONTAL);
		iconLayout.setMargins(0, margin, 0, (int) (margin / 2));
		this.addView(iconView, iconLayout);

		// ____________________ Here Add Image_________________________________________
		ImageView imageView=new ImageView(context);
		// Same rules and margins as the glyph, so the loaded image sits exactly over it; being
		// added later, it is drawn on top.
		RelativeLayout.LayoutParams imageLayout = new RelativeLayout.LayoutParams(
				iconLayoutWH, iconLayoutWH);
		imageLayout.addRule(ALIGN_PARENT_TOP);
		imageLayout.addRule(CENTER_HORIZONTAL);
		imageLayout.setMargins(0, margin, 0, (int) (margin / 2));
	
		// A transparent drawable shows while loading and on failure, so the glyph stays visible.
		ImageLoader.loadImage(context, imgUrl, imageView,R.drawable.transparent, R.drawable.transparent);
		this.addView(imageView, imageLayout);

		// Title Of Icon
		TextView textView = new TextView(context);
		textView.setText(title);
		textView.setTypeface(ErrorMessages.getTypeface());
		textView.setTextSize(DensityUtil2.pxToSp(DensityUtil2.dpToPx(context, 12.0f), context));
		textView.setTextColor(context.getResources().getColor(R.color.base_color_text_black));
		textView.setLines(1);
		textView.getPaint().setAntiAlias(true);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(
				(int) (width / 4), DensityUtil2.dpToPx(24, context));
		textLayout.addRule(BELOW, 121212);

		this.addView(textView, textLayout);
	}

	/**
	 * Swaps the glyph for another string resource; iconView and context are set only by the two
	 * build methods.
	 */
	public void setBackrountIconText(int iconId){
		iconView.setText(context.getResources().getString(iconId));
	}
	
	public ImageIndexIconButtom(Context mContext, String title, String imgUrl) {
		super(mContext);
		buildImageButton(mContext, title, imgUrl);
	}
	private void buildImageButton(Context context, String title, String imgUrl) {
		this.title = title;
		this.context = context;
		WindowManager wm = (WindowManager) context.getSystemService(
				Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();

		iconView=new ICONResizeTextView(context);
		iconView.setText("");

		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((int) (width/4)-DensityUtil2.dpToPx(context, padding*3),(int) (width/4)-DensityUtil2.dpToPx(context, padding*3));
		params.addRule(CENTER_HORIZONTAL);

		// Side of the square image, from the saventen dimension.
		int imageLayoutWH = context.getResources().getDimensionPixelSize(R.dimen.saventen);
		
		ImageView img=new ImageView(context);
		ImageView bg=new ImageView(context);
		img.setId(123456);
		// img and bg share this one LayoutParams object, so the round drawable, added second,
		// covers the image square exactly.
		RelativeLayout.LayoutParams imageLayout = new RelativeLayout.LayoutParams(
				imageLayoutWH, imageLayoutWH);
		imageLayout.addRule(ALIGN_PARENT_TOP);
		imageLayout.addRule(CENTER_HORIZONTAL);
		
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		
		bg.setImageResource(R.drawable.round);
		bg.setScaleType(ImageView.ScaleType.FIT_XY);
		// food_load shows while loading and if loading fails.
		ImageLoader.loadImage(context, imgUrl, img,R.drawable.food_load, R.drawable.food_load);
		this.addView(img, imageLayout);		
		this.addView(bg, imageLayout);		
		// Title Of Icon
		TextView textView = new TextView(context);
		textView.setText(title);
		textView.setTypeface(ErrorMessages.getTypeface());
		float onsize=DensityUtil2.pxToSp(DensityUtil2.dpToPx(context, 14.0f),context);
		textView.setTextSize(onsize);
		textView.setTextColor(context.getResources().getColor(R.color.base_color_text_black));
		textView.setLines(1);
		textView.getPaint().setAntiAlias(true);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(
				(int) (width/3), DensityUtil2.dpToPx(24, context));
		textView.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.ten_dp), 0, 0);
		textLayout.addRule(BELOW, 123456);
		this.addView(textView, textLayout);

	}
}
