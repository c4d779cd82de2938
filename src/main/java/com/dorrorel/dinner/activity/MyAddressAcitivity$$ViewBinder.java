/*
 * Connects MyAddressAcitivity's view fields to the layout views with matching IDs, makes the
 * new-address row call addAddress on click, and loads the unable-address string from resources.
 * bind looks up each required view through the Finder and casts it to the field's type. It returns
 * an AddressUnbinder that keeps the clickable view so its listener can be removed later. The first
 * unbind call clears the view fields and that listener, and a second call throws
 * IllegalStateException.
 */
package com.dorrorel.dinner.activity;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.view.ErrorView;
import com.dorrorel.dinner.view.ListViewForScrollView;
import com.dorrorel.dinner.view.LoadingView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class MyAddressAcitivity$$ViewBinder<T extends MyAddressAcitivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    AddressUnbinder<T> unbinder = createUnbinder(target);
    View view;
    target.listview_address = finder.castView(finder.findRequiredView(source, R.id.activity_user_myaddress_listview, "field 'listview_address'"), R.id.activity_user_myaddress_listview, "field 'listview_address'");
    target.scrollView = finder.castView(finder.findRequiredView(source, R.id.refresh, "field 'scrollView'"), R.id.refresh, "field 'scrollView'");
    // This view is both a field and a click target, so it is held in a local and stored on the
    // unbinder as well as on the target.
    view = finder.findRequiredView(source, R.id.activity_user_myaddress_linear_newaddress, "field 'linear_newaddress' and method 'addAddress'");
    target.linear_newaddress = finder.castView(view, R.id.activity_user_myaddress_linear_newaddress, "field 'linear_newaddress'");
    unbinder.newAddressView = view;
    // ButterKnife's debouncing listener ignores repeated taps that arrive close together, so one
    // burst of taps opens the add screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addAddress();
      }
    });
    target.loadingView = finder.castView(finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'"), R.id.loading_view, "field 'loadingView'");
    target.errorView = finder.castView(finder.findRequiredView(source, R.id.error_view_address, "field 'errorView'"), R.id.error_view_address, "field 'errorView'");
    Context context = finder.getContext(source);
    // This value is a resource string, not a view, so unbind leaves it in place.
    target.unableAddress = context.getResources().getString(R.string.order_unable_address);
    return unbinder;
  }

  protected AddressUnbinder<T> createUnbinder(T target) {
    return new AddressUnbinder<T>(target);
  }

  protected static class AddressUnbinder<T extends MyAddressAcitivity> implements Unbinder {
    private T target;

    View newAddressView;

    protected AddressUnbinder(T target) {
      this.target = target;
    }

    /**
     * The listener is detached through the unbinder's own reference because the target field is
     * about to be set to null.
     */
    protected void unbind(T target) {
      target.listview_address = null;
      target.scrollView = null;
      newAddressView.setOnClickListener(null);
      target.linear_newaddress = null;
      target.loadingView = null;
      target.errorView = null;
    }

    @Override public final void unbind() {
      T target = this.target;
      // A null target means bindings were already cleared, so a second unbind fails at once
      // instead of touching the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }
  }
}
