/*
 * Binds the image viewer's progress bar and image view from its layout, and returns an unbinder
 * that clears them again. bind looks up each view by id, fails if the view is absent, and casts it
 * into the activity's field. The returned unbinder holds the activity until unbind is called once.
 */
package com.dorrorel.dinner.inCanteen;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;

public class ShowImageActivity$$ViewBinder<T extends ShowImageActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    ShowImageActivity$$ViewBinder.ShowImageUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.image_control, "field 'imageControl'");
    target.imageControl = finder.castView(view, R.id.image_control, "field 'imageControl'");
    return unbinder;
  }

  /**
   * Protected factory, so a subclass of this binder can return its own unbinder type.
   */
  protected ShowImageUnbinder<T> createUnbinder(T target) {
    return new ShowImageUnbinder<>(target);
  }

  protected static class ShowImageUnbinder<T extends ShowImageActivity> implements Unbinder {
    private T target;

    protected ShowImageUnbinder(T target) {
      this.target = target;
    }

    protected void clearBindings(T target) {
      target.progressBar = null;
      target.imageControl = null;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws, so each unbinder clears its bindings
      // exactly once.
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }

      clearBindings(target);
      this.target = null;
    }
  }
}
