/*
 * Switch view drawn entirely from the on flag. A click flips the state through setOn, which
 * redraws, and then tells the listener the new value. Calling setOn directly redraws without
 * telling anyone.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** On/off switch drawn as a rounded track with a round thumb; a tap toggles it and tells the listener. */
public class NewShSwitchView extends View {
    public interface OnSwitchStateChangeListener {
        void onSwitchStateChanged(boolean on);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Read by onDraw for the track colour and thumb side; the click handler flips it.
     */
    private boolean on;
    private OnSwitchStateChangeListener listener;

    public NewShSwitchView(Context context) {
        this(context, null);
    }

    public NewShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOn(!on);
                if (listener != null) {
                    listener.onSwitchStateChanged(on);
                }
            }
        });
    }

    /** Sets the state without telling the listener. */
    public void setOn(boolean on) {
        this.on = on;
        invalidate();
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize returns the wish for an UNSPECIFIED spec, the smaller of wish and limit for
        // AT_MOST, and the given size for EXACTLY. At density 2 the wish is 104 × 60 px.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        rect.set(0, 0, w, h);
        paint.setColor(on ? Color.rgb(0x2E, 0x9E, 0x5B) : Color.LTGRAY);
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The thumb radius is half the height less 3 px. On a 60 px switch that is a 27 px thumb
        // centred 30 px from the left edge when off and 30 px from the right edge when on.
        canvas.drawCircle(on ? w - h / 2 : h / 2, h / 2, h / 2 - 3, paint);
    }
}
