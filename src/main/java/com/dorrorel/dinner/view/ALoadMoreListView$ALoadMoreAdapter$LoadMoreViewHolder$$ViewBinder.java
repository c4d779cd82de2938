/*
 * Fills a load-more footer holder with its TextView and ProgressBar, found by id in the inflated
 * row and cast to the field types. It returns an unbinder that nulls both fields once.
 */
package com.dorrorel.dinner.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;

public class ALoadMoreListView$ALoadMoreAdapter$LoadMoreViewHolder$$ViewBinder<T extends ALoadMoreListView.ALoadMoreAdapter.LoadMoreViewHolder> implements ViewBinder<T> {
  protected static class HolderUnbinder<T extends ALoadMoreListView.ALoadMoreAdapter.LoadMoreViewHolder> implements Unbinder {
    private T target;

    protected HolderUnbinder(T target) {
      this.target = target;
    }

    protected void unbindFields(T target) {
      target.tv = null;
      target.progressBar = null;
    }

    @Override public final void unbind() {
      // Unbinding twice throws, because the target is released after the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindFields(target);
      target = null;
    }
  }

  protected HolderUnbinder<T> createUnbinder(T target) {
    return new HolderUnbinder<>(target);
  }

  @Override public Unbinder bind(Finder finder, T target, Object source) {
    HolderUnbinder<T> unbinder = createUnbinder(target);
    // These are required lookups: a missing id fails with the quoted field name in the message.
    target.tv = finder.castView(finder.<View>findRequiredView(source, R.id.id_num, "field 'tv'"), R.id.id_num, "field 'tv'");
    target.progressBar = finder.castView(finder.<View>findRequiredView(source, R.id.progress, "field 'progressBar'"), R.id.progress, "field 'progressBar'");
    return unbinder;
  }
}
