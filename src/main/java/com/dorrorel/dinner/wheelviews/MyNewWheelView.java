/*
 * Implements a vertical wheel picker on a ScrollView. A LinearLayout holds one 30 dp TextView per
 * item, with offset blank rows padded at both ends so the first and last real items can reach the
 * selection band. The view is sized to offset * 2 + 1 rows, and its background drawable draws the
 * band at row offset. When a touch ends, scrollChecker polls scrollY every scrollDelay ms until it
 * stops, snaps to the nearest row and reports it through OnWheelViewListener, while
 * onScrollChanged regrades item size and fade. setOffset must come before setItems, and the view
 * needs an Activity context inside a LinearLayout parent.
 */
package com.dorrorel.dinner.wheelviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.util.DensityUtil2;

import java.util.ArrayList;
import java.util.List;

public class MyNewWheelView extends ScrollView {
    public static final String TAG = MyNewWheelView.class.getSimpleName();
    public static final int SCROLL_STATE_DOWN_PUBLIC = 1;
    /**
     * 滚动方向：scrollY 增大
     */
    private static final int SCROLL_STATE_DOWN = 1;
    /**
     * 滚动方向：scrollY 未增大
     */
    private static final int SCROLL_STATE_UP = 0;
    int offset = 1; // 偏移量（需要在最前面和最后面补全）
    int displayItemCount; // 每页显示的数量
    int selectedPosition = 1; // 选中的项目的下标
    int lastScrollY; // 最后停止的点
    int scrollDelay = 50; // 检测间隔（毫秒）
    /**
     * Stays 0 until the first row is created; scrollChecker does nothing while it is 0.
     */
    int itemHeight = 0;
    /**
     * Width used to draw the band lines, taken from onSizeChanged or, before that, from the
     * display width.
     */
    int viewWidthPx;
    Runnable scrollChecker;
    Paint linePaint;
    int gravity;
    List<String> items;
    int[] selectionBounds;
    List<Integer> states;

    private Context context;
    private LinearLayout contentLayout;
    /**
     * 选中区域的背景画笔
     */
    private Paint bigLinePaint;
    /**
     * Working values overwritten for each item that contains the currency sign.
     */
    private String priceText;
    private String nameText;
    /**
     * Layout width read when the first row is created, used for the gravity padding of every row.
     */
    private int viewWidth;
    private OnWheelViewListener onWheelViewListener;
    private boolean haveState = false;
    /**
     * 上拉下拉代表值
     */
    private int scrollState = -1;

    public MyNewWheelView(Context context) {
        super(context);
        initWheel(context);
    }

