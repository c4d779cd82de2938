/*
 * Binds the order activity's three address text views and its voice button by id, and routes a
 * debounced click on that button to voiceSearch. It also fills five string fields from resources.
 * bind hands back an ActivityUnbinder from createUnbinder, which keeps the target and the button
 * view. unbind can later clear the view fields and remove the click listener. unbind may run only
 * once per bind, because it nulls the target afterwards. The string fields are left as they are on
 * unbind.
 */
package com.dorrorel.dinner.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.view.ICONResizeTextView;

public class PlaceOrderDetailActivity$$ViewBinder<T extends PlaceOrderDetailActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The unbinder is created before any lookup, so a subclass overriding createUnbinder can
        // supply its own unbindViews.
        ActivityUnbinder<T> unbinder = this.createUnbinder(target);
        target.LocationText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.relative_address_location_text, "field 'LocationText'"), R.id.relative_address_location_text, "field 'LocationText'");
        target.NameText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.relative_address_name_text, "field 'NameText'"), R.id.relative_address_name_text, "field 'NameText'");
        target.PhoneText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.relative_address_phone_text, "field 'PhoneText'"), R.id.relative_address_phone_text, "field 'PhoneText'");
        // One lookup serves both the field and the click method; the description names both so a
        // missing view reports each use.
        View view = (View) finder.findRequiredView(source, R.id.voice_btn, "field 'voiceBtn' and method 'voiceSearch'");
        target.voiceBtn = (ICONResizeTextView) finder.castView(view, R.id.voice_btn, "field 'voiceBtn'");
        // The unbinder keeps this view so unbindViews can detach the listener after the target's
        // voiceBtn field is nulled.
        unbinder.view = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.voiceSearch();
            }
        });
        // The resources come from the context of the source, so the strings follow its current
        // configuration.
        Resources res = finder.getContext(source).getResources();
        target.sendTimeHint = res.getString(R.string.select_send_time);
        target.takeTimeHint = res.getString(R.string.select_take_time);
        target.selecyOrderTimeText = res.getString(R.string.select_order_time);
        target.confirmTime = res.getString(R.string.place_order_confirm_time);
        target.confirmClock = res.getString(R.string.clock);
        return unbinder;
    }

    protected ActivityUnbinder<T> createUnbinder(T target) {
        return new ActivityUnbinder<>(target);
    }

    protected static class ActivityUnbinder<T extends PlaceOrderDetailActivity> implements Unbinder {
        private T target;
        /**
         * Package-visible so bind can set it; it must be set before unbindViews runs, which bind
         * does whenever it returns.
         */
        View view;

        protected ActivityUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A null target means unbind already ran; throwing stops a second pass from touching
            // the views again.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.unbindViews(this.target);
                this.target = null;
            }
        }

        protected void unbindViews(T target) {
            target.LocationText = null;
            target.NameText = null;
            target.PhoneText = null;
            // The listener is removed through the stored view rather than target.voiceBtn.
            this.view.setOnClickListener(null);
            target.voiceBtn = null;
        }
    }
}
