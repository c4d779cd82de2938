/*
 * Copies the list view, two colors resolved against the context's theme, and a set of prompt and
 * warning strings from resources onto an OnlySelectAddressActivity, and hands back an unbinder.
 * Only the list view is looked up in the view hierarchy; colors and strings come straight from
 * Resources. Unbinding clears just listView, so the color and string fields keep their values
 * afterwards.
 */
package com.dorrorel.dinner.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;

public class OnlySelectAddressActivity$$ViewBinder<T extends OnlySelectAddressActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    ViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws when no view with R.id.list exists, naming the 'listView' field in
    // its message, so binding fails before any color or string field is set.
    view = finder.findRequiredView(source, R.id.list, "field 'listView'");
    target.listView = (ListView) finder.castView(view, R.id.list, "field 'listView'");
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.lineColor = Utils.getColor(res, theme, R.color.line_color);
    target.selectedColor = Utils.getColor(res, theme, R.color.base_text_color);
    target.enterText = res.getString(R.string.activity_feedback_keyboard_enter_text);
    target.hintPhone = res.getString(R.string.activity_address_edit_phone);
    target.warnSelectCity = res.getString(R.string.activity_address_edit_city);
    target.warnSelectArea = res.getString(R.string.address_area_select);
    target.warnSelectStreet = res.getString(R.string.address_road_select);
    target.warnNullName = res.getString(R.string.name_toast_null);
    target.warnNullPhone = res.getString(R.string.activity_register_toast_phone_null);
    target.warnSelectBuilding = res.getString(R.string.address_area_small_select);
    target.warnNullAddress = res.getString(R.string.activity_address_edit_detail);
    target.warnErrorPhone = res.getString(R.string.activity_register_toast_phone_incorrect);
    return unbinder;
  }

  /**
   * Overridable factory, so a subclass binder can supply an unbinder that clears more views.
   */
  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<>(target);
  }

  protected static class ViewUnbinder<T extends OnlySelectAddressActivity> implements Unbinder {
    private T target;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    /**
     * target is nulled after the first call, so a second unbind throws instead of clearing twice.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }

    protected void unbindViews(T target) {
      target.listView = null;
    }
  }
}
