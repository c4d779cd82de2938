/*
 * Fills a ShoppingCart's view fields from a view source and later empties them again. bind looks
 * up each id through the Finder, casts the view to the field's type and stores it on the target,
 * then returns a ViewUnbinder that holds the target. Calling unbind on that object sets the same
 * fields back to null, so whoever calls bind must keep the returned unbinder if the fields are
 * ever to be cleared.
 */
package com.dorrorel.dinner.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;

/**
 * The type parameter lets one binder serve ShoppingCart or any subclass, because only fields
 * declared on ShoppingCart are touched.
 */
public class ShoppingCart$$ViewBinder<T extends ShoppingCart> implements ViewBinder<T> {

    /**
     * Each field is resolved with findRequiredView, which fails when the id is absent from source,
     * so every id below must exist in the inflated layout. The quoted text names the field in that
     * failure message, and castView then checks the view against the field's type.
     */
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // The unbinder is made through the overridable hook, so a subclass binder can return its
        // own unbinder type.
        ViewUnbinder<T> unbinder = createUnbinder(target);
        // Each assignment goes straight to the field, so every bound field in ShoppingCart must
        // stay non-private and this class must stay in the same package.
        target.imageviewBasket = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.imageview_basket, "field 'imageviewBasket'"), R.id.imageview_basket, "field 'imageviewBasket'");
        target.imageviewOrderBasket = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.imageview_order_basket, "field 'imageviewOrderBasket'"), R.id.imageview_order_basket, "field 'imageviewOrderBasket'");
        target.shopCount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.shop_count, "field 'shopCount'"), R.id.shop_count, "field 'shopCount'");
        target.shopOrderCount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.shop_order_count, "field 'shopOrderCount'"), R.id.shop_order_count, "field 'shopOrderCount'");
        target.tvOrderPrice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_order_price, "field 'tvOrderPrice'"), R.id.tv_order_price, "field 'tvOrderPrice'");
        target.tvPrice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'"), R.id.tv_price, "field 'tvPrice'");
        target.tvLunchPrice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_lunch_price, "field 'tvLunchPrice'"), R.id.tv_lunch_price, "field 'tvLunchPrice'");
        target.tvDeleveryPriceMoney = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_deleveryPrice_money, "field 'tvDeleveryPriceMoney'"), R.id.tv_deleveryPrice_money, "field 'tvDeleveryPriceMoney'");
        target.SubmitButton = (Button) finder.castView((View) finder.findRequiredView(source, R.id.SubmitButton, "field 'SubmitButton'"), R.id.SubmitButton, "field 'SubmitButton'");
        target.SubmitOrderButton = (Button) finder.castView((View) finder.findRequiredView(source, R.id.SubmitOrderButton, "field 'SubmitOrderButton'"), R.id.SubmitOrderButton, "field 'SubmitOrderButton'");
        target.tvOffDuty = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_off_duty, "field 'tvOffDuty'"), R.id.tv_off_duty, "field 'tvOffDuty'");
        target.offDutyLinear = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.off_duty_linear, "field 'offDutyLinear'"), R.id.off_duty_linear, "field 'offDutyLinear'");
        target.tvNoLonggerArea = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_no_longger_area, "field 'tvNoLonggerArea'"), R.id.tv_no_longger_area, "field 'tvNoLonggerArea'");
        target.btChooseAdress = (Button) finder.castView((View) finder.findRequiredView(source, R.id.bt_choose_adress, "field 'btChooseAdress'"), R.id.bt_choose_adress, "field 'btChooseAdress'");
        target.noLonggerAreaLinear = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.no_longger_area_linear, "field 'noLonggerAreaLinear'"), R.id.no_longger_area_linear, "field 'noLonggerAreaLinear'");
        target.shopCartLinear = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.shop_cart_linear, "field 'shopCartLinear'"), R.id.shop_cart_linear, "field 'shopCartLinear'");
        target.shopCartOrderLinear = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.shop_cart_order_linear, "field 'shopCartOrderLinear'"), R.id.shop_cart_order_linear, "field 'shopCartOrderLinear'");
        target.word_linear = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.word_linear, "field 'word_linear'"), R.id.word_linear, "field 'word_linear'");
        target.word_order_linear = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.word_order_linear, "field 'word_order_linear'"), R.id.word_order_linear, "field 'word_order_linear'");
        target.basket_relative = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.basket_relative, "field 'basket_relative'"), R.id.basket_relative, "field 'basket_relative'");
        target.basket_order_relative = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.basket_order_relative, "field 'basket_order_relative'"), R.id.basket_order_relative, "field 'basket_order_relative'");
        target.tv_order_text = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_order_text, "field 'tv_order_text'"), R.id.tv_order_text, "field 'tv_order_text'");
        // The returned unbinder is the caller's only way to clear these fields later.
        return unbinder;
    }

    /**
     * A binder for a subclass of ShoppingCart can override this to return a ViewUnbinder subclass
     * whose clearBindings also clears its extra fields.
     */
    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder<>(target);
    }

    /**
     * Holds the bound target until unbind; a null target doubles as the "already unbound" marker.
     */
    protected static class ViewUnbinder<T extends ShoppingCart> implements Unbinder {
        private T target;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind throws because the first one nulled target, so each unbinder clears
            // its target at most once.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            clearBindings(target);
            // Dropping the reference after clearing means the unbinder no longer keeps the view
            // alive if it outlives it.
            target = null;
        }

        /**
         * Nulls the same 22 fields that bind assigns; a field added to bind needs a matching line
         * here or it keeps its view after unbind.
         */
        protected void clearBindings(T target) {
            target.imageviewBasket = null;
            target.imageviewOrderBasket = null;
            target.shopCount = null;
            target.shopOrderCount = null;
            target.tvOrderPrice = null;
            target.tvPrice = null;
            target.tvLunchPrice = null;
            target.tvDeleveryPriceMoney = null;
            target.SubmitButton = null;
            target.SubmitOrderButton = null;
            target.tvOffDuty = null;
            target.offDutyLinear = null;
            target.tvNoLonggerArea = null;
            target.btChooseAdress = null;
            target.noLonggerAreaLinear = null;
            target.shopCartLinear = null;
            target.shopCartOrderLinear = null;
            target.word_linear = null;
            target.word_order_linear = null;
            target.basket_relative = null;
            target.basket_order_relative = null;
            target.tv_order_text = null;
        }
    }
}
