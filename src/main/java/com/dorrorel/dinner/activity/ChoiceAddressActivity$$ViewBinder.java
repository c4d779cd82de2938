/*
 * Binds the choice-address screen's views, click handlers and strings to a ChoiceAddressActivity,
 * and returns an Unbinder that can undo the view bindings once. bind looks up each required view
 * in the source and casts it into the matching target field. It attaches debounced click listeners
 * that call addAddress and addNewAddress, and reads two strings from the context's resources. The
 * two clickable views are kept on the unbinder so unbind can clear their listeners and null the
 * view fields.
 */
package com.dorrorel.dinner.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.view.ListViewForScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class ChoiceAddressActivity$$ViewBinder<T extends ChoiceAddressActivity> implements ViewBinder<T> {
  /** Creates the Unbinder for the given target. */
  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<>(target);
  }

  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    ViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // One lookup serves two bindings: the same view becomes linear_location and also gets the
    // addAddress click listener.
    view = finder.findRequiredView(source, R.id.linear_locate, "field 'linear_location' and method 'addAddress'");
    target.linear_location = finder.castView(view, R.id.linear_locate, "field 'linear_location'");
    // Kept so releaseViews can remove this listener later.
    unbinder.locateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addAddress();
      }
    });
    target.scrollView = finder.castView(finder.findRequiredView(source, R.id.refresh_chice, "field 'scrollView'"), R.id.refresh_chice, "field 'scrollView'");
    target.listViewAddress = finder.castView(finder.findRequiredView(source, R.id.activity_choice_listview, "field 'listViewAddress'"), R.id.activity_choice_listview, "field 'listViewAddress'");
    view = finder.findRequiredView(source, R.id.activity_user_myaddress_linear_newaddress, "field 'linearAddAddress' and method 'addNewAddress'");
    target.linearAddAddress = finder.castView(view, R.id.activity_user_myaddress_linear_newaddress, "field 'linearAddAddress'");
    unbinder.newAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addNewAddress();
      }
    });
    // The strings come from the source's context resources, and releaseViews does not clear them.
    Resources res = finder.getContext(source).getResources();
    target.locateExitToast = res.getString(R.string.locate_exit_toast);
    target.locationError = res.getString(R.string.location_error);
    return unbinder;
  }

  /** Clears the bindings made by bind. */
  protected static class ViewUnbinder<T extends ChoiceAddressActivity> implements Unbinder {
    private T target;

    /**
     * Set during bind. releaseViews dereferences both, so they must be non-null before unbind
     * runs.
     */
    View locateView;
    View newAddressView;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    protected void releaseViews(T target) {
      locateView.setOnClickListener(null);
      target.linear_location = null;
      target.scrollView = null;
      target.listViewAddress = null;
      newAddressView.setOnClickListener(null);
      target.linearAddAddress = null;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws, so bindings can be cleared only
      // once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      this.target = null;
    }
  }
}
