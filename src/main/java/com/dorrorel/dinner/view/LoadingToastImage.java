/*
 * Draws a row of white bars whose top edges rise and fall together, as an animation that drives
 * itself. Each onDraw schedules a one-shot timer task 20 ms later. That task advances tick and
 * messages the handler, whose invalidate brings the next onDraw, so the loop goes on while the
 * view is being drawn.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.util.DensityUtil2;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingToastImage extends View {

	private Context context;
	Paint paint;

	public LoadingToastImage(Context context) {
		super(context);
		this.context = context;
	}

	private TimerTask timerTask;
	private Timer timer;
	private int tick = 0;
	private int barWidth;

	/**
	 * Built without a Looper argument, so it runs on the thread that built the view, taking the
	 * invalidate off the timer thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			invalidate();

		}
	};

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		int width = DensityUtil2.dpToPx(context, 100.0f);
		int height =  DensityUtil2.dpToPx(context, 200.0f);
		int barHeght = DensityUtil2.dpToPx(context, 70.0f);
		// Bars and gaps are each barWidth wide: a 300 px width gives 27, so bars start at 0, 54,
		// ..., 270, six in all.
		barWidth=width/11;
		for (float i = 0; i < width; i = i + barWidth * 2) {
			float halfHeight = height / 2.0f;
			// Centers the row on x = height / 2.
			float left = halfHeight - width / 2.0f + i;
			double baseTop = (height - barHeght) / 2.0;
			// the bar's top edge oscillates with the tick counter
			double top = baseTop + (barHeght / 4) * Math.sin(tick / 250.0 * 2.0 * Math.PI);

			canvas.drawRect(left, (float) top, left + barWidth,
					halfHeight + barHeght / 2.0f,
					paint);
			Logger.trace((float) (baseTop + barHeght * Math.sin(tick / 50.0 * 2.0 * Math.PI)) + "height top");
		}

		startTimer();
	}

	private void startTimer() {
		if (timer == null) {
			// A daemon timer kept across draws; each draw adds one new task.
			timer = new Timer(true);
		}

		timerTask = new TimerTask() {
			@Override
			public void run() {

				tick++;

				handler.sendEmptyMessage(1);
			}
		};

		timer.schedule(timerTask, 20);

	}

}
