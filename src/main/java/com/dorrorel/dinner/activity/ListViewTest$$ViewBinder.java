/*
 * Binds ListViewTest's two views to its fields by resource id and returns an unbinder that sets
 * them back to null. bind looks up each view in source through the Finder, casts it to the field's
 * type and assigns it. createUnbinder is a protected hook, so a subclass can return an unbinder
 * that clears more fields. The unbinder holds the target until unbind, which may run only once.
 */
package com.dorrorel.dinner.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.view.ALoadMoreListView;

public class ListViewTest$$ViewBinder<T extends ListViewTest> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    ListViewTestUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.recycleview, "field 'listView'");
    target.listView = finder.castView(view, R.id.recycleview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.search, "field 'mSearch'");
    target.mSearch = finder.castView(view, R.id.search, "field 'mSearch'");
    return unbinder;
  }

  protected ListViewTestUnbinder<T> createUnbinder(T target) {
    return new ListViewTestUnbinder<T>(target);
  }

  protected static class ListViewTestUnbinder<T extends ListViewTest> implements Unbinder {
    private T target;

    protected ListViewTestUnbinder(T target) {
      this.target = target;
    }

    protected void clearFields(T target) {
      target.listView = null;
      target.mSearch = null;
    }

    @Override
    public final void unbind() {
      // A second call finds target already null and throws rather than clearing fields again.
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(this.target);
      this.target = null;
    }
  }
}
