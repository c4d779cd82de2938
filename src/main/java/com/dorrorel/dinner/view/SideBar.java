/*
 * A vertical letter index, drawn as a centred column and driven by touch. onDraw and
 * dispatchTouchEvent each search for the largest font size between two dimension values that still
 * fits all letters plus one spare row. Each derives a row height from the font metrics and places
 * the rows around the view's vertical middle. A touch's y position picks the row beneath it; a new
 * row is reported to the listener and shown in tipView, and lifting or cancelling clears the
 * highlight. Both methods share one Paint and selectedIndex, and they must keep the same layout
 * math so that a touch selects the letter drawn there.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.util.ErrorMessages;

public class SideBar extends View {
    private static float DEFAULT_LETTER_SPACING = 15;
    private static float DEFAULT_LETTER_HEIGHT = 50;

    private float letterSpacing;
    private float letterHeight;

    // 触摸事件
    private OnTouchingLetterChangedListener touchListener;

    private int textSize = 20;

    /**
     * 需要显示的字母数组（大写字母＋#）
     */
    public String[] letters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * -1 means nothing is highlighted. onDraw colours the row at this index, and the touch handler
     * compares against it so it fires only on changes.
     */
    private int selectedIndex = -1;

    /**
     * Shared by touch handling and drawing; each sets the attributes it needs before measuring.
     */
    private Paint paint = new Paint();

    /**
     * Optional; during a touch it shows the current letter in upper case and is hidden on release.
     */
    private TextView tipView;


    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String letter);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener touchListener) {
        this.touchListener = touchListener;
    }

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Captured before any state changes, so the change test compares against the index left by
        // the previous event.
        final int beforeIndex = selectedIndex;
        final OnTouchingLetterChangedListener listener = touchListener;

        int dataIndexHigh = 0;


        float fontSize = getResources().getDimension(R.dimen.select_address_sider_bar_text_size);
        float fontSizeMax = getResources().getDimension(R.dimen.select_address_sider_bar_text_size_max);
        // 能放下全部字母的最大字号
        float fittingSize = fontSize;
        // Steps up 0.5 px at a time and keeps a size only while row height × (letters + 1) stays
        // below the view height. For example, 27 letters need 28 rows, so at a height of 840 each
        // row must be under 30 px. If even the minimum size does not fit, fittingSize stays at the
        // minimum.
        for (; fontSize < fontSizeMax; fontSize = (float) (fontSize + 0.5)) {
            paint.setTextSize(fontSize);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            double textCeil = Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
            int totalMargin = (int) textCeil * (letters.length + 1);
            if (totalMargin >= getHeight()) {
                break;
            }
            fittingSize = fontSize;
        }


        paint.setColor(0xff3d7dff);
        paint.setTypeface(Typeface.DEFAULT_BOLD); // 加粗
        paint.setAntiAlias(true); // 抗锯齿
        paint.setTextSize(fittingSize);

        // The typeface is applied before measuring, so the row height matches the one onDraw
        // computes for the same language setting.
        if (AppContext.getInstance().getConfig().getLanguage().equals("ug")) {
            paint.setTypeface(ErrorMessages.getTypeface());
        }

        // 计算每个字母的高度
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Row height is ceil(descent - top) + 2; for example, a 25.3 px span gives 28.
        double textCeil = Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
        int singleHeight = (int) textCeil;


        // 计算字母列表顶部的位置
        double middleIndex = (double) (letters.length / 2);
        // Integer division makes middleIndex 13 for 27 letters, so with a height of 840 and rows
        // of 28 the list starts at 420 - 364 = 56.
        int pickHeight = (int) (getHeight() / 2.0 - middleIndex * singleHeight);


        // 获取选择的字母数组的序列
        for (int i = 0; i < letters.length; i++) {
            // The two halves add up to one full row, so row i spans pickHeight + i·h to pickHeight
            // + (i+1)·h. With the numbers above, row 0 is 56–84 and row 1 is 84–112. A y exactly
            // on a boundary matches no row and keeps the default of 0.
            if (event.getY() < pickHeight + i * singleHeight + singleHeight / 2f + singleHeight / 2f
                    && event.getY() > pickHeight + (i - 1) * singleHeight + singleHeight / 2f + singleHeight / 2f) {
                dataIndexHigh = i;
            }
        }

        // 如果手指在最上面那么取第一个字符
        if (event.getY() < pickHeight + (-1) * singleHeight + singleHeight / 2f + singleHeight / 2f) {
            // A touch above pickHeight (below 56 in the example) selects the first letter.
            dataIndexHigh = 0;
        }

        // 如果手指在最下面那么取最后一个字符
        if (event.getY() > pickHeight + (letters.length - 1) * singleHeight + singleHeight / 2f + singleHeight / 2f) {
            // A touch below pickHeight + letters·h (past 812 in the example) selects the last
            // letter, so dragging beyond either end stays pinned to that letter.
            dataIndexHigh = letters.length - 1;
        }

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Every action other than ACTION_UP and ACTION_CANCEL shows the white background.
                // Up or cancel clears it and
                // resets selectedIndex, so touching the same letter again fires again.
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                selectedIndex = -1;
                invalidate();
                if (tipView != null) {
                    tipView.setVisibility(INVISIBLE);
                }
                break;

            default:
                setBackgroundResource(R.drawable.white);
                // Fires only when the row differs from the previous event's row, so dragging
                // within one row reports once.
                if (beforeIndex != dataIndexHigh && dataIndexHigh >= 0 && dataIndexHigh < letters.length) {
                    if (listener != null) {
                        listener.onTouchingLetterChanged(letters[dataIndexHigh]);
                    }

                    if (tipView != null) {
                        tipView.setText(letters[dataIndexHigh].toUpperCase());
                        tipView.setVisibility(VISIBLE);
                    }

                    selectedIndex = dataIndexHigh;
                    invalidate();
                }
                break;
        }
        // Returning true for every action keeps the rest of the gesture, moves and release
        // included, coming to this view.
        return true;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextView(TextView textView) {
        this.tipView = textView;
    }


    public String[] getB() {
        return letters;
    }

    /**
     * A new array changes both the drawn column and the touch mapping, since both read
     * letters.length on each call.
     */
    public void setB(String[] letters) {
        this.letters = letters;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight(); // 获取对应高度
        int width = getWidth(); // 获取对应宽度
        int singleHeight = height / letters.length; // 获取每一个字母的高度

        this.letterHeight = DEFAULT_LETTER_HEIGHT;
        this.letterSpacing = DEFAULT_LETTER_SPACING;

        paint.setColor(0xff3d7dff);
        paint.setTypeface(Typeface.DEFAULT_BOLD); // 加粗
        paint.setAntiAlias(true); // 抗锯齿



        float fontSize = getResources().getDimension(R.dimen.select_address_sider_bar_text_size);
        float fontSizeMax = getResources().getDimension(R.dimen.select_address_sider_bar_text_size_max);
        // 能放下全部字母的最大字号
        float fittingSize = fontSize;

        // The same search as in dispatchTouchEvent, measured with the bold default typeface set
        // just above.
        for (; fontSize < fontSizeMax; fontSize = (float) (fontSize + 0.5)) {
            paint.setTextSize(fontSize);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            double textCeil = Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
            int totalMargin = (int) textCeil * (letters.length + 1);
            if (totalMargin >= getHeight()) {
                break;
            }
            fittingSize = fontSize;
        }

        for (int i = 0; i < letters.length; i++) {

            // These attributes are set again on each pass because paint.reset at the end of the
            // loop clears them, which also stops the highlight colour and fake bold from carrying
            // into the next letter.
            paint.setColor(0xff3d7dff);
            paint.setTypeface(Typeface.DEFAULT_BOLD); // 加粗
            paint.setAntiAlias(true); // 抗锯齿
            paint.setTextSize(fittingSize);

            // 设置字体的风格
            if (AppContext.getInstance().getConfig().getLanguage().equals("ug")) {
                paint.setTypeface(ErrorMessages.getTypeface());
            }

            // 如果是选择的项，则颜色变化并且加粗处理
            if (i == selectedIndex) {
                // Only the row at selectedIndex gets this colour and fake bold, so nothing is
                // highlighted while the index is -1.
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }

            // 计算每个字母的高度
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            double textCeil = Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
            int textHeight = (int) textCeil;

            // 计算字母列表顶部的位置
            double middleIndex = (double) (letters.length / 2);
            // The same formula as in touch handling puts letter i's baseline at pickHeight + i·h +
            // h/2, for example 70 for row 0 with the numbers used there. X centring uses width/2
            // in integer division minus half the measured letter width; for example, a width of 40
            // and a 12 px letter give 14.
            int pickHeight = (int) (getHeight() / 2.0 - middleIndex * textHeight);

            // 居中显示
            float centerX = width / 2 - paint.measureText(letters[i].toUpperCase()) / 2f;

            //  单个字母动态获取Y坐标
            float pickY = pickHeight + i * textHeight + textHeight / 2f;

            //  将字母画上去
            canvas.drawText(letters[i].toUpperCase(), centerX, pickY, paint);

            //  画完之后重置画笔
            paint.reset(); // 重置画笔

        }
    }
}
