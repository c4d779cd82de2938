/*
 * Shrinks a TextView's text size until the text fits inside the padded box, letting it wrap onto
 * several lines when the height has room for them. fitText runs on every text change and size
 * change. It starts from the size captured at construction and works in pixels. roundToInt turns
 * the spaced line height into whole pixels.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 自适应字体大小的TextView
 */
public class AutoFitTextView extends TextView {
    /**
     * Pixel sizes: the floor fitText stops at, and the starting size used when the view's own size
     * is 15 px or less.
     */
    private static float MIN_TEXT_SIZE = 15;
    private static float MAX_TEXT_SIZE = 50;
    // Minimum text size for this text view
    private float minTextSize;
    private TextPaint textPaint;
    private float maxTextSize;
    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    private void initPaint() {
        textPaint = new TextPaint();
        // Measuring uses a copy of the view's paint, so trial sizes do not touch the paint used
        // for drawing.
        textPaint.set(this.getPaint());
        maxTextSize = this.getTextSize();
        if (maxTextSize <= MIN_TEXT_SIZE) {
            maxTextSize = MAX_TEXT_SIZE;
        }
        minTextSize = MIN_TEXT_SIZE;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.e("TagSizeChange","new("+w+","+h+") old("+oldw+oldh+")");
        // Refits only when the width or height actually changed.
        if (w != oldw || h != oldh) {
            fitText(this.getText().toString(), w, h);
        }
    }
    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        fitText(text.toString(), this.getWidth(), this.getHeight());
    }

    private void fitText(final String text, final int textViewWidth,
                         final int textViewHeight) {
        // Before layout the size is 0, so nothing is fitted until onSizeChanged brings real
        // dimensions.
        if (textViewWidth <= 0 || textViewHeight <= 0) {
            return;
        }
        final int targetWidth = textViewWidth - this.getPaddingLeft()
                - this.getPaddingRight();
        final int targetHeight = textViewHeight - this.getPaddingBottom()
                - this.getPaddingTop();

        float lineSpacingMultiplier = 1.0f;
        float lineSpacingExtra = 0.0f;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            lineSpacingMultiplier = this.getLineSpacingMultiplier();
            lineSpacingExtra = this.getLineSpacingExtra();
        }

        // Get the text view's raw text size
        float textSize = maxTextSize;


        // Modify the text view's text size
        textPaint.setTextSize(textSize);
        int currentWidth = targetWidth;
        int maxLines=1;
        int lines=1;
        // Each pass stops if the text fits the allowed width. Otherwise it either widens the
        // allowance to targetWidth times the lines that fit in the height, or drops the size by 1
        // px. Example: a 200 x 100 box with 30 px lines allows 3 lines, so 600 px. Text 650 px
        // wide then shrinks until it is under 600 or reaches 15.
        while (textSize > minTextSize) {
            final int textWidth = (int) textPaint.measureText(text);
            final int realTextHeight = roundToInt((textPaint.getFontMetricsInt(null) * lineSpacingMultiplier)+lineSpacingExtra);
            // Done, the text fits the available width
            if (textWidth < currentWidth) {
                break;
            }else{
                lines = targetHeight / realTextHeight;
                if(lines>maxLines){
                    currentWidth=targetWidth*lines;
                    maxLines=lines;
                 }else{
                     textSize -= 1;
                     if (textSize <= minTextSize) {
                         textSize = minTextSize;
                         break;
                     }
                     textPaint.setTextSize(textSize);
                 }
            }
        }


        // When at least two lines were allowed, multi-line display is switched on with that line
        // count; otherwise the view keeps its line setting.
        if((lines>=2)){
            AutoFitTextView.this.setSingleLine(false);
            AutoFitTextView.this.setMaxLines(lines);
        }
        // Set the text view's text size
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Rounds a float value to the nearest int.
     *
     * @param number
     *            input
     * @return rounded number
     */
    public static int roundToInt(float number) {
        // Fixed-point rounding: scale by 2^24, add half a unit (2^23) and shift back. Example: 2.6
        // becomes 43620761, plus 8388608 is 52009369, and shifting right by 24 gives 3.
        return (int) ((long) (number * (1 << 24)) + (1 << 23) >> 24);
    }
}
