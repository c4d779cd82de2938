/*
 * Shows a list of AdvItem banners as ViewPager pages above a row of dot indicators and turns the
 * pages on a timer. setupViews builds one stretched ImageView per item and attaches a click action
 * chosen by the item's type. It also builds one dot per page and starts AutoScrollThread. That
 * thread posts the current page number to handler, then advances currentPage with wrap-around and
 * waits five seconds. handler moves the pager on the UI thread, and PageChangeListener writes the
 * shown page back into currentPage and repaints the dots. Touching the pager pauses the timer
 * until the touch ends, and release stops the thread.
 */
package com.dorrorel.dinner.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.HelpDetailActivity;
import com.dorrorel.dinner.model.AdvItem;
import com.dorrorel.dinner.inCanteen.ShowImageActivity;
import com.dorrorel.dinner.inCanteen.SinggleCanteenActivity;
import com.dorrorel.dinner.tools.LogUtil;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.util.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AdvLayout extends LinearLayout {

    private Context context;
    ViewGroup viewGroup;
    /**
     * Bound to the looper of the thread that builds this view, so the pager is moved on that
     * thread although the messages come from AutoScrollThread. msg.what carries the page index.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {

                if (pager != null) {

                    pager.setCurrentItem(msg.what);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }

    };
    private AutoScrollThread autoScrollThread;
    private ImageView[] dots = null;
    private ImageView currentDot = null;
    private ViewPager pager = null;
    /**
     * Atomic because both AutoScrollThread and the UI-thread page listener write it.
     */
    private AtomicInteger currentPage = new AtomicInteger(0); // 记录当前页
    List<AdvItem> advItems;
    private RelativeLayout adContainer;
    /**
     * 是否可以自动播放
     */
    private boolean autoScrollEnabled = true;

    public AdvLayout(Context context, List<AdvItem> advItems) {
        super(context);
        setupViews(context, advItems);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Replaces the banner container's layout params with full width and the given height in
     * pixels.
     */
    public void setAdverHeight(int height) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        adContainer.setLayoutParams(layoutParams);
    }

    /**
     * Runs on AutoScrollThread. It advances currentPage, wrapping to 0 past the last dot, then
     * blocks that thread for 5 seconds. Example: with 3 banners the page goes 0, 1, 2, 0. With no
     * banners it stays at 0. An interrupt only cuts the wait short.
     */
    private void nextPage() {
        currentPage.incrementAndGet();
        if (currentPage.get() > dots.length - 1) {
            currentPage.set(0);
        }
        try {
            Thread.sleep(5 * 1000);
        } catch (InterruptedException e) {
        }
    }

    private void setupViews(final Context context, List<AdvItem> advItems) {
        this.context = context;

        // The banner layout is attached to this view, so the findViewById calls below search
        // inside it.
        LayoutInflater.from(context).inflate(R.layout.adver_view, this, true);

        pager = (ViewPager) findViewById(R.id.adv_pager);
        viewGroup = (ViewGroup) findViewById(R.id.viewGroup);
        adContainer = (RelativeLayout) findViewById(R.id.adver);

        List<View> views = new ArrayList<View>();

        for (final AdvItem item : advItems) {
            ImageView imageView = new ImageView(context);
            ImageLoadUtil.loadImage(context, item.getImg(), imageView, R.drawable.default_dev, R.drawable.default_dev);

            // The item type picks the click action: 0 opens a web detail page, 1 a restaurant, 2 a
            // food inside a restaurant, and -1 a full view of the banner image. Any other type
            // gets no click handler.
            if (item.getType() == 0) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail page opens only when the item has a non-empty URL, which is
                        // what is passed on.
                        if (!TextUtils.isEmpty(item.getUrl())) {
                            Intent intent = new Intent(context, HelpDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("title", context.getResources().getString(R.string.detail_title));
                            bundle.putString("url", item.getUrl());
                            bundle.putString("pageType", "adver");

                            intent.putExtras(bundle);
                            context.startActivity(intent);
                            // The cast means this view must be built with an Activity context, or
                            // the click throws ClassCastException.
                            ActivityTransition.applyEnterAnimation((Activity) context);

                        }
                        return;

                    }
                });
            } else if (item.getType() == 1) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, SinggleCanteenActivity.class);
                        try {
                            intent.putExtra("restaurant_id", item.getLink_id());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        context.startActivity(intent);
                        ActivityTransition.applyEnterAnimation((Activity) context);


                        return;

                    }
                });
            } else if (item.getType() == 2) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, SinggleCanteenActivity.class);
                        try {
                            // The link id names the food and the store id names its restaurant.
                            intent.putExtra("food_id", item.getLink_id());
                            intent.putExtra("restaurant_id", item.getStore_id());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        context.startActivity(intent);

                        ActivityTransition.applyEnterAnimation((Activity) context);

                    }
                });
            } else if (item.getType() == -1) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, ShowImageActivity.class);
                        // The banner's own image URL is what gets shown full size.
                        intent.putExtra("url", item.getImg());
                        context.startActivity(intent);
                        ActivityTransition.applyEnterAnimation((Activity) context);

                        return;

                    }
                });
            }

            // FIT_XY stretches each banner to the page bounds regardless of its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            views.add(imageView);
        }

        // One dot per page, each in its own img_width square LinearLayout with img_width / 2
        // margins at both sides. Example: img_width 20 gives 20 px dots spaced 40 px apart. Only
        // the first dot starts as the selected drawable, ellipic2.
        dots = new ImageView[views.size()];
        int img_width = context.getResources().getDimensionPixelSize(R.dimen.smol_img_width);
        LogUtil.log("img_width=" + img_width);
        LayoutParams layoutParams;
        LinearLayout[] linearLayouts = new LinearLayout[views.size()];
        for (int i = 0; i < views.size(); i++) {
            currentDot = new ImageView(context);
            currentDot.setLayoutParams(new LinearLayout.LayoutParams(img_width, img_width));

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(img_width, img_width));

            linearLayout.setHorizontalGravity(Gravity.NO_GRAVITY);
            linearLayouts[i] = linearLayout;
            dots[i] = currentDot;
            if (i == 0) {
                // 默认选中第一张图片
                dots[i].setBackgroundResource(R.drawable.ellipic2);

            } else {
                dots[i].setBackgroundResource(R.drawable.ellipic1);
            }
            //将图片居中
            dots[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            linearLayouts[i].addView(dots[i]); // 将ImageView加入到ViewGroup

            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            int margin_width = img_width / 2;
            layoutParams.setMargins(margin_width, 0, margin_width, 0);
            viewGroup.addView(linearLayouts[i], layoutParams);
        }

        AdvPagerAdapter advpagerAdapter = new AdvPagerAdapter(views);

        pager.setAdapter(advpagerAdapter);
        pager.setOnPageChangeListener(new PageChangeListener());
        autoScrollThread = new AutoScrollThread();
        // ACTION_DOWN and ACTION_MOVE pause auto-scrolling, and ACTION_UP or any other action,
        // such as ACTION_CANCEL, resumes it. Returning false leaves the event to the pager, so
        // swiping still works.
        pager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        autoScrollEnabled = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        autoScrollEnabled = true;
                        break;
                    default:
                        autoScrollEnabled = true;
                        break;
                }
                return false;
            }
        });
        // The thread starts at construction, before the view is attached. In this class, only
        // release clears its running flag.
        autoScrollThread.start();
    }

    /**
     * Clears running so AutoScrollThread leaves its loop after its current wait, and drops the
     * held references. The handler itself stays, so a message already queued still arrives and is
     * skipped by its pager null check.
     */
    public void release() {
        try {
            if (context != null) {
                context = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (pager != null) {
                pager = null;
            }

            if (viewGroup != null) {
                viewGroup = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {

            if (adContainer != null) {
                adContainer = null;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (autoScrollThread != null) {
                autoScrollThread.running = false;
                autoScrollThread = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (pager != null) {
                pager = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Pages are the prebuilt views in list order. instantiateItem adds the view for a position to
     * the pager and returns that view as the page key, and isViewFromObject matches keys by
     * identity.
     */
    private final class AdvPagerAdapter extends PagerAdapter {

        private List<View> views = null;

        public AdvPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public void finishUpdate(View arg0) {

        }

        @Override
        public int getCount() {
            if (views != null) {
                return (views.size());
            } else {
                return 0;
            }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            if (views != null) {
                ((ViewPager) container).addView(views.get(position), 0);
                return views.get(position);
            } else {
                return 0;
            }

        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    private final class PageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Stores the shown page so the timer carries on from it after a manual swipe. The loop
         * then leaves the selected dot as ellipic2 and sets every other dot to ellipic1.
         */
        @Override
        public void onPageSelected(int selected) {
            currentPage.getAndSet(selected);
            for (int i = 0; i < dots.length; i++) {
                dots[selected].setBackgroundResource(R.drawable.ellipic2);
                if (selected != i) {
                    dots[i].setBackgroundResource(R.drawable.ellipic1);
                }
            }
        }

    }

    /**
     * Loops until running is cleared. The flag is volatile, so the UI thread's write in release is
     * seen here.
     */
    private class AutoScrollThread extends Thread {
        public volatile boolean running = true;

        @Override
        public void run() {
            while (running) {
                // While autoScrollEnabled is false, nothing is sent and currentPage does not move.
                if (autoScrollEnabled) {
                    // The page is sent before advancing, so the first message shows page 0 and
                    // each later one shows the next page.
                    handler.sendEmptyMessage(currentPage.get());
                    nextPage();
                }
            }
        }
    }

}
