/*
 * Implements ButterKnife's ViewBinder for OrdersCommentActivity. bind fills listViewOrders and
 * btnConfirm from the source, sends confirm-button clicks to the activity's btnConfirm method and
 * loads the title string. The returned CommentUnbinder keeps the confirm view so that unbind can
 * detach its click listener as well as clear the two view fields.
 */
package com.dorrorel.dinner.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;

public class OrdersCommentActivity$$ViewBinder<T extends OrdersCommentActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    CommentUnbinder<T> unbinder = createUnbinder(target);
    target.listViewOrders = finder.castView(finder.findRequiredView(source, R.id.activity_orders_comment_listview, "field 'listViewOrders'"), R.id.activity_orders_comment_listview, "field 'listViewOrders'");
    View view;
    view = finder.findRequiredView(source, R.id.activity_orders_comment_confirm, "field 'btnConfirm' and method 'btnConfirm'");
    target.btnConfirm = finder.castView(view, R.id.activity_orders_comment_confirm, "field 'btnConfirm'");
    // Saved on the unbinder so unbind can remove the listener from this view whatever the target's
    // btnConfirm field holds by then.
    unbinder.confirmView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, which keeps
    // rapid taps from submitting twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnConfirm();
      }
    });
    target.title = finder.getContext(source).getResources().getString(R.string.title_activity_detail_food_comment);
    return unbinder;
  }

  protected CommentUnbinder<T> createUnbinder(T target) {
    return new CommentUnbinder<>(target);
  }

  protected static class CommentUnbinder<T extends OrdersCommentActivity> implements Unbinder {
    private T target;

    View confirmView;

    protected CommentUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind throws instead of reaching confirmView on an already released target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }

    protected void unbindViews(T target) {
      target.listViewOrders = null;
      confirmView.setOnClickListener(null);
      target.btnConfirm = null;
    }
  }
}
