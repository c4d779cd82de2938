/*
 * Binds the foreground view of a LoadingToastDialog to its v_fore field and routes clicks on that
 * view to dismissToastDialog. bind returns an unbinder that undoes the listener and the field.
 * That unbinder can be used only once.
 */
package com.dorrorel.dinner.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;

public class LoadingToastDialog$$ViewBinder<T extends LoadingToastDialog> implements ViewBinder<T> {
  protected static class DialogUnbinder<T extends LoadingToastDialog>
      implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private T target;

    View foregroundView;

    protected DialogUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second call fails at once instead of clearing the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      unbindViews(target);

      target = null;
    }

    protected void unbindViews(T target) {
      // Removes the click listener before the field is cleared, so the view no longer calls back
      // into the dialog.
      foregroundView.setOnClickListener(null);
      target.v_fore = null;
    }
  }

  protected DialogUnbinder<T> createUnbinder(T target) {
    return new DialogUnbinder<T>(target);
  }

  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    DialogUnbinder<T> unbinder = createUnbinder(target);

    View view;
    // findRequiredView throws if the id is missing from the layout; the text names the field and
    // method for that error.
    view = finder.findRequiredView(source, R.id.loading_toast_foreground, "field 'v_fore' and method 'dismissToastDialog'");
    target.v_fore = view;
    unbinder.foregroundView = view;
    // ButterKnife's debouncing listener is used, so rapid repeat clicks are collapsed before
    // dismissToastDialog is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.dismissToastDialog();
      }
    });

    return unbinder;
  }
}
