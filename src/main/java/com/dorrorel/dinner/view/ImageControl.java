/*
 * Shows a bitmap fitted and centered in an ImageView through an image matrix, and switches between
 * that fitted view and one fixed larger zoom on a quick second tap or a two-finger spread or
 * pinch. setImage must run first, since it creates the matrix and the sizes that every other
 * method reads. Touch events then go to onPointerDown, onMove and onTouchUp, which share the mode
 * field and the last pointer positions. While zoomed in, onMove drags the image within limits that
 * zoomAt sets, and zoomAt reports each switch to the optional ScaleListener.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.dorrorel.dinner.tools.Logger;

public class ImageControl extends ImageView {

	/**
	 * doubleTapInterval is compared with MotionEvent event times, which are in milliseconds;
	 * zoomThreshold is a finger distance in pixels.
	 */
	final static int modeNone = 0, modeDrag = 1, modeZoom = 2, doubleTapInterval = 300, zoomThreshold = 10; // mode
 	//a bunch of things to be set up in setImage
 	Bitmap bitmap = null; Matrix matrix = null;
 	float bitmapWidth, bitmapHeight, baseScale, viewWidth, viewHeight, topOffset, baseTransX, baseTransY, maxScale = 3.0f;
 	Boolean isZoomedIn = false; Boolean canDragX = true, canDragY = true; // should the view be draggable
 	/**
 	 * Matrix translation limits while zoomed: zoomAt sets them and onMove clamps each drag step to
 	 * them.
 	 */
 	float minTransX = 0, maxTransX = 0, minTransY = 0, maxTransY = 0; // translation limits
 	long lastClickTime = 0;
 	// for actual dragging
 	float lastRawX, lastRawY, currentRawX, currentRawY;
 	// for zooming with fingers
 	float oldDistance, newDistance;
 	private int mode = modeNone;

	public ImageControl(Context context) {
		super(context);
	}
	/**
	 * Distance between the first two pointers, so the event must carry at least two.
	 */
	private float spacing(final MotionEvent event) {
	     final float x = event.getX(0) - event.getX(1);
	     final float y = event.getY(0) - event.getY(1);
	     return (float) Math.sqrt(x * x + y * y);
	}
