/*
 * Binds the bid agent screen: it finds the phone button and address text view, and routes button
 * clicks to callServer through a debouncing listener. It also loads five strings from resources
 * into the target's fields. The returned unbinder removes the click listener and nulls the two
 * view fields, leaving the strings in place, and can be used only once.
 */
package com.dorrorel.dinner.address;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;

public class BidAgentActivity$$ViewBinder<T extends BidAgentActivity> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, final T target, Object source) {
        BidAgentUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // The description names both the field and the method, so a missing view reports both in
        // its failure message.
        view = finder.findRequiredView(source, R.id.tel_btn, "field 'btnTel' and method 'callServer'");
        target.btnTel = finder.castView(view, R.id.tel_btn, "field 'btnTel'");
        // Keeps the button so unbind can detach the listener later.
        unbinder.telButton = view;
        // ButterKnife's debouncing listener filters rapid repeated taps, so one burst of taps
        // opens one dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.callServer();
            }
        });
        view = finder.findRequiredView(source, R.id.bid_name, "field 'tvBidAddress'");
        target.tvBidAddress = finder.castView(view, R.id.bid_name, "field 'tvBidAddress'");
        // The strings are resolved through the source's context at bind time, so they follow its
        // current locale.
        Context context = finder.getContext(source);
        Resources r = context.getResources();
        target.title = r.getString(R.string.bid_agent_title);
        target.agentHint = r.getString(R.string.bid_agent_hint);
        target.serverName = r.getString(R.string.mulaizm_hotline_name);
        target.bidConfirmText = r.getString(R.string.bid_tel_confirm);
        target.bidCancelText = r.getString(R.string.m_cancel);
        return unbinder;
    }

    protected BidAgentUnbinder<T> createUnbinder(T target) {
        return new BidAgentUnbinder<T>(target);
    }

    protected static class BidAgentUnbinder<T extends BidAgentActivity> implements Unbinder {
        private T target;

        View telButton;

        protected BidAgentUnbinder(T target) {
            this.target = target;
        }

        protected void unbindViews(T target) {
            // Detaching the listener stops the button from holding a reference back to the target.
            telButton.setOnClickListener(null);

            target.btnTel = null;
            target.tvBidAddress = null;
        }

        @Override public final void unbind() {
            T target = this.target;
            // A second unbind throws, because target was set to null by the first.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbindViews(target);

            this.target = null;
        }
    }
}
