package com.dorrorel.dinner.tools;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** The "add to cart" dot that flies along a curve over the whole window. */
public class FlyAnimUtil {

    public interface EndCallback {
        void onEnd();
    }

    /** A transparent layer over the window content that holds the flying views. */
    public static ViewGroup getAnimContainer(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View existing = decor.findViewWithTag(FlyAnimUtil.class);
        if (existing instanceof ViewGroup) {
            return (ViewGroup) existing;
        }
        FrameLayout layer = new FrameLayout(activity);
        layer.setTag(FlyAnimUtil.class);
        layer.setClickable(false);
        decor.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return layer;
    }

    /** Places view (already in the container) at location {x, y}; small when small is true. */
    public static View createFlyView(Context context, ViewGroup container, ImageView view, int[] location,
                                     boolean small) {
        if (container == null || view == null || location == null || location.length < 2) {
            return null;
        }
        int size = (int) ((small ? 16 : 32) * context.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        lp.leftMargin = location[0];
        lp.topMargin = location[1];
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Moves view along the quadratic curve start -> (control) -> end. Points are window
     * coordinates; originX/originY is where the view itself sits. The view is removed at the end.
     */
    public static void startFlyAnim(final View view, final int originX, final int originY,
                                    final int startX, final int startY, final int controlX, final int controlY,
                                    final int endX, final int endY, final EndCallback callback) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                float u = 1 - t;
                float x = u * u * startX + 2 * t * u * controlX + t * t * endX;
                float y = u * u * startY + 2 * t * u * controlY + t * t * endY;
                view.setX(x - originX);
                view.setY(y - originY);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                if (callback != null) {
                    callback.onEnd();
                }
            }
        });
        animator.start();
    }
}
