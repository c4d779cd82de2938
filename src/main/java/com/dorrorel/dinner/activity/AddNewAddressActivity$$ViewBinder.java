/*
 * Binds the address activity's views, click handlers, colors and strings from a source through a
 * Finder, then returns an unbinder that can later undo the view bindings. Each clickable view is
 * found by id, cast to the field's type, stored in the unbinder and given a listener that forwards
 * to the matching activity method. Colors and strings are resolved once from the source's context.
 * The returned unbinder must be unbound at most once, because a second call throws.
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
import com.dorrorel.dinner.view.ICONResizeTextView;

/**
 * Binder for the address activity and any subclass; the type parameter lets the listeners call the
 * activity's package-level fields and methods directly.
 */
public class AddNewAddressActivity$$ViewBinder<T extends AddNewAddressActivity> implements ViewBinder<T> {
  /**
   * Every view here is required, so each lookup passes the id and a description naming the field
   * and method; a missing view or wrong type makes the finder fail with that description instead
   * of leaving a null field.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    AddressViewUnbinder<T> unbinder = createUnbinder(target);
    target.scrollView = (ScrollView) finder.castView((View) finder.findRequiredView(source, R.id.scrollView_address, "field 'scrollView'"), R.id.scrollView_address, "field 'scrollView'");
    View view3;
    view3 = (View) finder.findRequiredView(source, R.id.select_edit_1, "field 'city' and method 'selectCity'");
    target.city = (Button) finder.castView(view3, R.id.select_edit_1, "field 'city'");
    // The unbinder keeps its own reference to the clicked view because unbindViews needs it to
    // remove the listener after the activity field has been cleared.
    unbinder.view3 = view3;
    // The debouncing listener drops repeated taps that arrive in quick succession, so a double tap
    // does not start two city loads.
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectCity();
      }
    });
    View view4;
    view4 = (View) finder.findRequiredView(source, R.id.select_edit_2, "field 'area' and method 'selectArea'");
    target.area = (Button) finder.castView(view4, R.id.select_edit_2, "field 'area'");
    unbinder.view4 = view4;
    view4.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectArea();
      }
    });
    View view5;
    view5 = (View) finder.findRequiredView(source, R.id.select_edit_3, "field 'road' and method 'selectRoad'");
    target.road = (Button) finder.castView(view5, R.id.select_edit_3, "field 'road'");
    unbinder.view5 = view5;
    view5.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectRoad();
      }
    });
    View view6;
    view6 = (View) finder.findRequiredView(source, R.id.select_edit_4, "field 'building' and method 'selectBuilding'");
    target.building = (Button) finder.castView(view6, R.id.select_edit_4, "field 'building'");
    unbinder.view6 = view6;
    view6.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectBuilding();
      }
    });
    View view7;
    view7 = (View) finder.findRequiredView(source, R.id.activity_address_select_confirm, "field 'btn_add' and method 'btnAddAddress'");
    target.btn_add = (Button) finder.castView(view7, R.id.activity_address_select_confirm, "field 'btn_add'");
    unbinder.view7 = view7;
    view7.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnAddAddress();
      }
    });
    View view8;
    view8 = (View) finder.findRequiredView(source, R.id.voice_btn, "field 'voiceNameBtn' and method 'voiceNameClick'");
    target.voiceNameBtn = (ICONResizeTextView) finder.castView(view8, R.id.voice_btn, "field 'voiceNameBtn'");
    unbinder.view8 = view8;
    view8.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.voiceNameClick();
      }
    });
    View view9;
    view9 = (View) finder.findRequiredView(source, R.id.voice_btn_detail, "field 'voiceDetailBtn' and method 'voiceDetailClick'");
    target.voiceDetailBtn = (ICONResizeTextView) finder.castView(view9, R.id.voice_btn_detail, "field 'voiceDetailBtn'");
    unbinder.view9 = view9;
    view9.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.voiceDetailClick();
      }
    });
    // Colors are resolved through the context's theme as well as its resources, so themed color
    // values are honoured.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.lineColor = Utils.getColor(res, theme, R.color.line_color);
    target.selectedColor = Utils.getColor(res, theme, R.color.base_text_color);
    // Strings and colors are plain values copied into the target and are not cleared by the
    // unbinder.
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
   * Protected hook so a subclass binder can supply its own unbinder type while bind keeps the same
   * steps.
   */
  protected AddressViewUnbinder<T> createUnbinder(T target) {
    return new AddressViewUnbinder<T>(target);
  }

  /**
   * Holds the target and the clickable views so the bindings made in bind can be undone.
   */
  protected static class AddressViewUnbinder<T extends AddNewAddressActivity> implements Unbinder {
    private T target;

    /**
     * view3 to view9 are set in bind in the same order as the listeners, one per clickable view.
     */
    View view3;

    View view4;

    View view5;

    View view6;

    View view7;

    View view8;

    View view9;

    protected AddressViewUnbinder(T target) {
      this.target = target;
    }

    /**
     * Only the view fields are nulled and their listeners removed, which drops the views'
     * references to the target; colors and strings stay set.
     */
    protected void unbindViews(T target) {
      target.scrollView = null;
      view3.setOnClickListener(null);
      target.city = null;
      view4.setOnClickListener(null);
      target.area = null;
      view5.setOnClickListener(null);
      target.road = null;
      view6.setOnClickListener(null);
      target.building = null;
      view7.setOnClickListener(null);
      target.btn_add = null;
      view8.setOnClickListener(null);
      target.voiceNameBtn = null;
      view9.setOnClickListener(null);
      target.voiceDetailBtn = null;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // The target is nulled after the first unbind, so a second call reaches this check and
      // throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      this.target = null;
    }
  }
}
