/*
 * Binds the views of BasketActivity for ButterKnife. bind finds seven required views in the given
 * source, casts them to the field types, assigns them to the target's fields, and returns an
 * unbinder that holds the target. unbind sets the same seven fields to null and drops the target,
 * so a second unbind throws. The ids and field names here must match the annotated fields of
 * BasketActivity.
 */
package com.dorrorel.dinner.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.view.MaxListView;

public class BasketActivity$$ViewBinder<T extends BasketActivity> implements ViewBinder<T> {
  /**
   * Protected so that a subclass binder can return its own unbinder type.
   */
  protected BasketActivity$$ViewBinder.BasketUnbinder<T> createUnbinder(T target) {
    return new BasketActivity$$ViewBinder.BasketUnbinder<T>(target);
  }

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    BasketActivity$$ViewBinder.BasketUnbinder<T> unbinder = this.createUnbinder(target);
    // findRequiredView fails with the quoted field description when the id is absent from the
    // source. castView then converts the found view to the field's type.
    target.basketList = (MaxListView) finder.castView((View) finder.findRequiredView(source, R.id.basket_list, "field 'basketList'"), R.id.basket_list, "field 'basketList'");
    target.all_linear = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.all_linear, "field 'all_linear'"), R.id.all_linear, "field 'all_linear'");
    target.clear_linear = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.clear_linear, "field 'clear_linear'"), R.id.clear_linear, "field 'clear_linear'");
    // View-typed fields need no cast, so only the lookup is made.
    target.close_view = (View) finder.findRequiredView(source, R.id.close_view, "field 'close_view'");
    target.buttom_close_view = (View) finder.findRequiredView(source, R.id.buttom_close_view, "field 'buttom_close_view'");
    target.c_button = (View) finder.findRequiredView(source, R.id.c_button, "field 'c_button'");
    target.shop_count = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.shop_count, "field 'shop_count'"), R.id.shop_count, "field 'shop_count'");
    return unbinder;
  }

  protected static class BasketUnbinder<T extends BasketActivity> implements Unbinder {
    private T target;

    protected BasketUnbinder(T target) {
      this.target = target;
    }

    protected void clearBindings(T target) {
      target.basketList = null;
      target.all_linear = null;
      target.clear_linear = null;
      target.close_view = null;
      target.buttom_close_view = null;
      target.c_button = null;
      target.shop_count = null;
    }

    @Override
    public final void unbind() {
      // A null target marks that the bindings were already cleared. The target is nulled after
      // clearing, so this check catches a repeated call.
      if(this.target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      } else {
        this.clearBindings(this.target);
        this.target = null;
      }
    }
  }
}
