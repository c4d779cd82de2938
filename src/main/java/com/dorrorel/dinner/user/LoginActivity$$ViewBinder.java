/*
 * Wires LoginActivity's views, click handlers and string resources into the activity's fields, and
 * returns an Unbinder that later undoes the view wiring. bind looks up each required view by id
 * through the Finder and casts it into the matching target field. For the three clickable views it
 * also records the view in the unbinder and attaches a DebouncingOnClickListener that calls the
 * target's handler. The string fields are filled from the source's Resources, and unbind must
 * follow bind exactly once, since a second call throws.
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
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.view.EditTextHint;
import com.dorrorel.dinner.view.ICONResizeTextView;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so each clickable view can be stored in it as soon as it is
    // found, before its listener is attached.
    ViewBinderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the field and method that depend on this id, so a lookup
    // failure identifies what the layout lacks.
    view = finder.findRequiredView(source, R.id.left_back, "field 'back_img' and method 'finishActivity'");
    target.back_img = finder.castView(view, R.id.left_back, "field 'back_img'");
    unbinder.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.activity_login_confirm, "field 'btn_confirm' and method 'login'");
    target.btn_confirm = finder.castView(view, R.id.activity_login_confirm, "field 'btn_confirm'");
    unbinder.confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    // Views without a click handler are only cast into fields and not kept in the unbinder,
    // because no listener has to be detached from them later.
    view = finder.findRequiredView(source, R.id.activity_login_phonenum, "field 'edit_phonenum'");
    target.edit_phonenum = finder.castView(view, R.id.activity_login_phonenum, "field 'edit_phonenum'");
    view = finder.findRequiredView(source, R.id.activity_user_login_editcode, "field 'edit_editcode'");
    target.edit_editcode = finder.castView(view, R.id.activity_user_login_editcode, "field 'edit_editcode'");
    view = finder.findRequiredView(source, R.id.linear_code_click, "field 'linearCodeClick' and method 'getCode'");
    target.linearCodeClick = finder.castView(view, R.id.linear_code_click, "field 'linearCodeClick'");
    unbinder.codeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getCode();
      }
    });
    view = finder.findRequiredView(source, R.id.text_uy, "field 'textUy'");
    target.textUy = finder.castView(view, R.id.text_uy, "field 'textUy'");
    view = finder.findRequiredView(source, R.id.text_second, "field 'textSecond'");
    target.textSecond = finder.castView(view, R.id.text_second, "field 'textSecond'");
    // Strings are resolved once, at bind time, so the fields keep the values of the configuration
    // that was current when bind ran.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.phoneNull = res.getString(R.string.activity_register_toast_phone_null);
    target.phoneError = res.getString(R.string.activity_register_toast_phone_incorrect);
    target.codeNull = res.getString(R.string.activity_register_toast_code_null);
    target.phoneHint = res.getString(R.string.activity_address_edit_phone);
    target.codeHint = res.getString(R.string.activity_bindingphone_editcode_hint);
    return unbinder;
  }

  /**
   * Protected factory, so a subclass can supply its own unbinder type.
   */
  protected ViewBinderUnbinder<T> createUnbinder(T target) {
    return new ViewBinderUnbinder<>(target);
  }

  /**
   * Holds the target and the three views that carry listeners; a null target marks the bindings as
   * already cleared.
   */
  protected static class ViewBinderUnbinder<T extends LoginActivity> implements Unbinder {
    private T target;

    View backView;

    View confirmView;

    View codeView;

    protected ViewBinderUnbinder(T target) {
      this.target = target;
    }

    /**
     * Removes the three listeners, which capture the target, then nulls every view field; the
     * string fields are left as they are.
     */
    protected void unbindViews(T target) {
      backView.setOnClickListener(null);
      target.back_img = null;

      confirmView.setOnClickListener(null);
      target.btn_confirm = null;
      target.edit_phonenum = null;
      target.edit_editcode = null;
      codeView.setOnClickListener(null);
      target.linearCodeClick = null;
      target.textUy = null;
      target.textSecond = null;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A second unbind finds target null and fails here instead of touching the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      // Cleared only after unbindViews has finished, so the unbinder no longer holds the activity.
      this.target = null;
    }
  }
}
