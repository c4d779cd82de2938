/*
 * Binds AddAddressActivity's views, click handlers, colors and strings in one pass, and returns an
 * unbinder that undoes the view part. bind() finds each required view in the source and casts it
 * into the matching field on the target. Views that take clicks are recorded in the unbinder and
 * get a DebouncingOnClickListener that forwards to one activity method. It then reads colors and
 * strings from the source's context into the target's fields. The unbinder keeps the target until
 * unbind() clears the listeners and view fields, and it can be used only once.
 */
package com.dorrorel.dinner.user;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.view.NumberView;
import com.dorrorel.dinner.view.OftenWordesView;

public class AddAddressActivity$$ViewBinder<T extends AddAddressActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so that each view given a click listener can be stored in it
    // and cleared later.
    ViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails, using this description, when the layout lacks the id; the text names
    // both the field and the click method tied to it.
    view = (View) finder.findRequiredView(source, R.id.linear_address, "field 'linearAddress' and method 'selectAddress'");
    target.linearAddress = (LinearLayout) finder.castView(view, R.id.linear_address, "field 'linearAddress'");
    unbinder.linearAddressView = view;
    // Rapid repeat clicks are debounced by the ButterKnife listener, so at most one selectAddress
    // call runs per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAddress();
      }
    });
    // Views with no click handler are not kept in the unbinder, because unbinding only has to null
    // their fields.
    target.tvAddress = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'"), R.id.tv_address, "field 'tvAddress'");
    view = (View) finder.findRequiredView(source, R.id.activity_address_select_confirm, "field 'btnConfirm' and method 'addAddress'");
    target.btnConfirm = (Button) finder.castView(view, R.id.activity_address_select_confirm, "field 'btnConfirm'");
    unbinder.confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addAddress();
      }
    });
    target.oftenWordesView = (OftenWordesView) finder.castView((View) finder.findRequiredView(source, R.id.often_words_view, "field 'oftenWordesView'"), R.id.often_words_view, "field 'oftenWordesView'");
    target.numberView = (NumberView) finder.castView((View) finder.findRequiredView(source, R.id.number_view, "field 'numberView'"), R.id.number_view, "field 'numberView'");
    // The two voice layouts have no field on the target; they are looked up only to attach click
    // handlers.
    view = (View) finder.findRequiredView(source, R.id.voice_layout_name, "method 'voiceNameClick'");
    unbinder.voiceNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.voiceNameClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.voice_layout_detail, "method 'voiceDetailClick'");
    unbinder.voiceDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.voiceDetailClick();
      }
    });
    // Colors are resolved against the context's theme, so themed color resources resolve for this
    // activity's theme.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    // lineColor and grayColor both come from R.color.line_color, so they always hold the same
    // value.
    target.lineColor = Utils.getColor(res, theme, R.color.line_color);
    target.selectedColor = Utils.getColor(res, theme, R.color.base_text_color);
    target.grayColor = Utils.getColor(res, theme, R.color.line_color);
    target.textNormalColor = Utils.getColor(res, theme, R.color.base_color);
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
    target.hintName = res.getString(R.string.activity_address_edit_name);
    target.hintDetail = res.getString(R.string.edit_detail_text);
    return unbinder;
  }

  /**
   * Subclasses can override this factory to return their own ViewUnbinder subtype.
   */
  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<>(target);
  }

  /**
   * Holds the target and the four clickable views until unbind() runs; a null target marks the
   * bindings as cleared.
   */
  protected static class ViewUnbinder<T extends AddAddressActivity> implements Unbinder {
    private T activity;

    View linearAddressView;

    View confirmButtonView;

    View voiceNameView;

    View voiceDetailView;

    protected ViewUnbinder(T target) {
      this.activity = target;
    }

    /**
     * Assumes bind() finished, so all four stored views are non-null; it detaches every listener
     * and nulls every view field that bind() set.
     */
    protected void unbindViews(T target) {
      linearAddressView.setOnClickListener(null);
      target.linearAddress = null;
      target.tvAddress = null;
      confirmButtonView.setOnClickListener(null);
      target.btnConfirm = null;
      target.oftenWordesView = null;
      target.numberView = null;
      voiceNameView.setOnClickListener(null);
      voiceDetailView.setOnClickListener(null);
    }

    @Override
    public final void unbind() {
      T target = this.activity;
      // A second unbind() reaches this check and throws, because the first call nulled the target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      // Dropping the target releases the activity and makes later unbind() calls fail at the check
      // above.
      this.activity = null;
    }
  }
}
