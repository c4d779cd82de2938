/*
 * Draws a vertical wheel of numeric strings, with the selected entry centred, largest and most
 * opaque, and up to four neighbours above and below that shrink and fade with distance. Dragging
 * adds up an offset in moveLength and rotates the list each time the offset passes half an item
 * spacing. On release, a Timer posts ticks to a Handler that ease the offset back to zero one
 * pixel per tick. The listener hears the new selection once it settles. The list is rotated rather
 * than the index moved, so the selected entry stays at the middle index.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ADatePickerSubView extends View {
    public static final String TAG = "PickerView";

    /**
     * Pixels taken off the offset on each settle tick, and also the offset below which settling
     * stops.
     */
    public static final float SETTLE_THRESHOLD = 1;
    /**
     * Distance between item centres, as a multiple of minTextSize.
     */
    public static final float ITEM_SPACING_RATIO = 2.8f;

    private float maxTextSize = 200;
    private float minTextSize = 100;
    private float maxAlpha = 255;
    private float minAlpha = 120;

    private OnSelectListener listener;
    private Timer timer;
    private ScrollTask scrollTask;

    private int viewHeight;
    private int viewWidth;
    private float lastTouchY;

    private List<String> dataList;
    private Paint paint;
    /**
     * The alpha byte here is replaced by setAlpha before every draw.
     */
    private int textColor = 0x000000;

    /**
     * Index in dataList of the centred entry; it stays fixed while dragging because the list is
     * rotated instead.
     */
    private int currentSelected;
    /**
     * Vertical offset in pixels of the centred entry from the view's middle; positive values move
     * items down.
     */
    private float moveLength = 0;
    /**
     * Set by the first measure; drawing waits for it because the text sizes come from the measured
     * height.
     */
    private boolean ready = false;

    public interface OnSelectListener {
        void onSelect(String text);
    }

    public int getCurrentSelected() {
        return currentSelected;
    }

    /**
     * Parses the selected entry as an int, so entries must be decimal strings, and returns -1 for
     * an empty list. The modulo keeps the index inside the list.
     */
    public int getCurrentValue(){
        if(getDataList().size()>0)
            return Integer.parseInt(getDataList().get(getCurrentSelected() % getDataList().size()));

        return -1;
    }

    public List<String> getDataList() {
        return dataList;
    }

    /**
     * The Handler is created on the constructing thread, so ticks sent from the timer thread are
     * handled there. Each tick moves the offset one pixel toward zero, for example 3.4, 2.4, 1.4,
     * 0.4, then 0. It stops the task and notifies only if a task was running.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 这里简单优化下，如果滑动长度小于某个值就停止滚动
            if (Math.abs(moveLength) < SETTLE_THRESHOLD) {
                moveLength = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;

                    notifySelected();
                }
            } else {
                // 没有小于某个值则刷新view 让平滑滚动动起来
                moveLength = moveLength - moveLength / Math.abs(moveLength) * SETTLE_THRESHOLD;
            }

            invalidate();
        }
    };

    /**
     * Passes the centred string, not its numeric value.
     */
    private void notifySelected() {
        if (listener != null)
            listener.onSelect(dataList.get(currentSelected));
    }


    /**
     * Only posts an empty message; the handler makes all state changes.
     */
    class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler) {
            super();
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

    public ADatePickerSubView(Context context) {
        super(context);
        init();
    }

    public ADatePickerSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ADatePickerSubView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void onDraw(Canvas canvas) {
        // 根据index绘制view
        if (ready && dataList.size()>0) {
            drawItems(canvas);
        }
    }

    /**
     * Takes a third of the offered width and the full height. For example, a height of 400 gives
     * text sizes from 50 down to 25.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 记录上下文高度以供绘制使用
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth()/3;
        setMeasuredDimension(viewWidth, viewHeight);
        maxTextSize = viewHeight / 8.0f;
        minTextSize = maxTextSize / 2;

        ready = true;

        invalidate();
    }

    /**
     * An empty list ignores touches, and returning true consumes every event.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if(dataList.size()==0)
            return true;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
        }
        return true;
    }

    /**
     * Keeps the caller's list, which later shifts change in place, and selects its middle entry;
     * for example, 12 entries select index 6.
     */
    public void setData(List<String> data) {
        dataList = data;
        currentSelected = data.size()/2;

        invalidate();
    }

    /**
     * Selects the entry whose string equals the number only when it is present. Otherwise the
     * middle selection from setData stays.
     */
    public void setGotoNeareast(int selected){
        if(dataList.contains(selected+"")) {
            int idx = dataList.indexOf(selected + "");
            setSelected(idx);
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Rotates the list one shift per step until the chosen entry is at index size/2. For example,
     * with 5 entries and index 4 chosen, disPosCount is -2, and two shiftUps leave the chosen
     * entry at index 2.
     */
    public void setSelected(int selected) {
        currentSelected = selected;
        int disPosCount = dataList.size() / 2 - currentSelected;
        if (disPosCount < 0) {
            for (int i = 0; i < -disPosCount; i++) {
                shiftUp();
                currentSelected--;
            }
        } else if (disPosCount > 0) {
            for (int i = 0; i < disPosCount; i++) {
                shiftDown();
                currentSelected++;
            }
        }

        invalidate();
    }

    /**
     * Moves the first entry to the end, which brings the following entry into the selected index.
     */
    private void shiftUp() {
        String first = dataList.get(0);
        dataList.remove(0);
        dataList.add(first);
    }

    /**
     * Moves the last entry to the front, which brings the preceding entry into the selected index.
     */
    private void shiftDown() {
        String last = dataList.get(dataList.size() - 1);
        dataList.remove(dataList.size() - 1);
        dataList.add(0, last);
    }

    /**
     * 初始化
     */
    private void init() {
        timer = new Timer();
        dataList = new ArrayList<String>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
    }

    /**
     * Dragging down past half a spacing shows the preceding entry and takes a whole spacing off
     * the offset, so drawn positions stay continuous. For example, with spacing 70 an offset of 40
     * becomes -30.
     */
    private void onTouchMove(MotionEvent event) {
        moveLength += event.getY() - lastTouchY;

        if (moveLength > ITEM_SPACING_RATIO * minTextSize / 2) {
            shiftDown();
            moveLength -= ITEM_SPACING_RATIO * minTextSize;
        } else if (moveLength < -ITEM_SPACING_RATIO * minTextSize / 2) {
            shiftUp();
            moveLength += ITEM_SPACING_RATIO * minTextSize;
        }

        lastTouchY = event.getY();

        // 这里操作以后要重绘界面
        invalidate();
    }

    /**
     * An offset already near zero ends without notifying. Otherwise any earlier task is cancelled
     * so only one runs, and a new one ticks every 1 ms.
     */
    private void onTouchUp(MotionEvent event) {
        // 向y轴运动直到居中
        if (Math.abs(moveLength) < 0.0001) {
            moveLength = 0;
            return;
        }

        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }

        scrollTask = new ScrollTask(handler);
        timer.schedule(scrollTask, 0, 1);
    }

    /**
     * The timer is null only after a detach; a new one is made here, and an unfinished settle
     * resumes.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null) {
            timer = new Timer();
            if (moveLength != 0) {
                scrollTask = new ScrollTask(handler);
                timer.schedule(scrollTask, 0, 1);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the task and the timer thread and drops queued ticks, so no handler message runs
        // after detaching.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * A new touch halts settling where it is and records the starting y for move deltas.
     */
    private void onTouchDown(MotionEvent event) {
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }

        lastTouchY = event.getY();
    }

    /**
     * Draws the centred entry at the middle, shifted by the offset, then up to four entries above
     * and four below; each loop stops early at an end of the list.
     */
    private void drawItems(Canvas canvas) {
        // 先绘制选中的text再往上往下绘制其余的text
        float scale = computeScale(viewHeight/4f, moveLength); // 公式是y=1-(t/S)^2，小于0时取0

        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        paint.setTextSize(size);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        float y = (float) (viewHeight / 2.0 + moveLength);

        // 这里的高度是为了控制text绘制的中心
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // Subtracting the mean of top and bottom centres the glyphs vertically on y.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));

        float x1 = (float) (viewWidth/2.0);

        // 选中的text 和baseline需要处理一下
        canvas.drawText(dataList.get(currentSelected), x1, baseline, paint);

        // 绘制上方text
        for (int i = 1;; ++i) {
            // 选中的再上方（依次）的item
            if (currentSelected - i >= 0) {
                drawItem(canvas, i, -1);
            } else {
                break;
            }

            if (i>3)
                break;
        }
        // 绘制下方text
        for (int i = 1;; ++i) {
            // 选中的再下方（依次）的item
            if (currentSelected + i < dataList.size()) {
                drawItem(canvas, i, 1);
            } else {
                break;
            }
            if (i>3)
                break;
        }
    }

    /**
     * The distance from the middle is spacing times indexOffset plus the offset in the item's
     * direction. It drives the same size and alpha curve as the centre entry, and direction -1
     * draws the item above while 1 draws it below.
     */
    private void drawItem(Canvas canvas, int indexOffset, int direction) {
        float y = minTextSize * ITEM_SPACING_RATIO * indexOffset + direction * moveLength;
        float scale = computeScale(viewHeight/4f, y);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        paint.setTextSize(size);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));

        float translateY = (float) (direction * y + viewHeight / 2.0);


        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        float baseline = (float) (translateY - (fmi.bottom / 2.0 + fmi.top / 2.0));
        // 选中的text 和baseline需要处理一下
        String str = dataList.get(currentSelected + direction * indexOffset);
        canvas.drawText(str, (float) (viewWidth/2.0), baseline, paint);
    }

    /**
     * 根据当前的Y的偏移量，计算当前text的大小，以控制text大小
     */
    private float computeScale(float S, float y) {
        // Gives 1 at y=0, falls to 0 at |y|=S and stays at 0 beyond that; the sign of y does not
        // matter.
        float gag = (float) (1.0f - Math.pow(y / S, 2.0));

        return gag < 0 ? 0 : gag;
    }

    /**
     * Selects the first entry equal to s; with no match the selection is unchanged.
     */
    public void setSelected(String s) {
        for(int i=0;i<dataList.size();i++){
            if(dataList.get(i).equals(s)){
                setSelected(i);
                break;
            }
        }
    }
}
