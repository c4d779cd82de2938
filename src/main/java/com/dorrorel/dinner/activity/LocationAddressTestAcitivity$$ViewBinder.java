/*
 * Binds the activity's address list and its choose-address row to views found in the given source,
 * gives that row a debounced click that calls the activity's selectAddress, and loads the
 * locate-failure string into the activity. The unbinder that bind returns keeps the clicked view,
 * so it can later detach that listener and clear the bound fields. Unbind may be called only once.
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class LocationAddressTestAcitivity$$ViewBinder<T extends LocationAddressTestAcitivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // The unbinder is created first so the row can be recorded in it as soon as that row is
        // found.
        ViewUnbinder<T> viewBinding = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.activity_location_listview, "field 'listViewAddress'");
        target.listViewAddress = finder.castView(view, R.id.activity_location_listview, "field 'listViewAddress'");
        view = finder.findRequiredView(source, R.id.activity_location_address_linear_newaddress, "field 'linear_chooseaddress' and method 'selectAddress'");
        target.linear_chooseaddress = finder.castView(view, R.id.activity_location_address_linear_newaddress, "field 'linear_chooseaddress'");
        // Kept here so unbindViews can remove the click listener from the row even after the
        // activity's own field has been cleared.
        viewBinding.chooseAddressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectAddress();
            }
        });
        Resources res = finder.getContext(source).getResources();
        target.locationError = res.getString(R.string.locate_fail);
        return viewBinding;
    }

    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder<>(target);
    }

    protected static class ViewUnbinder<T extends LocationAddressTestAcitivity> implements Unbinder {
        private T target;
        View chooseAddressView;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind finds target already null and throws, rather than touching views
            // that were already released.
            if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
            this.unbindViews(target);
            this.target = null;
        }

        protected void unbindViews(T target) {
            target.listViewAddress = null;
            this.chooseAddressView.setOnClickListener(null);
            target.linear_chooseaddress = null;
        }
    }
}
