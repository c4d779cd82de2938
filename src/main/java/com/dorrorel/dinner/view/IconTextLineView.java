/*
 * Inflates a row holding an icon, a title, a sub text, a detail text, a left sub text and top and
 * bottom divider lines, and configures it from IconTextLineView attributes. The row starts with
 * only the title shown among its texts. setSubText switches to the sub and detail texts and
 * showTitleOnly switches back, while setLeftSubText shows or hides its own text independently. The
 * bottom divider is indented on the left, or on the right when the language is "ug".
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.app.AppContext;

public class IconTextLineView extends LinearLayout {

	private ICONResizeTextView iconView;
	private TextView titleText, subText, detailText, leftSubText;
	private View bottomLine;
	private View topLine;
	private boolean showExtra = true;
	private boolean showTopLine = true;
	private boolean showBottomLine = true;

	public IconTextLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public IconTextLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	public IconTextLineView(Context context) {
		super(context);
		initView(context, null);
	}

	public void setLeftSubText(String leftSubText_) {
		// TextUtils.isEmpty treats null and "" alike; both hide the view and leave its old text.
		if (!TextUtils.isEmpty(leftSubText_)) {
			leftSubText.setText(leftSubText_);
			leftSubText.setVisibility(View.VISIBLE);
		} else {
			leftSubText.setVisibility(View.GONE);
		}
	}

	public void setSubText(String subTxt, String detailTxt) {
		titleText.setVisibility(View.GONE);
		subText.setVisibility(View.VISIBLE);
		detailText.setVisibility(View.VISIBLE);
		// Null or empty arguments keep the previous text, which stays visible because visibility
		// is set first.
		if (subTxt != null && !subTxt.equals("")) {
			subText.setText(subTxt);
		}

		if (detailTxt != null && !detailTxt.equals(""))
			detailText.setText(detailTxt);
	}

	private void initView(Context context, AttributeSet attrs) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.icon_text_line_view, this, true);
		iconView = (ICONResizeTextView) view.findViewById(R.id.image);
		titleText = (TextView) view.findViewById(R.id.tv_text);
		detailText = (TextView) view.findViewById(R.id.tv_text1);
		subText = (TextView) view.findViewById(R.id.tv_sub_text);
		subText.setVisibility(View.GONE);
		leftSubText = (TextView) view.findViewById(R.id.tv_sub);
		leftSubText.setVisibility(View.GONE);
		detailText.setVisibility(View.GONE);
		bottomLine = view.findViewById(R.id.bottom_line);
		topLine = view.findViewById(R.id.top_line);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.IconTextLineView);
		CharSequence textRes = a.getText(R.styleable.IconTextLineView_title);
		// Falls back to the str_icon_back_right string resource when the attribute is absent.
		int resId = a.getResourceId(
				R.styleable.IconTextLineView_icon_text_res,
				R.string.str_icon_back_right);
		// getResourceId returns the default for a literal colour, so only a colour resource
		// reference changes the icon colour; otherwise base_color is used.
		int color = a.getResourceId(
				R.styleable.IconTextLineView_icon_text_color, R.color.base_color);

		showExtra = a.getBoolean(R.styleable.IconTextLineView_show_extra, true);
		showTopLine = a.getBoolean(R.styleable.IconTextLineView_show_top_line,
				true);
		showBottomLine = a.getBoolean(
				R.styleable.IconTextLineView_show_bottom_line, true);
		a.recycle();
		titleText.setText(textRes);
		iconView.setText(getResources().getString(resId));
		iconView.setTextColor(getResources().getColor(color));

		if (showTopLine) {
			topLine.setVisibility(View.VISIBLE);
		} else {
			topLine.setVisibility(View.GONE);
		}

		// The cast truncates the dimension to whole pixels.
		int dimension = (int) context.getResources().getDimension(
				R.dimen.one_dp);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, dimension);
		// With show_bottom_line false, the line keeps whatever visibility and params the inflated
		// layout gives it.
		if (showBottomLine) {
			// right-to-left layout: indent the bottom line on the other side
			if (AppContext.getInstance().getLanguageManager().getLanguage()
					.equals("ug")) {
				// setMargins takes left, top, right, bottom, so the icon_text_line_view_47 indent
				// goes on the right here and on the left in the other branch.
				params.setMargins(
						0,
						0,
						context.getResources().getDimensionPixelSize(
								R.dimen.icon_text_line_view_47), 0);
				bottomLine.setLayoutParams(params);
				bottomLine.setVisibility(View.VISIBLE);

			} else {
				params.setMargins(
						context.getResources().getDimensionPixelSize(
								R.dimen.icon_text_line_view_47), 0, 0, 0);
				bottomLine.setLayoutParams(params);
				bottomLine.setVisibility(View.VISIBLE);

			}
		}

	}

	public void showTitleOnly() {
		// Reverses setSubText; sub and detail keep their text for a later setSubText call.
		titleText.setVisibility(View.VISIBLE);
		subText.setVisibility(View.GONE);
		detailText.setVisibility(View.GONE);

	}

}