/* image --- the bitmap you want to set.
 * vw --- view width
 * vh --- view height
 * top --- view's top y from the root view (getTop() of a sub view)
 * l --- call back when the image is zoomed or dezoomed.
 */
	public void setImage(Bitmap image, int vw, int vh, int top,final ScaleListener l) {
	    bitmap = image; viewWidth = vw; viewHeight = vh; topOffset = top; scaleListener = l;
	    bitmapWidth = bitmap.getWidth();
	    bitmapHeight = bitmap.getHeight();
	    float scaleX = viewWidth / bitmapWidth;
	    float scaleY = viewHeight / bitmapHeight;
	    // The smaller ratio makes the whole bitmap fit: a 1000x1000 bitmap in a 500x800 view gives
	    // 0.5 and 0.8, so 0.5.
	    baseScale = scaleX<scaleY ? scaleX : scaleY;
	    maxScale = 3.0f;
	    // A shrunk bitmap zooms to its own size plus a half: baseScale 0.5 gives 1/0.5 = 2, under
	    // 3, so maxScale is 2.5; baseScale 0.25 gives 4, so maxScale stays 3.
	    if(baseScale<1 && 1.0f/baseScale<maxScale){
	      maxScale=(float) (1.0f/baseScale+.5);
	    }
	    matrix = new Matrix();
	    // Centers the scaled bitmap; in the example above the width fills the view (offset 0) and
	    // the height leaves (800 - 500) / 2 = 150.
	    baseTransX = (viewWidth- bitmapWidth*baseScale)/2.0f;
	    baseTransY = (viewHeight- bitmapHeight*baseScale)/2.0f;
	    setImageBitmap(bitmap);
	    setScaleType(ImageView.ScaleType.MATRIX);
	    matrix.postScale(baseScale, baseScale);
	    matrix.postTranslate(baseTransX, baseTransY);
	    setImageMatrix(matrix);
	   }
	public void onMove(MotionEvent e){
		// Each axis step is clamped so the current translation plus the step stays between that
		// axis's min and max.
		if (mode == modeDrag  && (canDragX || canDragY)) {
			float[] tanslation = getTranslation(matrix);
			float dx = 0, dy = 0;
			if (canDragX) {
				currentRawX = e.getRawX();
				dx = currentRawX - lastRawX;
				if (tanslation[0] + dx <= minTransX)
					dx = minTransX - tanslation[0];
				if (tanslation[0] + dx >= maxTransX)
					dx = maxTransX - tanslation[0];
			}
			if (canDragY) {
				currentRawY = e.getRawY();

				dy = currentRawY - lastRawY;
				if (tanslation[1] + dy <= minTransY)
					dy = minTransY - tanslation[1];
				if (tanslation[1] + dy >= maxTransY)
					dy = maxTransY - tanslation[1];
			}
			matrix.postTranslate(dx, dy);
			lastRawX = currentRawX;
			lastRawY = currentRawY;
			setImageMatrix(matrix);   
		} else if (mode == modeZoom && e.getPointerCount() > 1) {
			newDistance = spacing(e);
			float delta = newDistance - oldDistance;
			// Only a change of more than zoomThreshold counts: a pinch while zoomed resets, a
			// spread while not zoomed zooms at the fingers' midpoint, and mode goes to none so one
			// gesture switches once.
			if (Math.abs(newDistance - oldDistance) > zoomThreshold) {
				if (isZoomedIn) {
					if (delta < 0){
						zoomAt(0, 0);
						mode=modeNone;
					}
				} else {
					if (delta > 0){
						zoomAt(e.getX(0) / 2 + e.getX(1) / 2, e.getY(0) / 2 + e.getY(1) / 2);
						mode=modeNone;
					}
				}
			}
		}
	
	}
	public void onPointerDown(MotionEvent e){
		// Starting finger spacing for onMove's comparison; fingers closer than zoomThreshold leave
		// mode at none.
		oldDistance = spacing(e);
		if (oldDistance > zoomThreshold)
			mode = modeZoom;
		else mode=0;
	
	}
	public ImageControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ImageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void onTouchUp(MotionEvent e){
		mode=modeNone;
		lastRawX = e.getRawX();
		lastRawY = e.getRawY();
		if (e.getPointerCount() == 1) //don't zoom upon pointer up
		 {
			// Two single-pointer ups within doubleTapInterval switch the zoom at the raw screen
			// point; otherwise a zoomed image enters drag mode, anchored at lastRawX and lastRawY.
			if (e.getEventTime() - lastClickTime < doubleTapInterval)
				zoomAt(lastRawX, lastRawY);
			else if (isZoomedIn)
				mode = modeDrag;
		}
		// Set on every up, so a third quick tap pairs with the second.
		lastClickTime = e.getEventTime();
	}
	public void resetMode(){
		mode=modeNone;
	}
	private void zoomAt(float x, float y) {

		if (isZoomedIn) {
			matrix.reset();
			matrix.postScale(baseScale, baseScale);
			matrix.postTranslate(baseTransX, baseTransY);
			isZoomedIn = false;
		} else {
			try {
				Logger.debug("bigScale>>>"+maxScale);
				// postScale scales about the origin, so it also multiplies the translation already
				// in the matrix.
				matrix.postScale(maxScale, maxScale); 
			} catch (Exception e) {
	
			}
			// Keeps the point (x, y) in place: with maxScale 2.5 and x 100 the point moves to 250,
			// and dx = -150 brings it back; y is first offset by topOffset.
			float dx = -(maxScale - 1) * x;
			float dy = -(maxScale - 1) * (y - topOffset);
			float displayBitmapWidth = bitmapWidth * baseScale * maxScale;
			float displayBitmapHeight = bitmapHeight * baseScale * maxScale;

			// too big
			if (displayBitmapHeight > viewHeight) {
				minTransY = -(displayBitmapHeight - viewHeight);
				maxTransY = 0;
				canDragY = true;
				// The scaled base offset is already in the matrix, so the final translation is dy
				// plus this; the two checks hold that sum between minTransY and 0.
				float distanceBetweenViewAndBitmap = baseTransY*maxScale;
				if(-dy<distanceBetweenViewAndBitmap) dy = - distanceBetweenViewAndBitmap;
				if(dy+distanceBetweenViewAndBitmap<minTransY) dy = -(displayBitmapHeight +distanceBetweenViewAndBitmap- viewHeight);
			} else {
				canDragY = false;
			}
			if (displayBitmapWidth > viewWidth) {
				minTransX = -(displayBitmapWidth - viewWidth);
				maxTransX = 0;
				canDragX = true;
				float distanceBetweenViewAndBitmap = baseTransX*maxScale; 
				if(-dx<distanceBetweenViewAndBitmap) dx = - distanceBetweenViewAndBitmap;
				if(dx+distanceBetweenViewAndBitmap<minTransX) dx = -(displayBitmapWidth +distanceBetweenViewAndBitmap- viewWidth);
			} else {
				canDragX = false;
			}
			matrix.postTranslate(dx, dy);
			isZoomedIn = true;
		}
		setImageMatrix(matrix);
		if(scaleListener!=null) scaleListener.onScaleChanged(isZoomedIn);

	}

	private float[] getTranslation(Matrix matrix) {
		float[] tanslation = new float[9];
		matrix.getValues(tanslation);
		// Indices 2 and 5 of the 3x3 matrix values are the x and y translations.
		return new float[] { tanslation[2], tanslation[5] };
	}
	
	ScaleListener scaleListener = null;
	public interface ScaleListener{
		public void onScaleChanged(Boolean isZoomed);
	}
}
