/*
 * Connects FootDetailedActivity to its layout by looking up each view by resource id, casting it
 * to the field's type and storing it on the activity. It also attaches click listeners that call
 * the activity's share, favourite and back methods, and fills the activity's label strings from
 * resources. bind returns a ViewUnbinder that keeps the three clickable views. Unbinding later
 * detaches those listeners and nulls the view fields on the same target.
 */
package com.dorrorel.dinner.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.view.ColoredRatingBar;
import com.dorrorel.dinner.view.ErrorView;
import com.dorrorel.dinner.view.ICONResizeTextView;
import com.dorrorel.dinner.view.LoadingView;
import com.dorrorel.dinner.view.TwoCercelTextView;

/**
 * Binds only targets that are FootDetailedActivity or a subclass, because it writes straight to
 * that activity's package-visible fields.
 */
public class FootDetailedActivity$$ViewBinder<T extends FootDetailedActivity> implements ViewBinder<T> {
  /**
   * Creates the holder that remembers the target for unbinding; bind then stores the clickable
   * views on it so their listeners can be removed later.
   */
  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<>(target);
  }

  /**
   * Each lookup goes through findRequiredView, which in ButterKnife fails with an exception naming
   * the quoted field when the id is absent from source, so a missing view stops binding at that
   * point. castView then checks the view's type against the field.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    ViewUnbinder<T> unbinder = createUnbinder(target);
    target.scrollView = (ScrollView) finder.castView((View) finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'"), R.id.scroll_view, "field 'scrollView'");
    target.loadingView = (LoadingView) finder.castView((View) finder.findRequiredView(source, R.id.loading_view_food_detail, "field 'loadingView'"), R.id.loading_view_food_detail, "field 'loadingView'");
    target.errorView = (ErrorView) finder.castView((View) finder.findRequiredView(source, R.id.error_view_food_detail, "field 'errorView'"), R.id.error_view_food_detail, "field 'errorView'");
    target.iconBack = (ICONResizeTextView) finder.castView((View) finder.findRequiredView(source, R.id.icon_back_arrow, "field 'iconBack'"), R.id.icon_back_arrow, "field 'iconBack'");
    // The share view is kept on the unbinder as well as cast into iconShare, so that unbindViews
    // can clear its listener.
    unbinder.shareView = (View) finder.findRequiredView(source, R.id.icon_share, "field 'iconShare' and method 'shareCanteen'");
    target.iconShare = (ICONResizeTextView) finder.castView(unbinder.shareView, R.id.icon_share, "field 'iconShare'");
    // ButterKnife's debouncing listener ignores a second tap that arrives before the first has
    // been handled, so one fast double tap opens one share dialog.
    unbinder.shareView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.shareCanteen();
      }
    });
    unbinder.likeView = (View) finder.findRequiredView(source, R.id.icon_like, "field 'iconCollect' and method 'collectFood'");
    target.iconCollect = (ICONResizeTextView) finder.castView(unbinder.likeView, R.id.icon_like, "field 'iconCollect'");
    unbinder.likeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.collectFood();
      }
    });
    target.imageFood = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.big_image, "field 'imageFood'"), R.id.big_image, "field 'imageFood'");
    target.tvName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'tvName'"), R.id.title, "field 'tvName'");
    target.tvWorkTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.order_text, "field 'tvWorkTime'"), R.id.order_text, "field 'tvWorkTime'");
    target.tvWorkValue = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.order_value_text, "field 'tvWorkValue'"), R.id.order_value_text, "field 'tvWorkValue'");
    target.ratingAvg = (ColoredRatingBar) finder.castView((View) finder.findRequiredView(source, R.id.food_detail_star, "field 'ratingAvg'"), R.id.food_detail_star, "field 'ratingAvg'");
    target.tvInformation = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_info, "field 'tvInformation'"), R.id.tv_info, "field 'tvInformation'");
    target.tvPrice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.money_textview, "field 'tvPrice'"), R.id.money_textview, "field 'tvPrice'");
    target.tvDetail = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_detail, "field 'tvDetail'"), R.id.tv_detail, "field 'tvDetail'");
    target.twoCercelTextView = (TwoCercelTextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_count, "field 'twoCercelTextView'"), R.id.tv_count, "field 'twoCercelTextView'");
    target.tv_shopping_over = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_shopping_over, "field 'tv_shopping_over'"), R.id.tv_shopping_over, "field 'tv_shopping_over'");
    target.tvDescript = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_descript, "field 'tvDescript'"), R.id.tv_descript, "field 'tvDescript'");
    // The three divider lines are stored as plain View, so they need no cast.
    target.topLine = (View) finder.findRequiredView(source, R.id.descriptLine, "field 'topLine'");
    target.centerLine = (View) finder.findRequiredView(source, R.id.descriptCenterLine, "field 'centerLine'");
    target.endLine = (View) finder.findRequiredView(source, R.id.descriptEndLine, "field 'endLine'");
    // relative_back has a click handler but no field, so the unbinder's reference is the only one
    // kept.
    unbinder.backView = (View) finder.findRequiredView(source, R.id.relative_back, "method 'back'");
    unbinder.backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
    // The strings come from the resources of the same context that supplied the views.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.time = res.getString(R.string.foot_ready_time);
    target.originPriceStr = res.getString(R.string.origin_price);
    target.curPriceStr = res.getString(R.string.cur_price);
    target.discountPriceStr = res.getString(R.string.discount_price);
    target.priceStr = res.getString(R.string.price);
    return unbinder;
  }

  /**
   * Holds the target and the three views that carry click listeners, so one unbind can undo bind.
   */
  protected static class ViewUnbinder<T extends FootDetailedActivity> implements Unbinder {
    private T target;

    View shareView;

    View likeView;

    View backView;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    /**
     * Nulls every view field that bind set and removes the three click listeners, but leaves the
     * string fields as they are. shareView, likeView and backView must already have been set by
     * bind, or this throws.
     */
    protected void unbindViews(T target) {
      target.scrollView = null;
      target.loadingView = null;
      target.errorView = null;
      target.iconBack = null;
      shareView.setOnClickListener(null);
      target.iconShare = null;
      likeView.setOnClickListener(null);
      target.iconCollect = null;
      target.imageFood = null;
      target.tvName = null;
      target.tvWorkTime = null;
      target.tvWorkValue = null;
      target.ratingAvg = null;
      target.tvInformation = null;
      target.tvPrice = null;
      target.tvDetail = null;
      target.twoCercelTextView = null;
      target.tv_shopping_over = null;
      target.tvDescript = null;
      target.topLine = null;
      target.centerLine = null;
      target.endLine = null;
      backView.setOnClickListener(null);
    }

    @Override
    public final void unbind() {
      // A second unbind throws, because target is nulled after the first one.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      target = null;
    }
  }
}