    public MyNewWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWheel(context);
    }

    public MyNewWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWheel(context);
    }

    /**
     * Top and bottom y of the selection band, e.g. offset 1 and itemHeight 90 give 90..180.
     * Recomputed on each call, so the band follows changes to offset or itemHeight.
     */
    private int[] getSelectedBounds() {
        if (selectionBounds == null) {
            selectionBounds = new int[2];
        }
        selectionBounds[0] = itemHeight * offset;
        selectionBounds[1] = itemHeight * (offset + 1);
        return selectionBounds;
    }

    private void notifySelectionChanged() {
        if (onWheelViewListener != null) {
            // Reports the index in the padded list, not the real index: with offset 1 the first
            // real item arrives as 1, and getSeletedIndex subtracts offset to give 0.
            onWheelViewListener.onItemSelected(selectedPosition, items.get(selectedPosition));
        }
    }

    private List<String> getItems() {
        return items;
    }

    /**
     * 设置快滑
     */
    @Override
    public void fling(int velocityY) {
        // Passes on a third of the fling speed, so a flick moves fewer rows before the snap check
        // takes over.
        super.fling(velocityY / 3);
    }

    public int getOffset() {
        return offset;
    }

    public OnWheelViewListener getOnWheelViewListener() {
        return onWheelViewListener;
    }

    /**
     * Real index of the selection, for example selectedPosition 3 with offset 1 gives 2.
     */
    public int getSeletedIndex() {
        return selectedPosition - offset;
    }

    public String getSeletedItem() {
        return items.get(selectedPosition);
    }

    public List<Integer> getStates() {
        return states;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Regrades the rows on every scroll step so the sizes follow the finger and the fling, not
        // only the final snap.
        updateItemStyles(t);
        if (t > oldt) {
            scrollState = SCROLL_STATE_DOWN;
        } else {
            scrollState = SCROLL_STATE_UP;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.error(TAG + "w: " + w + ", h: " + h + ", oldw: " + oldw + ", oldh: " + oldh);
        // The width is stored first so the background override below uses it instead of the
        // display width; the null argument is ignored, and the override rebuilds the band for the
        // new size.
        viewWidthPx = w;
        setBackgroundDrawable(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_UP starts the snap check; a fling that continues after the finger lifts is
        // waited out by the polling in scrollChecker.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                startSnapCheck();
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Before any size is known, the display width is used, which requires the context to be an
        // Activity.
        if (viewWidthPx == 0) {
            viewWidthPx = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
            Logger.info(TAG + "viewWidth: " + viewWidthPx);
        }
        // Both paints are created once and reused by every rebuilt drawable.
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(getResources().getColor(R.color.line_color));
            linePaint.setStrokeWidth(dpToPx(1));

            bigLinePaint = new Paint();
            bigLinePaint.setColor(getResources().getColor(R.color.big_line_color));
            bigLinePaint.setStyle(Paint.Style.FILL);
        }
        // Draws a line at the top of the band, a rounded fill between the top and bottom bounds,
        // then a line at the bottom; the bounds are read on each draw, so the band follows changes
        // to itemHeight.
        Drawable drawable = new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                canvas.drawLine(0, getSelectedBounds()[0], viewWidthPx, getSelectedBounds()[0], linePaint);
                //(x0,y0)为笔的坐标，(x1,y1)为绘制线的另外一点坐标
                //drawRoundRect(RectF,rx,ry,paint)参数3,4指在X,Y方向的椭圆的弧度
                RectF rectFLine = new RectF(0, getSelectedBounds()[0], viewWidthPx, getSelectedBounds()[1]);
                canvas.drawRoundRect(rectFLine, 3, 3, bigLinePaint);
                canvas.drawLine(0, getSelectedBounds()[1], viewWidthPx, getSelectedBounds()[1], linePaint);
            }
            @Override
            public void setAlpha(int alpha) {
            }
            @Override
            public void setColorFilter(ColorFilter cf) {
            }
            @Override
            public int getOpacity() {
                return 0;
            }
        };
        super.setBackgroundDrawable(drawable);
    }

    public void setHaveState(boolean haveState) {
        this.haveState = haveState;
    }

    /**
     * Copies the list and pads it: with offset 1, ["A","B"] becomes ["","A","B",""]. gravity is
     * stored before the rows are built because createItemView reads it.
     */
    public void setItems(List<String> list, int gravity) {
        this.gravity = gravity;
        if (null == items) {
            items = new ArrayList<String>();
        }
        items.clear();
        items.addAll(list);

        // 前面和后面补全
        for (int i = 0; i < offset; i++) {
            items.add(0, "");
            items.add("");
        }

        rebuildItemViews();
    }

    /**
     * Also points the selection at the first real item. It must run before setItems, since the
     * padding and displayItemCount read offset at that point.
     */
    public void setOffset(int offset) {
        this.offset = offset;
        selectedPosition = offset;
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    /**
     * position is the real 0-based index. With offset blank rows above, scrollY position *
     * itemHeight puts that item in the band. The scroll is posted so it runs after pending layout;
     * the listener is not called here.
     */
    public void setSeletion(final int position) {
        selectedPosition = offset + position;
        post(new Runnable() {
            @Override
            public void run() {
                MyNewWheelView.this.smoothScrollTo(0, position * itemHeight);
            }
        });
    }

    public void setStates(List<Integer> states) {
        this.states = states;
    }

    public boolean isHaveState() {
        return haveState;
    }

    /**
     * Records the current scrollY and checks again after scrollDelay ms; scrollChecker compares
     * the two readings.
     */
    public void startSnapCheck() {
        lastScrollY = getScrollY();
        postDelayed(scrollChecker, scrollDelay);
    }

    private void initWheel(Context context) {
        this.context = context;
        Logger.info(TAG + "parent: " + getParent());
        // 隐藏滚动条
        setVerticalScrollBarEnabled(false);
        // 初始化linearlayout
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(contentLayout);

        // Two equal readings scrollDelay ms apart mean the scroll has stopped. With itemHeight 90
        // and offset 1, lastScrollY 250 gives base 2 and remainder 70; 70 is over 45, so it
        // scrolls to 270 and selects 4. A remainder of 30 would scroll back to 180 and select 3.
        // Otherwise it reschedules itself.
        scrollChecker = new Runnable() {
            @Override
            public void run() { // 移动停止检查线程
                int newY = getScrollY();
                // Returns without rescheduling, so polling stops until the next touch ends.
                if (itemHeight == 0) {
                    return;
                }
                if (lastScrollY - newY == 0) { //移动停止
                    final int remainder = lastScrollY % itemHeight;
                    final int baseIndex = lastScrollY / itemHeight;
                    if (remainder == 0) { //如果是整数，则选择完成

                        selectedPosition = baseIndex + offset;
                        notifySelectionChanged();
                    } else { // 未对齐到整项
                        if (remainder > itemHeight / 2) {// 超过一半，平滑滚动到下一项

                            post(new Runnable() {
                                @Override
                                public void run() {
                                    MyNewWheelView.this.smoothScrollTo(0, lastScrollY - remainder + itemHeight);
                                    selectedPosition = baseIndex + offset + 1;
                                    notifySelectionChanged();
                                }
                            });
                        } else {// 不超过一半，平滑滚回当前项

                            post(new Runnable() {
                                @Override
                                public void run() {
                                    MyNewWheelView.this.smoothScrollTo(0, lastScrollY - remainder);
                                    selectedPosition = baseIndex + offset;
                                    notifySelectionChanged();
                                }
                            });
                        }
                    }
                } else { // 说明滑动未停止
                    lastScrollY = getScrollY();
                    postDelayed(scrollChecker, scrollDelay);
                }
            }
        };
    }

    private TextView createItemView(String item) {
        TextView itemView = new TextView(context);
        // Each row is 30 dp high, the same value that itemHeight takes below.
        itemView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil2.dp2px(30)));
        itemView.setSingleLine(true);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // Text before the currency sign is drawn dark and the rest green, for example "Rice￥12" is
        // split into "Rice" and "￥12"; items without the sign, including the blank padding rows,
        // are drawn red.
        if (item.contains("￥")) {
            int index = item.indexOf("￥");
            priceText = item.substring(index, item.length());
            nameText = item.substring(0, index);
            itemView.setText(Html.fromHtml("<font color=#333333>" + nameText + "</font>"
                    + "<font color=#109d59>" + priceText + "</font>"));
        } else {
            itemView.setText(Html.fromHtml("<font color=#ff0000>" + item + "</font>"));
        }
        itemView.setGravity(Gravity.CENTER);
        DensityUtil2.dp2px(20);
        //测量每条item宽高
        if (itemHeight == 0) {
            itemHeight = DensityUtil2.dp2px(30);
            Logger.info(TAG + "itemHeight: " + itemHeight);
            contentLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight * displayItemCount));
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
            setLayoutParams(new LinearLayout.LayoutParams(lp.width, itemHeight * displayItemCount));
            // match_parent and wrap_content are negative: the screen's width then, as onDraw takes it
            viewWidth = lp.width >= 0 ? lp.width : ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        }
        // Padding on the side opposite the gravity leaves 150 px of width for the text. viewWidth
        // is the width read above.
        if (gravity == Gravity.RIGHT) {
            itemView.setPadding(viewWidth - 150, 0, 0, 0);
        } else if (gravity == Gravity.LEFT) {
            itemView.setPadding(0, 0, viewWidth - 150, 0);
        }
        return itemView;
    }

    /**
     * Builds a row like createItemView but always red, with no currency split; state is only
     * logged.
     */
    public TextView createStateItemView(String item, int state) {
        Logger.error("item" + item + "----state" + state);
        TextView itemView = new TextView(context);
        itemView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil2.dp2px(30)));
        itemView.setSingleLine(true);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        itemView.setText(Html.fromHtml("<font color=#ff0000>" + item + "</font>"));
        itemView.setGravity(Gravity.CENTER);
        DensityUtil2.dp2px(20);
        //测量每条item宽高
        if (itemHeight == 0) {
            itemHeight = DensityUtil2.dp2px(30);
            Logger.info(TAG + "itemHeight: " + itemHeight);
            contentLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight * displayItemCount));
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
            setLayoutParams(new LinearLayout.LayoutParams(lp.width, itemHeight * displayItemCount));
            viewWidth = lp.width;
        }
        if (gravity == Gravity.RIGHT) {
            itemView.setPadding(viewWidth - 150, 0, 0, 0);
        } else if (gravity == Gravity.LEFT) {
            itemView.setPadding(0, 0, viewWidth - 150, 0);
        }

        return itemView;
    }

    private void rebuildItemViews() {
        // Computed before the rows are created because the first createItemView sizes the view
        // from it; offset 2 gives 5 visible rows.
        displayItemCount = offset * 2 + 1;

        contentLayout.removeAllViews();
        for (String item : items) {
            contentLayout.addView(createItemView(item));
        }

        // Grades the rows for scroll position 0 so the first display already shows the size and
        // fade steps.
        updateItemStyles(0);
    }

    /**
     * Finds the child in the band by rounding scrollY to a row: with itemHeight 90 and offset 1, y
     * 250 has remainder 70, which is over 45, so child 4. Each child at distance d from it gets 20
     * − 2d sp and alpha 1 − 0.2d, so d 1 gives 18 sp at 0.8 and d 2 gives 16 sp at 0.6.
     */
    private void updateItemStyles(int y) {
        int startY = y / itemHeight + offset;// 从第几位算起（控件中只存在显示的项，offset代表默认补齐的项）start ，截断

        int remainder = y % itemHeight; // 不能被平分的余数
        int divided = y / itemHeight;
        if (remainder == 0) {
            startY = divided + offset;
        } else {
            if (remainder > itemHeight / 2) { // 如果超过一半,视作到达下一个
                startY = divided + offset + 1;
            }
        }
        int childSize = contentLayout.getChildCount();
        for (int i = 0; i < childSize; i++) {
            TextView itemView = (TextView) contentLayout.getChildAt(i);
            if (itemView == null) {
                return;
            }
            //从截断start数起，是第一个，则改样式
            if (startY == i) {
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                //字体透明度，1.0为不透明。0.0为全透明
                itemView.setAlpha(1.0f);
            }
            //离选中项越远，字越小越透明
            if (i > startY) {
                int delta = (i - startY);
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20 - 2 * delta);
                itemView.setAlpha(1.0f - 0.2f * delta);
            } else if (i < startY) {
                int delta = (startY - i);
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20 - 2 * delta);
                itemView.setAlpha(1.0f - 0.2f * delta);
            }
        }
    }

    /**
     * Rounds to the nearest pixel: 1 dp at density 2.75 gives 3.25, which truncates to 3.
     */
    private int dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    private int measureHeight(View view) {
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST));
        return view.getMeasuredHeight();
    }

    /**
     * 选择器 监听器
     */
    public static class OnWheelViewListener {
        /**
         * 选择事件回调函数
         */
        public void onItemSelected(int selectedIndex, String item) {

        }
    }
}
