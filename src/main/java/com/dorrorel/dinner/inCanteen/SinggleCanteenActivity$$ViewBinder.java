/*
 * Binds the restaurant screen's scrolling notice text and the view that holds it from the inflated
 * layout. It also reads the "all" tab label from string resources into allString. The unbinder
 * returned by bind nulls the two view fields on its single allowed unbind and leaves allString as
 * it is.
 */
package com.dorrorel.dinner.inCanteen;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.view.AutoScrollTextView;

public class SinggleCanteenActivity$$ViewBinder<T extends SinggleCanteenActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    SinggleCanteenActivity$$ViewBinder.SinggleCanteenUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.auto_scroll_textview, "field 'autoScrollTextview'");
    target.autoScrollTextview = finder.castView(view, R.id.auto_scroll_textview, "field 'autoScrollTextview'");
    view = finder.findRequiredView(source, R.id.linear_view, "field 'linear_view'");
    target.linear_view = view;
    // The label comes from the resources of the context behind source, so it is resolved for
    // whatever locale that context is using.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.allString = res.getString(R.string.all);
    return unbinder;
  }

  protected SinggleCanteenUnbinder<T> createUnbinder(T target) {
    return new SinggleCanteenUnbinder<>(target);
  }

  protected static class SinggleCanteenUnbinder<T extends SinggleCanteenActivity> implements Unbinder {
    private T target;

    protected SinggleCanteenUnbinder(T target) {
      this.target = target;
    }

    protected void clearBindings(T target) {
      target.autoScrollTextview = null;
      target.linear_view = null;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // Calling unbind again after the bindings are cleared throws instead of silently doing
      // nothing.
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }

      clearBindings(target);
      this.target = null;
    }
  }
}
