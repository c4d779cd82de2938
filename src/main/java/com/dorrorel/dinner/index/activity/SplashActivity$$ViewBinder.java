/*
 * Generated ButterKnife binder that fills SplashActivity's three view fields from the inflated
 * layout. It returns an Unbinder that later sets those same fields back to null.
 */
package com.dorrorel.dinner.index.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;

public class SplashActivity$$ViewBinder<T extends com.dorrorel.dinner.index.activity.SplashActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        ViewUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // Each view is looked up by id and cast to its field type. The quoted field name goes into
        // the error if the id is missing or the type does not match.
        view = finder.findRequiredView(source, R.id.splash_image, "field 'splashImage'");
        target.splashImage = (ImageView) finder.castView(view, R.id.splash_image, "field 'splashImage'");
        view = finder.findRequiredView(source, R.id.copiright, "field 'copiright'");
        target.copiright = (TextView) finder.castView(view, R.id.copiright, "field 'copiright'");
        view = finder.findRequiredView(source, R.id.app_ver, "field 'tvAppVersion'");
        target.tvAppVersion = (TextView) finder.castView(view, R.id.app_ver, "field 'tvAppVersion'");
        return unbinder;
    }

    /**
     * The unbinder is created before any lookup and keeps the target so it can clear it later. It
     * is protected so a subclass binder can return its own unbinder.
     */
    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder<>(target);
    }

    protected static class ViewUnbinder<T extends com.dorrorel.dinner.index.activity.SplashActivity> implements Unbinder {
        private T target;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // A null target marks bindings already cleared, so a second unbind throws instead of
            // clearing twice. The target is dropped only after clearViews has run.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            clearViews(target);
            target = null;
        }

        protected void clearViews(T target) {
            target.splashImage = null;
            target.copiright = null;
            target.tvAppVersion = null;
        }
    }
}
