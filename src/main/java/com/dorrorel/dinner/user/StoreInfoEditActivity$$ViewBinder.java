/*
 * Binds StoreInfoEditActivity's views, click handlers and its no_error_text string through
 * ButterKnife, and returns an unbinder that undoes the view part. bind looks up each required view
 * in the source and casts it into the activity's field. It records the three clickable views on
 * the unbinder and attaches listeners that call the activity's handler methods. The unbinder holds
 * the target until unbind, which clears the listeners and fields once and rejects a second call.
 */
package com.dorrorel.dinner.user;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.view.ICONResizeTextView;

public class StoreInfoEditActivity$$ViewBinder<T extends StoreInfoEditActivity> implements ViewBinder<T> {
    /**
     * Protected so a subclass binder can supply its own BindingUnbinder; bind stores the clickable
     * views on whatever instance this returns.
     */
    protected BindingUnbinder<T> createUnbinder(T activity) {
        return new BindingUnbinder<>(activity);
    }

    @Override
    public Unbinder bind(final Finder finder, final T activity, Object source) {
        BindingUnbinder<T> unbinder = createUnbinder(activity);
        // findRequiredView fails with the quoted field and method description when the id is
        // missing from the activity's layout, so each id bound here must exist there.
        View view = (View) finder.findRequiredView(source, R.id.dialog_change_btn_cancel, "field 'btn_cancel' and method 'btnCancel'");
        activity.btn_cancel = (Button) finder.castView(view, R.id.dialog_change_btn_cancel, "field 'btn_cancel'");
        unbinder.cancelView = view;
        // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap calls
        // btnCancel once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.btnCancel();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.dialog_change_btn_confirm, "field 'btn_confirm' and method 'btnConfirm'");
        activity.btn_confirm = (Button) finder.castView(view, R.id.dialog_change_btn_confirm, "field 'btn_confirm'");
        unbinder.confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.btnConfirm();
            }
        });
        // The title gets no listener, so the unbinder keeps no view for it; unbinding only nulls
        // the field.
        activity.tvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.dialog_change_title, "field 'tvTitle'"), R.id.dialog_change_title, "field 'tvTitle'");
        view = (View) finder.findRequiredView(source, R.id.voice_btn, "field 'voiceBtn' and method 'voiceBtnSpeech'");
        activity.voiceBtn = (ICONResizeTextView) finder.castView(view, R.id.voice_btn, "field 'voiceBtn'");
        unbinder.voiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.voiceBtnSpeech();
            }
        });
        // This value is resolved from the context's resources rather than from a view, so
        // unbinding leaves the string in place.
        activity.noErrorAlert = finder.getContext(source).getResources().getString(R.string.no_error_text);
        return unbinder;
    }

    /**
     * Keeps its own references to the clickable views because unbindViews nulls the activity's
     * fields while it still needs the views to remove their listeners.
     */
    protected static class BindingUnbinder<T extends StoreInfoEditActivity> implements Unbinder {
        View cancelView;
        View confirmView;
        View voiceView;
        private T target;

        protected BindingUnbinder(T target) {
            this.target = target;
        }

        /**
         * Each listener is removed before the matching field is nulled. All three stored views are
         * non-null here, because bind sets each of them before it returns.
         */
        protected void unbindViews(T target) {
            this.cancelView.setOnClickListener(null);
            target.btn_cancel = null;
            this.confirmView.setOnClickListener(null);
            target.btn_confirm = null;
            target.tvTitle = null;
            this.voiceView.setOnClickListener(null);
            target.voiceBtn = null;
        }

        @Override
        public final void unbind() {
            T target = this.target;
            // A null target means unbind already ran, so a second call throws instead of clearing
            // the bindings twice.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbindViews(target);
            this.target = null;
        }
    }
}
