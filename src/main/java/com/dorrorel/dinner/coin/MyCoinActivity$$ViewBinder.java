/*
 * Connects MyCoinActivity's fields to its views and string resources, and returns an unbinder that
 * undoes the view part. bind looks up each required view by id in the source, casts it to the
 * field's type and assigns it. The two clickable views are also stored on the unbinder and get
 * debounced listeners that call coinExp and btnCoin. It then copies six strings from the source
 * context's resources into the target. unbind may run once after bind; it clears the view fields
 * and both listeners but leaves the strings set.
 */
package com.dorrorel.dinner.coin;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.view.ListViewForScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class MyCoinActivity$$ViewBinder<T extends MyCoinActivity> implements ViewBinder<T> {
  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<T>(target);
  }

  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    ActivityUnbinder<T> unbinder = createUnbinder(target);

    View view;
    // findRequiredView fails, naming the field in its message, when the id is absent, so every
    // view bound here must exist in the inflated layout; castView then checks that the view has
    // the field's type.
    target.scrollView = (PullToRefreshScrollView) finder.castView((View) finder.findRequiredView(source, R.id.refresh, "field 'scrollView'"), R.id.refresh, "field 'scrollView'");
    target.listViewHistory = (ListViewForScrollView) finder.castView((View) finder.findRequiredView(source, R.id.my_coin_history_list, "field 'listViewHistory'"), R.id.my_coin_history_list, "field 'listViewHistory'");
    target.tv_coin_info = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.my_coin_type, "field 'tv_coin_info'"), R.id.my_coin_type, "field 'tv_coin_info'");
    target.tv_coin_count = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.activity_coin_count, "field 'tv_coin_count'"), R.id.activity_coin_count, "field 'tv_coin_count'");
    // This view is both a field and a click target, so it is kept in a local and on the unbinder,
    // which needs it later to remove the listener.
    view = (View) finder.findRequiredView(source, R.id.meal_coin_explain, "field 'tv_coin_explain' and method 'coinExp'");
    target.tv_coin_explain = (TextView) finder.castView(view, R.id.meal_coin_explain, "field 'tv_coin_explain'");
    unbinder.coinExplainView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap calls coinExp once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.coinExp();
      }
    });
    target.tv_history_info = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.meal_coin_type_history, "field 'tv_history_info'"), R.id.meal_coin_type_history, "field 'tv_history_info'");
    target.tvMoneyLabel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.money_label, "field 'tvMoneyLabel'"), R.id.money_label, "field 'tvMoneyLabel'");
    view = (View) finder.findRequiredView(source, R.id.btn_coin, "field 'btnRecharge' and method 'btnCoin'");
    target.btnRecharge = (Button) finder.castView(view, R.id.btn_coin, "field 'btnRecharge'");
    unbinder.rechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnCoin();
      }
    });
    target.tvEmpty = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'"), R.id.tv_empty, "field 'tvEmpty'");

    // Strings come from the source's context, so they are resolved against its current
    // configuration and are set whether or not any view exists for them.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.coinInfo = res.getString(R.string.current_meal_point_text);
    target.recharge = res.getString(R.string.exchange_to_coin);
    target.pointExplain = res.getString(R.string.meal_point_explain);
    target.pointHistory = res.getString(R.string.meal_point_history);
    target.pointTitle = res.getString(R.string.juglanma);
    target.notEnoughPoints = res.getString(R.string.not_enough_points);
    return unbinder;
  }

  /**
   * Holds the target and the two click views until unbind, so listeners can be detached without
   * another lookup.
   */
  protected static class ActivityUnbinder<T extends MyCoinActivity> implements Unbinder {
    private T target;

    View coinExplainView;

    View rechargeView;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    /**
     * Only view fields and the two listeners are cleared; the six strings stay on the target.
     */
    protected void unbindViews(T target) {
      target.scrollView = null;
      target.listViewHistory = null;
      target.tv_coin_info = null;
      target.tv_coin_count = null;
      coinExplainView.setOnClickListener(null);
      target.tv_coin_explain = null;
      target.tv_history_info = null;
      target.tvMoneyLabel = null;
      rechargeView.setOnClickListener(null);
      target.btnRecharge = null;
      target.tvEmpty = null;
    }

    @Override public final void unbind() {
      T target = this.target;
      // A second unbind fails here instead of working on an activity that was already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      // Dropping the reference lets the activity be collected even if this unbinder is still held
      // somewhere.
      this.target = null;
    }
  }
}
