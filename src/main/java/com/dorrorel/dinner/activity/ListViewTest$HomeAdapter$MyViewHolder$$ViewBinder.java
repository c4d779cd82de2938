/*
 * Binds the view holder's one text field to the R.id.id_num view found in source, and returns an
 * unbinder that sets it back to null. createUnbinder is a protected hook for subclasses, and the
 * unbinder holds the target only until its single permitted unbind.
 */
package com.dorrorel.dinner.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;

public class ListViewTest$HomeAdapter$MyViewHolder$$ViewBinder<T extends ListViewTest.HomeAdapter.MyViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    MyViewHolderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.id_num, "field 'tv'");
    target.tv = finder.castView(view, R.id.id_num, "field 'tv'");
    return unbinder;
  }

  protected MyViewHolderUnbinder<T> createUnbinder(T target) {
    return new MyViewHolderUnbinder<T>(target);
  }

  protected static class MyViewHolderUnbinder<T extends ListViewTest.HomeAdapter.MyViewHolder> implements Unbinder {
    private T target;

    protected MyViewHolderUnbinder(T target) {
      this.target = target;
    }

    protected void clearFields(T target) {
      target.tv = null;
    }

    @Override
    public final void unbind() {
      // Nulling target after the first unbind makes any later call throw instead of touching the
      // holder again.
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(this.target);
      this.target = null;
    }
  }
}
