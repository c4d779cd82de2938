/*
 * Wires the address selection screen's tab indicator and view pager fields to views found by id in
 * the given source. bind fills both fields and returns an unbinder that holds the target. Calling
 * unbind nulls those same fields, and the unbinder can be used only once.
 */
package com.dorrorel.dinner.address;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;

public class AddressSelectActivity$$ViewBinder<T extends AddressSelectActivity> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, final T target, Object source) {
        AddressSelectUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView fails with the quoted field description if the id is not found, so the
        // layout must contain both views.
        view = finder.findRequiredView(source, R.id.tablayout, "field 'tablayout'");
        target.tablayout = finder.castView(view, R.id.tablayout, "field 'tablayout'");
        view = finder.findRequiredView(source, R.id.view_pager, "field 'view_pager'");
        target.view_pager = finder.castView(view, R.id.view_pager, "field 'view_pager'");
        return unbinder;
    }

    /**
     * Kept as a separate protected method so a subclass can return its own unbinder type.
     */
    protected AddressSelectUnbinder<T> createUnbinder(T target) {
        return new AddressSelectUnbinder<T>(target);
    }

    protected static class AddressSelectUnbinder<T extends AddressSelectActivity> implements Unbinder {
        private T target;

        protected AddressSelectUnbinder(T target) {
            this.target = target;
        }

        protected void unbindViews(T target) {
            target.tablayout = null;
            target.view_pager = null;
        }

        @Override public final void unbind() {
            T target = this.target;
            // A second unbind finds target already null and throws, which keeps cleanup
            // single-use.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbindViews(target);

            // Dropping the reference lets the activity be collected and marks the bindings as
            // cleared.
            this.target = null;
        }
    }
}
