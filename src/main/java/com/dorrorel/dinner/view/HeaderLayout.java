/*
 * Builds a title bar by inflating a shared header layout into this LinearLayout, then filling its
 * left and right containers with buttons, plain text or icon text chosen by applyTitleStyle. The
 * setTitleAnd... methods come after that choice: they set the centred title through
 * setDefaultTitle, write text, images or colours into whichever child views the style created, and
 * change the containers' visibility. Taps on the added views go through two listener routes, the
 * onLeft/onRight interfaces stored by the setters and a TitleBarListener stored by setHeaderClick,
 * and each kind of added view decides which of the two it calls. Child view fields hold the last
 * inflated views, so they stay null until a style that creates them is applied.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.util.DensityUtil2;

public class HeaderLayout extends LinearLayout {

	
    /**
     * Callback for left-side taps; every left tap handler built by the add methods calls onClick2,
     * and the image-button handler calls nothing else.
     */
    public interface onLeftImageButtonClickListener {
        void onClick2();
    }
    
    /**
     * Callback for right-side taps; the handler from addRightImageButton calls only onClick3,
     * while the text and icon handlers call it before headerClickListener.onRightClick.
     */
    public interface onRightImageButtonClickListener {
        void onClick3();
    }

    /** Name the screens use for the left button listener; implementations define onClick2 or onClick. */
    public interface LeftClickListener extends onLeftImageButtonClickListener {
        /**
         * Routing onClick2 to onClick lets an implementation that overrides only onClick receive
         * the header's taps, since the handlers call onClick2; an implementation that overrides
         * onClick2 bypasses onClick.
         */
        default void onClick2() { onClick(); }
        default void onClick() {}
    }

    /**
     * Adds no members, so implementing it means defining onClick3 exactly as for
     * onRightImageButtonClickListener.
     */
    public interface RightClickListener extends onRightImageButtonClickListener {}
    
    /** 容器 **/
    private LinearLayout leftContainer;         //左边容器
    /**
     * Both containers are emptied by clearViews and refilled by applyTitleStyle; their visibility
     * also decides the title padding in setDefaultTitle.
     */
    private LinearLayout rightContainer;        //右边容器
    private TextView subTitleView;                   //子标题
    private LinearLayout titleLayoutContainer;  //标题容器【暂用不到】
    private ImageButton leftImageButton;        //左边按钮
    /**
     * Set by addLeftIconText and by addTwoIconTexts, each reading the header_icon_tv id from its
     * own inflated layout.
     */
    private ICONResizeTextView leftIconText;             //左边ICON控件
    private ICONTextView spareIconText; 
    /**
     * Set only by addTwoIconTexts.
     */
    private ICONResizeTextView leftSecondIconText; 
    private ImageButton leftSecondImageButton;  //左边第二个按钮
    private TextView leftTextView;              //左边文字
    private Button rightButton;                 //右边按钮
    private ICONTextView iconText;              //头部ICON
    private ICONResizeTextView rightIconText;            //右边IconText
    private TextView rightTextView;              //右边TextView
    
    /**
     * Receives onLeftClick, onRightClick and onLeftSecondClick from the text and icon handlers;
     * set by setHeaderClick.
     */
    private TitleBarListener headerClickListener;
    /**
     * Set by setHeaderClick when it receives an ExtendedHeaderClickListener, or directly by
     * setHeaderClick_2.
     */
    private ExtendedHeaderClickListener secondaryClickListener;
    /**
     * Replaced by setOnLeftImageButtonClickListener and, when their image is applied, by the
     * setTitleAndLeft...ImageButton methods; the handlers read it at tap time, so a later setter
     * takes effect without rebuilding any views.
     */
    private onLeftImageButtonClickListener leftClickListener;
    private onRightImageButtonClickListener onRightClickListener;
    
    private LayoutInflater inflater;
    private Context context;
    private View headerView;
    private LinearLayout leftLayout;
    /**
     * Each add method overwrites leftClickLayout or rightClickLayout with its own wrapper, so
     * these hold only the most recently added left and right views.
     */
    private LinearLayout leftClickLayout;
    private LinearLayout rightClickLayout;
    private RelativeLayout rootLayout;

	public HeaderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HeaderLayout(Context context) {
		super(context);
		init(context);
	}


	/**
	 * Inflating with a null parent ignores the root's layout_ attributes, and addView then gives
	 * the header this LinearLayout's default layout params. The header must be added before
	 * bindViews, because the root lookup there searches this view's own tree.
	 */
	public void init(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		headerView = inflater.inflate(R.layout.common_header, null);
		addView(headerView);
		bindViews();
	}

	/**
	 * Binds only the parts present in every style; buttons and text views are created later by
	 * applyTitleStyle, which is why the setTitleAnd... methods null-check them.
	 */
	public void bindViews() {
		leftContainer = (LinearLayout) findHeaderView(R.id.header_layout_leftview_container);
		rightContainer = (LinearLayout) findHeaderView(R.id.header_layout_rightview_container);
		subTitleView = (TextView) findHeaderView(R.id.header_htv_subtitle);
		rootLayout = (RelativeLayout) findViewById(R.id.header_root_relative);
	}

	/**
	 * Searches only the inflated header, not views added to this layout in any other way.
	 */
	public View findHeaderView(int mId) {
		return headerView.findViewById(mId);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops the stored Context once the view leaves the window; later calls that pass this
		// field to DensityUtil2 pass null.
		context = null;
	}

	/**
	 * Removes the views but not the fields pointing at them, so leftImageButton, rightButton and
	 * the others keep the detached views until an add method reassigns them.
	 */
	private void clearViews() {
		leftContainer.removeAllViews();
		rightContainer.removeAllViews();
	}

	/**
	 * The tap target is the wrapping layout, not the ImageButton itself, and its handler calls
	 * only leftClickListener, never headerClickListener.
	 */
	private void addLeftImageButton() {
		View leftImageButtonView = inflater.inflate(
				R.layout.common_header_button, null);
		leftContainer.addView(leftImageButtonView);
		leftClickLayout = (LinearLayout) leftImageButtonView.findViewById(R.id.header_layout_imagebuttonlayout);
		leftImageButton = (ImageButton) leftImageButtonView.findViewById(R.id.header_ib_imagebutton);
		leftClickLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (leftClickListener != null) {
					leftClickListener.onClick2();
				}
			}
		});
	}
	
	/**
	 * Taps call leftClickListener.onClick2 and then headerClickListener.onLeftClick, each only
	 * when set.
	 */
	private void addLeftTextView(){
		View leftTextViewView = inflater.inflate(
				R.layout.left_text_view, null);
		leftContainer.addView(leftTextViewView);
		leftClickLayout = (LinearLayout) leftTextViewView.findViewById(R.id.header_layout_textview_layout);
		leftTextView=(TextView) leftTextViewView.findViewById(R.id.header_text_tv);
		leftClickLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (leftClickListener != null) {
					leftClickListener.onClick2();
				}
				if (headerClickListener != null) {
					headerClickListener.onLeftClick();
				}
			}
		});
	}
	
	/**
	 * Same routing as addLeftTextView, for an icon text inflated from common_header_icon_text.
	 */
	private void addLeftIconText(){
		View leftTextViewView = inflater.inflate(
				R.layout.common_header_icon_text, null);
		leftContainer.addView(leftTextViewView);
		leftClickLayout = (LinearLayout) leftTextViewView.findViewById(R.id.header_layout_imagebuttonlayout);
		leftIconText=(ICONResizeTextView) leftTextViewView.findViewById(R.id.header_icon_tv);
		leftClickLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (leftClickListener != null) {
					leftClickListener.onClick2();
				}
				if (headerClickListener != null) {
					headerClickListener.onLeftClick();
				}
			}
		});
	}
	
	/**
	 * A null or empty text leaves the current title; unlike setDefaultTitle, this changes neither
	 * visibility nor padding.
	 */
	public void setHeaderText(String text) {
		if (!TextUtils.isEmpty(text)) {
			subTitleView.setText(text);
		}

	}
	
	/**
	 * An ExtendedHeaderClickListener is stored in both secondaryClickListener and
	 * headerClickListener. The tap handlers here call only
	 * headerClickListener.
	 */
	public void setHeaderClick(TitleBarListener headerClickListener) {
		if (headerClickListener instanceof ExtendedHeaderClickListener) 
			this.secondaryClickListener = (ExtendedHeaderClickListener) headerClickListener;
		this.headerClickListener = headerClickListener;
	}
	
	/**
	 * Sets only the secondary listener; headerClickListener, which the tap handlers call, is left
	 * unchanged.
	 */
	public void setHeaderClick_2(ExtendedHeaderClickListener mSecondaryClickListener){
		this.secondaryClickListener = mSecondaryClickListener;
	}
	
	/**
	 * As with addLeftImageButton, taps on the wrapper call only onRightClickListener; the view
	 * under header_ib_imagebutton is a Button here, styled later by setTitleAndRightImageButton or
	 * setTitleAndRightButton.
	 */
	private void addRightImageButton() {
		View rightImageButtonView = inflater.inflate(
				R.layout.common_header_rightbutton, null);
		rightContainer.addView(rightImageButtonView);
		rightClickLayout = (LinearLayout) rightImageButtonView.findViewById(R.id.header_layout_imagebuttonlayout);
		rightButton = (Button) rightImageButtonView.findViewById(R.id.header_ib_imagebutton);
		rightClickLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onRightClickListener != null) {
					onRightClickListener.onClick3();
				}
			}
		});

	}
	
	/**
	 * Reuses the left_text_view layout, so the ids match the left text view but are looked up only
	 * inside this inflated copy.
	 */
	private void addRightTextView(){
		View rightTextViewView = inflater.inflate(
				R.layout.left_text_view, null);
		rightContainer.addView(rightTextViewView);
		rightClickLayout = (LinearLayout) rightTextViewView.findViewById(R.id.header_layout_textview_layout);
		rightTextView=(TextView) rightTextViewView.findViewById(R.id.header_text_tv);
		rightClickLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onRightClickListener != null) {
					onRightClickListener.onClick3();
				}
				if (headerClickListener != null) {
					headerClickListener.onRightClick();
				}
			}
		});
	}

	/**
	 * Taps on the wrapper call onClick3 and then headerClickListener.onRightClick, each only when
	 * set.
	 */
	private void addRightIconText(){
		View rightTextViewView = inflater.inflate(
				R.layout.common_header_righttext, null);
		rightContainer.addView(rightTextViewView);
		rightClickLayout = (LinearLayout) rightTextViewView.findViewById(R.id.header_layout_icon_text_layout);
		rightIconText=(ICONResizeTextView) rightTextViewView.findViewById(R.id.header_right_text);
		rightClickLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onRightClickListener != null) {
					onRightClickListener.onClick3();
				}
				if (headerClickListener != null) {
					headerClickListener.onRightClick();
				}
			}
		});
	}
	
	/**
	 * Sizes both icons from the screen width with integer division: for a width of 1080, each gets
	 * width 108, height 90 and a text size of 1080 / 19 = 56. The listeners go on the icon views
	 * themselves, not on leftClickLayout; both call leftClickListener.onClick2, so only
	 * headerClickListener can tell the first icon (onLeftClick) from the second
	 * (onLeftSecondClick).
	 */
	private void addTwoIconTexts(){
		View leftTextViewView = inflater.inflate(
				R.layout.common_header_two_icon_text, null);
		leftContainer.addView(leftTextViewView);
		leftClickLayout = (LinearLayout) leftTextViewView.findViewById(R.id.header_layout_imagebuttonlayout);
		leftIconText=(ICONResizeTextView) leftTextViewView.findViewById(R.id.header_icon_tv);
		android.view.ViewGroup.LayoutParams leftparam = leftIconText.getLayoutParams();
		leftparam.width = DensityUtil2.getScreenWidth(context) / 10;
		leftparam.height = DensityUtil2.getScreenWidth(context) / 12;
		leftIconText.setTextSize(DensityUtil2.getScreenWidth(context) / 19);
		leftIconText.setLayoutParams(leftparam);
		leftSecondIconText=(ICONResizeTextView) leftTextViewView.findViewById(R.id.header_icon_tv2);
		android.view.ViewGroup.LayoutParams leftparam2 = leftSecondIconText.getLayoutParams();
		leftparam2.width = DensityUtil2.getScreenWidth(context) / 10;
		leftparam2.height = DensityUtil2.getScreenWidth(context) / 12;
		leftSecondIconText.setTextSize(DensityUtil2.getScreenWidth(context) / 19);
		leftSecondIconText.setLayoutParams(leftparam2);
		leftIconText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (leftClickListener != null) {
					leftClickListener.onClick2();
				}
				if (headerClickListener != null) {
					headerClickListener.onLeftClick();
				}
			}
		});
		leftSecondIconText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (leftClickListener != null)
				{
					leftClickListener.onClick2();
				}
				if (headerClickListener != null)
				{
					headerClickListener.onLeftSecondClick();
				}
			}
		});
	}
	
	/**
	 * Builds the same right-hand icon text and tap routing as addRightIconText; colorResourceId is
	 * resolved through getResources().getColor before the colour is applied.
	 */
	private void addRightIconTextColored(int colorResourceId){
		View rightTextViewView = inflater.inflate(
				R.layout.common_header_righttext, null);
		rightContainer.addView(rightTextViewView);
		rightClickLayout = (LinearLayout) rightTextViewView.findViewById(R.id.header_layout_icon_text_layout);
		rightIconText=(ICONResizeTextView) rightTextViewView.findViewById(R.id.header_right_text);
		iconText.setTextColor(getResources().getColor(colorResourceId));
		rightClickLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onRightClickListener != null) {
					onRightClickListener.onClick3();
				}
				if (headerClickListener != null) {
					headerClickListener.onRightClick();
				}
			}
		});
	}

	public void setOnLeftImageButtonClickListener(
			onLeftImageButtonClickListener onLeftImageButtonClickListener) {
		this.leftClickListener = onLeftImageButtonClickListener;
	}

	public void setOnRightImageButtonClickListener(onRightImageButtonClickListener onRightImageButtonClickListener){
		this.onRightClickListener=onRightImageButtonClickListener;
	}
	
	/**
	 * Null until a style that adds left icon text has been applied.
	 */
	public ICONResizeTextView getLeftIconText() {
		return leftIconText;
	}

	public TextView getSubTitleText() {
		return subTitleView;
	}

	/**
	 * 设置头部颜色
	 * @param headerColor
	 */
	public void setHeaderBackground(int headerColor) {
		// headerColor is a colour resource id resolved through getResources, not an ARGB value; an
		// id that is not a colour resource makes getColor throw.
		rootLayout.setBackgroundColor(getResources().getColor(headerColor));
	}

	/**
	 * Returns the field as it is, which is null before TITLE_RIGHT_IMAGEBUTTON or
	 * TITLE_DOUBLE_IMAGEBUTTON has been applied.
	 */
	public Button getRightImageButton() {
		if (rightButton != null) {
			return rightButton;
		}
		return null;
	}
	
	/**
	 * Null until TITLE_LEFT_TEXT_RIGHT_ICON adds the left text view.
	 */
	public TextView getLeftTextView(){
		return leftTextView;
	}

	/**
	 * Null until TITLE_LEFT_ICON_RIGHT_TEXT adds the right text view.
	 */
	public TextView getRightTextView(){
		return rightTextView;
	}

	/**
	 * Sets padding of 45 dp on each side that has a VISIBLE container, so the centred title stays
	 * clear of it. If either container is INVISIBLE, no branch matches and the old padding stays.
	 * A null title hides the subtitle, and a non-null title shows it again.
	 */
	public void setDefaultTitle(CharSequence title) {
		if (title != null) {
			subTitleView.setText(title);
			subTitleView.setVisibility(View.VISIBLE);
			// The padding follows the containers' own visibility, not whether they hold children,
			// so an empty but VISIBLE container still reserves 45 dp.
			if (rightContainer.getVisibility() == View.VISIBLE
					&& leftContainer.getVisibility() == View.VISIBLE) {
				subTitleView.setPadding(
						DensityUtil2.dip2px(45.0f, context), 0,
						DensityUtil2.dip2px(45.0f, context), 0);
			} else if (rightContainer.getVisibility() == View.GONE
					&& leftContainer.getVisibility() == View.VISIBLE) {
				subTitleView.setPadding(
						DensityUtil2.dip2px(45.0f, context), 0, 0,
						0);
			} else if (rightContainer.getVisibility() == View.VISIBLE
					&& leftContainer.getVisibility() == View.GONE) {
				subTitleView.setPadding(
						0, 0,
						DensityUtil2.dip2px(45.0f, context), 0);
			} else if (rightContainer.getVisibility() == View.GONE
					&& leftContainer.getVisibility() == View.GONE) {
				subTitleView.setPadding(0, 0, 0, 0);
			}
		} else {
			subTitleView.setVisibility(View.GONE);
		}
	}

	/**
	 * lefttext is a string resource id; 0 or less leaves the icon text as it was.
	 */
	public void setTitleAndLeftText(CharSequence title, int lefttext) {
		setDefaultTitle(title);
		if (leftIconText != null && lefttext > 0) {
			leftIconText.setText(getResources().getString(lefttext));
		}
		// Hidden only after setDefaultTitle, so the padding just set still reflects the
		// container's earlier visibility, and INVISIBLE keeps its space in the layout.
		rightContainer.setVisibility(View.INVISIBLE);
	}

	/**
	 * Same steps as setTitleAndLeftText.
	 */
	public void setTitleAndLeftTextIcon(CharSequence title, int lefttext) {
		setDefaultTitle(title);
		if (leftIconText != null && lefttext > 0) {
			leftIconText.setText(getResources().getString(lefttext));
		}
		rightContainer.setVisibility(View.INVISIBLE);
	}
	
	public void setTitleAndLeftTextIcon(CharSequence title, int lefttext,int colorResource) {
		setDefaultTitle(title);
		if (leftIconText != null && lefttext > 0) {
			leftIconText.setText(getResources().getString(lefttext));
			// The colour, a resource id, is applied only together with the text, so lefttext 0
			// leaves the colour unchanged too.
			leftIconText.setTextColor(getResources().getColor(colorResource));
		}
		rightContainer.setVisibility(View.INVISIBLE);
	}

	public void setTitleAndLeftTwoTextIcon(CharSequence title, int lefttext1, int lefttext2) {
		setDefaultTitle(title);
		if (leftIconText != null && lefttext1 > 0) {
			leftIconText.setText(getResources().getString(lefttext1));
		}
		
		if (leftSecondIconText != null && lefttext2 > 0) {
			leftSecondIconText.setText(getResources().getString(lefttext2));
		}
		// Needs both icon fields non-null, as after TWO_LEFT_RIGHT_ICON or TITLE_LEFT_TWO_ICON:
		// the text updates above check for null, but these calls do not. This second route,
		// through setOnClickIconText, calls only headerClickListener.
		leftIconText.setOnClickIconText(new IconClickListener() {
			@Override
			public void onIconClick() {
				if (headerClickListener != null) {
					headerClickListener.onLeftClick();
				}
				
			}
		});
		leftSecondIconText.setOnClickIconText(new IconClickListener() {
			@Override
			public void onIconClick() {
				if (headerClickListener != null) {
					headerClickListener.onLeftSecondClick();
				}
			}
		});
		rightContainer.setVisibility(View.INVISIBLE);
	}

	public void setTitleAndLeftSecondImageButton(CharSequence title,
			int lefttext, onLeftImageButtonClickListener l) {
		// lefttext is a drawable id; l is stored only when the image is set, otherwise the
		// previous leftClickListener stays. Both containers are hidden after the padding has been
		// computed.
		setDefaultTitle(title);
		if (leftSecondImageButton != null && lefttext > 0) {
			leftSecondImageButton.setImageResource(lefttext);
			this.setOnLeftImageButtonClickListener(l);
		}
		rightContainer.setVisibility(View.INVISIBLE);
		leftContainer.setVisibility(View.INVISIBLE);
	}

	public void setTitleAndLeftImageButton(CharSequence title, int lefttext,
			onLeftImageButtonClickListener l) {
		setDefaultTitle(title);
		// lefttext is a drawable id; when it is 0 or the button is absent, l is not stored and the
		// previous leftClickListener stays.
		if (leftImageButton != null && lefttext > 0) {
			leftImageButton.setImageResource(lefttext);
			this.setOnLeftImageButtonClickListener(l);
		}
		rightContainer.setVisibility(View.INVISIBLE);
	}
	
	public void setTitleAndLeftTextView(CharSequence title,String leftText){
		setDefaultTitle(title);
		// An empty leftText leaves the old text.
		if(leftTextView!=null&&!TextUtils.isEmpty(leftText)){
			leftTextView.setText(leftText);
		}
		rightContainer.setVisibility(View.INVISIBLE);
	}

	public void setTitleAndRightImageButton(CharSequence title,
			int righttext,
			onRightImageButtonClickListener l) {
		setDefaultTitle(title);
		// Made VISIBLE only after setDefaultTitle has computed padding from the previous
		// visibility, so a container that was GONE leaves the title without right padding until
		// the next title call.
		rightContainer.setVisibility(View.VISIBLE);
		if (rightButton != null && righttext > 0) {
			// righttext is a drawable id used as the background; the transparent text colour hides
			// any button text drawn over it, and l is stored only in this branch.
			rightButton.setWidth(DensityUtil2.dip2px(30f));
			rightButton.setHeight(DensityUtil2.dip2px(30f));
			rightButton.setTextColor(getResources().getColor(
					R.color.transparent));
			rightButton.setBackgroundResource(righttext);
			this.setOnRightImageButtonClickListener(l);
		}
	}
	
	public void setTitleAndRightTextView(CharSequence title,String rightText){
		setDefaultTitle(title);
		if(rightTextView!=null&&!TextUtils.isEmpty(rightText)){
			rightTextView.setText(rightText);
		}
		rightContainer.setVisibility(View.VISIBLE);
		// the title keeps clear of a right text wider than its 45 dp padding
		rightContainer.measure(0, 0);
		subTitleView.setPadding(subTitleView.getPaddingLeft(), 0, Math.max(subTitleView.getPaddingRight(), rightContainer.getMeasuredWidth()), 0);
	}

	public void setTitleAndRightButton(CharSequence title, int righttextbg,
			String righttext,
			onRightImageButtonClickListener l) {
		setDefaultTitle(title);
		rightContainer.setVisibility(View.VISIBLE);
		// Sized 45 by 40 dp with righttext shown over the righttextbg drawable; l is stored only
		// when righttextbg is above 0.
		if (rightButton != null && righttextbg > 0) {
			rightButton.setWidth(DensityUtil2.dip2px(45f));
			rightButton.setHeight(DensityUtil2.dip2px(40f));
			rightButton.setBackgroundResource(righttextbg);
			rightButton.setText(righttext);
			this.setOnRightImageButtonClickListener(l);
		}
	}
	
	public void setTitleAndRightTextIcon(CharSequence title, int righttext) {
		setDefaultTitle(title);
		rightContainer.setVisibility(View.VISIBLE);
		if (rightIconText != null && righttext > 0) {
			rightIconText.setText(getResources().getString(righttext));
			// The listener goes on rightContainer itself and calls only
			// headerClickListener.onRightClick; setOnClickListener replaces any earlier one. Taps
			// on the clickable rightClickLayout inside are handled by its listener from
			// addRightIconText instead.
			rightContainer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (headerClickListener != null) {
						headerClickListener.onRightClick();
					}

				}
			});
		}

	}
	
	/** 支持多参数的标题 **/
	public void setTitleAndRightTextIcon(CharSequence title, int righttext,boolean visibleOnce) {
		setDefaultTitle(title);
		rightContainer.setVisibility(View.VISIBLE);
		if (rightIconText != null && righttext > 0) {
			rightIconText.setText(getResources().getString(righttext));
			// Registers through ICONResizeTextView.setOnClickIconText instead of on the container,
			// calling only headerClickListener.onRightClick.
			rightIconText.setOnClickIconText(new IconClickListener() {
				@Override
				public void onIconClick() {
					if (headerClickListener != null) {
						headerClickListener.onRightClick();
					}

				}
			});
		}
	}
	
	/** 支持多参数的标题 **/
	public void setTitleAndRightTextIcon(CharSequence title, int righttext,int colorResId) {
		setDefaultTitle(title);
		rightContainer.setVisibility(View.VISIBLE);
		if (rightIconText != null && righttext > 0) {
			rightIconText.setText(getResources().getString(righttext));
			// colorResId is a colour resource id; text, colour and the container listener are all
			// skipped when righttext is 0 or less.
			rightIconText.setTextColor(getResources().getColor(colorResId));
			rightContainer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (headerClickListener != null) {
						headerClickListener.onRightClick();
					}

				}
			});
		}
	}
	
	public void setmHtvSubTitleColor(int color) {
		// color is a colour resource id, resolved through getResources.
		subTitleView.setTextColor(getResources().getColor(color));
	}
	
	
	
	/**
	 * 添加标题样式
	 * @param style
	 */
	public void applyTitleStyle(TitleStyle style) {
		// Each case first empties both containers so styles never stack; the setTitleAnd...
		// methods must run after this call, since they write into the views it creates and any
		// earlier text goes with the removed views. Container visibility is not touched here, and
		// a null style makes the switch throw NullPointerException.
		switch (style) {
		case DEFAULT_TITLE:
			clearViews();
			break;
		case TITLE_LIFT_IMAGEBUTTON:
			clearViews();
			addLeftImageButton();
			break;
		case TITLE_RIGHT_IMAGEBUTTON:
			clearViews();
			addRightImageButton();
			break;
		case TITLE_DOUBLE_IMAGEBUTTON:
			clearViews();
			addLeftImageButton();
			addRightImageButton();
			break;
		case TITLE_DOUBLE_ICONTEXT:
			clearViews();
			addLeftIconText();
			addRightIconText();
			break;
		case TITLE_RIGHT_ICONTEXT:
			clearViews();
			addRightIconText();
			break;
		case TITLE_LEFT_TEXT_RIGHT_ICON:
			clearViews();
			addRightIconText();
			addLeftTextView();
			break;
		case TWO_LEFT_RIGHT_ICON:
			clearViews();
			addTwoIconTexts();
			addRightIconText();
			break;
		case TITLE_LEFT_ICON_RIGHT_TEXT:
			clearViews();
			addLeftIconText();
			addRightTextView();
			break;
		case TITLE_LEFT_TWO_ICON:
			clearViews();
			addTwoIconTexts();
			break;
		default:
			break;
		}
	}

	/** 基础样式 **/
	public enum TitleStyle {
		DEFAULT_TITLE,  //默认空状态
        TITLE_LIFT_IMAGEBUTTON,// 左边图片按钮
        TITLE_RIGHT_IMAGEBUTTON,// 右边图标按钮
        /**
         * Left image button and right button.
         */
        TITLE_DOUBLE_IMAGEBUTTON,
        /**
         * Left icon text and right icon text.
         */
        TITLE_DOUBLE_ICONTEXT,
        TITLE_RIGHT_ICONTEXT, //右边图标
        /**
         * Right icon text and left plain text.
         */
        TITLE_LEFT_TEXT_RIGHT_ICON,
        /**
         * Two left icon texts plus right icon text.
         */
        TWO_LEFT_RIGHT_ICON,
        /**
         * Left icon text and right plain text.
         */
        TITLE_LEFT_ICON_RIGHT_TEXT,
        /**
         * Two left icons, built by addTwoIconTexts in applyTitleStyle.
         */
        TITLE_LEFT_TWO_ICON//两个图标
	}

}
