/*
 * Wires a MyCollectionActivity's view fields and two string fields from its layout and resources,
 * then returns an unbinder that later clears the view fields. bind looks up each view by id, casts
 * it to the field's type, and reads both strings through the context of the same source.
 * createUnbinder is the hook that supplies the unbinder, so a subclass can return its own. An
 * unbinder works once; it forgets its target after clearing, and a second unbind call throws.
 */
package com.dorrorel.dinner.user;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.view.ErrorView;
import com.dorrorel.dinner.view.ListViewForScrollView;
import com.dorrorel.dinner.view.LoadingView;
import com.dorrorel.dinner.view.OrdersClassFilterButton;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class MyCollectionActivity$$ViewBinder<T extends MyCollectionActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted field description is what the finder reports if the id is missing from the layout
    // or the view cannot be cast to the field's type.
    view = finder.findRequiredView(source, R.id.refresh_my_collection, "field 'scrollView'");
    target.scrollView = (PullToRefreshScrollView) finder.castView(view, R.id.refresh_my_collection, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.activity_my_collection_listview, "field 'listView'");
    target.listView = (ListViewForScrollView) finder.castView(view, R.id.activity_my_collection_listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.loading_view_collection, "field 'loading_view'");
    target.loading_view = (LoadingView) finder.castView(view, R.id.loading_view_collection, "field 'loading_view'");
    view = finder.findRequiredView(source, R.id.error_view_collection, "field 'error_view'");
    target.error_view = (ErrorView) finder.castView(view, R.id.error_view_collection, "field 'error_view'");
    view = finder.findRequiredView(source, R.id.orders_filter_btn, "field 'filterButton'");
    target.filterButton = (OrdersClassFilterButton) finder.castView(view, R.id.orders_filter_btn, "field 'filterButton'");
    // The strings come from the resources of the source's context and are set after all views are
    // bound.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.canteen = res.getString(R.string.canteen);
    target.food = res.getString(R.string.rice);
    return unbinder;
  }

  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<>(target);
  }

  protected static class ActivityUnbinder<T extends MyCollectionActivity> implements Unbinder {
    private T target;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Because target is nulled after clearing, this check is what makes a second unbind fail
      // instead of silently repeating.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      target = null;
    }

    /**
     * Only the five view fields are cleared; canteen and food keep their strings.
     */
    protected void clearViews(T target) {
      target.scrollView = null;
      target.listView = null;
      target.loading_view = null;
      target.error_view = null;
      target.filterButton = null;
    }
  }
}
