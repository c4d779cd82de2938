/*
 * Wires SelectAddressActivity's annotated fields and click methods. bind looks up six required
 * views in source and casts them into the target's fields. It gives five of them debounced click
 * listeners that call the matching target method, then reads two colors and six strings from the
 * context's resources. bind returns a ViewUnbinder holding those five clickable views, so that
 * unbind can remove their listeners and null the view fields. The color and string fields are left
 * as they are.
 */
package com.dorrorel.dinner.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;

public class SelectAddressActivity$$ViewBinder<T extends SelectAddressActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // Created first so each clickable view can be recorded in it as it is found.
    ViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the given description when the id is missing. The scroll view
    // has no click handler, so the unbinder does not keep it.
    target.scrollView = (ScrollView) finder.castView(finder.findRequiredView(source, R.id.scrollView_address, "field 'scrollView'"), R.id.scrollView_address, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.select_edit_1, "field 'city' and method 'selectCity'");
    target.city = (Button) finder.castView(view, R.id.select_edit_1, "field 'city'");
    unbinder.cityView = view;
    // DebouncingOnClickListener filters out rapid repeat taps before calling target.selectCity;
    // the other four listeners work the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectCity();
      }
    });
    view = finder.findRequiredView(source, R.id.select_edit_2, "field 'area' and method 'selectArea'");
    target.area = (Button) finder.castView(view, R.id.select_edit_2, "field 'area'");
    unbinder.areaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectArea();
      }
    });
    view = finder.findRequiredView(source, R.id.select_edit_3, "field 'road' and method 'selectRoad'");
    target.road = (Button) finder.castView(view, R.id.select_edit_3, "field 'road'");
    unbinder.roadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectRoad();
      }
    });
    view = finder.findRequiredView(source, R.id.select_edit_4, "field 'building' and method 'selectBuilding'");
    target.building = (Button) finder.castView(view, R.id.select_edit_4, "field 'building'");
    unbinder.buildingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectBuilding();
      }
    });
    view = finder.findRequiredView(source, R.id.activity_address_select_confirm, "field 'btn_add' and method 'btnConfirm'");
    target.btn_add = (Button) finder.castView(view, R.id.activity_address_select_confirm, "field 'btn_add'");
    unbinder.confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnConfirm();
      }
    });
    // Colors are resolved against the context's theme; strings come straight from Resources.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.selectedColor = Utils.getColor(res, theme, R.color.base_text_color);
    target.hintColor = Utils.getColor(res, theme, R.color.color_hint);
    target.warnSelectCity = res.getString(R.string.activity_address_edit_city);
    target.warnSelectArea = res.getString(R.string.address_area_select);
    target.warnSelectStreet = res.getString(R.string.address_road_select);
    target.warnNullName = res.getString(R.string.name_toast_null);
    target.warnNullPhone = res.getString(R.string.activity_register_toast_phone_null);
    target.warnSelectBuilding = res.getString(R.string.address_area_small_select);
    return unbinder;
  }

  /**
   * A protected factory, so a subclass binder can return its own ViewUnbinder.
   */
  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<>(target);
  }

  protected static class ViewUnbinder<T extends SelectAddressActivity> implements Unbinder {
    private T activity;

    View cityView;
    View areaView;
    View roadView;
    View buildingView;
    View confirmView;

    protected ViewUnbinder(T target) {
      this.activity = target;
    }

    /**
     * activity is nulled after the first call, so a second unbind throws instead of touching
     * fields that are already cleared.
     */
    @Override public final void unbind() {
      if (activity == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(activity);
      activity = null;
    }

    /**
     * Listeners are removed through the saved views, because the target's fields that point at the
     * same views are nulled at the same time.
     */
    protected void clearViews(T target) {
      target.scrollView = null;
      cityView.setOnClickListener(null);
      target.city = null;
      areaView.setOnClickListener(null);
      target.area = null;
      roadView.setOnClickListener(null);
      target.road = null;
      buildingView.setOnClickListener(null);
      target.building = null;
      confirmView.setOnClickListener(null);
      target.btn_add = null;
    }
  }
}
