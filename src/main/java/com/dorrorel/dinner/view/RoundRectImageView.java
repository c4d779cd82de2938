/*
 * An ImageView that draws its bitmap with 20-pixel rounded corners. onDraw builds a rounded copy
 * of the drawable's bitmap in getRoundBitmap, stretches it over the whole view, and then recycles
 * the copy. When there is no drawable, normal ImageView drawing is used. One Paint is shared by
 * both steps, so onDraw resets it between them.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorrorel.dinner.tools.Logger;

public class RoundRectImageView extends ImageView {

	public RoundRectImageView(Context context) {
		this(context, null);
	}

	private Paint paint = new Paint();

	/**
	 * Draws an opaque rounded rectangle into a transparent bitmap of the same size, then draws the
	 * source bitmap over it with SRC_IN. Source pixels are kept only where the rectangle has
	 * alpha, which leaves the corners transparent. This leaves the shared paint holding the SRC_IN
	 * mode.
	 */
	private Bitmap getRoundBitmap(Bitmap bmp, int radius) {
		Logger.e("getRoundBitmap");
		Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
		RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		bmp.getWidth();
		canvas.drawRoundRect(rectF, radius, radius, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bmp, rect, rect, paint);
		return output;

	}

	protected void onDraw(Canvas canvas) {
		Logger.e("onDraw");
		Drawable drw = getDrawable();
		if (drw != null) {

			// The cast assumes the drawable is a BitmapDrawable.
			Bitmap bp = ((BitmapDrawable) drw).getBitmap();
			Bitmap rect = getRoundBitmap(bp, 20);

			Rect src = new Rect(0, 0, rect.getWidth(), rect.getHeight());
			// The destination is the full view size, so the rounded bitmap is stretched to fill
			// it, whatever the scale type or padding. The 20-pixel radius scales too: a 100-pixel
			// bitmap in a 200-pixel view shows corners of about 40 pixels.
			Rect dst = new Rect(0, 0, getWidth(), getHeight());
			// Clears the SRC_IN mode left by getRoundBitmap, so the final draw onto the view
			// canvas uses the normal blend mode.
			paint.reset();
			canvas.drawBitmap(rect, src, dst, paint); // 对画布进行缩放
			// A new rounded copy is created on every draw, so each one is recycled as soon as it
			// has been drawn.
			rect.recycle();

		} else {
			super.onDraw(canvas);
		}
	}

	public RoundRectImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

}
