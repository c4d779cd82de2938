/*
 * Implements ButterKnife's ViewBinder for MyOrdersDetailActivity. bind looks up the required order
 * list view in the source and casts it into the target's listView. It then fills the target's
 * string fields from resources reached through the source's Context. It returns the unbinder from
 * createUnbinder, which holds the target until unbind clears the list view reference and leaves
 * the strings in place.
 */
package com.dorrorel.dinner.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;

public class MyOrdersDetailActivity$$ViewBinder<T extends MyOrdersDetailActivity> implements ViewBinder<T> {
  /**
   * If the id is absent, findRequiredView throws with the field description passed here, so the
   * layout must already be set on the activity before bind is called.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    target.listView = finder.castView(finder.findRequiredView(source, R.id.my_orders_detail_listview, "field 'listView'"), R.id.my_orders_detail_listview, "field 'listView'");
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.sender = res.getString(R.string.connect_sender);
    target.resturant = res.getString(R.string.connect_resturant);
    target.mulazims = res.getString(R.string.connect_mulazim);
    target.nullPhone = res.getString(R.string.connect_null);
    target.title = res.getString(R.string.activity_order_detail_fail_title);
    target.connectAlert = res.getString(R.string.call_connect_alert);
    // Several fields read the same resource: resturant and connectResturantAlert both take
    // connect_resturant, and the sender and mulazim pairs do the same.
    target.connectResturantAlert = res.getString(R.string.connect_resturant);
    target.connectSenderAlert = res.getString(R.string.connect_sender);
    target.connectMulazimAlert = res.getString(R.string.connect_mulazim);
    target.connectResturantNull = res.getString(R.string.no_resturant_phone);
    target.connectSenderNull = res.getString(R.string.no_sender_phone);
    target.connectMulazimNull = res.getString(R.string.no_mulazim_phone);
    target.cancelAlert = res.getString(R.string.cancel_order_alert);
    target.cancelOriginAlert = res.getString(R.string.cancel_order_origin_alert);
    return unbinder;
  }

  /**
   * Override point for returning an ActivityUnbinder subclass whose unbindViews clears more
   * fields.
   */
  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<>(target);
  }

  protected static class ActivityUnbinder<T extends MyOrdersDetailActivity> implements Unbinder {
    private T target;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind throws instead of working on a target that was already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }

    /**
     * Only the view field is cleared; the string fields bound above keep their values.
     */
    protected void unbindViews(T target) {
      target.listView = null;
    }
  }
}
