/*
 * Binds PayActivity's annotated view fields to views found by id, wires the cash row's click to
 * payByCash through a debouncing listener, and loads the button text string. bind returns a
 * BindingUnbinder that later nulls the same fields and detaches the click listener. Each view goes
 * through findRequiredView, so a missing id stops binding with the quoted field description in the
 * error. An unbinder clears its target reference on the first unbind, so a second call throws
 * instead of clearing twice.
 */
package com.dorrorel.dinner.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.view.ICONResizeTextView;

public class PayActivity$$ViewBinder<T extends PayActivity> implements ViewBinder<T> {

  /**
   * Protected factory so a subclass binder can supply an unbinder that also clears its own extra
   * fields.
   */
  protected BindingUnbinder<T> createUnbinder(T target) {
    return new BindingUnbinder<T>(target);
  }

  /**
   * Each view is found and cast with its resource id and a field description, which names the
   * field in the error when the view is absent or of the wrong type.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    BindingUnbinder<T> unbinder = createUnbinder(target);

    target.lvPaylist = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.lv_paylist, "field 'lvPaylist'"), R.id.lv_paylist, "field 'lvPaylist'");
    target.tvRemainMoney = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.item_subtitle, "field 'tvRemainMoney'"), R.id.item_subtitle, "field 'tvRemainMoney'");
    target.rlMlzCoin = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_mlz_coin, "field 'rlMlzCoin'"), R.id.rl_mlz_coin, "field 'rlMlzCoin'");
    target.iconCashCheck = (ICONResizeTextView) finder.castView((View) finder.findRequiredView(source, R.id.checkbox, "field 'iconCashCheck'"), R.id.checkbox, "field 'iconCashCheck'");
    target.tvPayPrice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_pay_price, "field 'tvPayPrice'"), R.id.tv_pay_price, "field 'tvPayPrice'");
    target.viewLvTop = (View) finder.findRequiredView(source, R.id.line_top, "field 'viewLvTop'");
    // The cash row is kept in the unbinder as rlCashView because clearFields must reach this same
    // view to remove its listener after target.rlCash has been nulled.
    View view = (View) finder.findRequiredView(source, R.id.rl_cash, "field 'rlCash' and method 'payByCash'");
    target.rlCash = (RelativeLayout) finder.castView(view, R.id.rl_cash, "field 'rlCash'");
    unbinder.rlCashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.payByCash();
      }
    });
    target.line = (View) finder.findRequiredView(source, R.id.viewline, "field 'line'");

    // Read from the source Context's resources rather than from a view, so clearFields has nothing
    // to reset for it.
    target.btnText = finder.getContext(source).getResources().getString(R.string.activity_orders_detail_waiting_btn_order);
    return unbinder;
  }

  /**
   * Holds the target until unbind; a null target marks a binding that has already been cleared.
   */
  protected static class BindingUnbinder<T extends PayActivity> implements Unbinder {
    private T target;

    View rlCashView;

    protected BindingUnbinder(T target) {
      this.target = target;
    }

    protected void clearFields(T target) {
      target.lvPaylist = null;
      target.tvRemainMoney = null;
      target.rlMlzCoin = null;
      target.iconCashCheck = null;
      target.tvPayPrice = null;
      target.viewLvTop = null;
      // rlCashView is assigned in bind, so clearFields relies on bind having completed for this
      // unbinder.
      rlCashView.setOnClickListener(null);
      target.rlCash = null;
      target.line = null;
    }

    @Override public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      clearFields(target);

      this.target = null;
    }
  }
}
