/*
 * Fills the confirm button, cancel button and date picker fields of a SelectBirthdayActivity from
 * its layout. It returns an unbinder that nulls those fields again. bind does the lookups in a
 * fixed order and fails at the first id it cannot find. Only the first unbind call has an effect;
 * a second one throws.
 */
package com.dorrorel.dinner.user;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.view.ADatePicker;

public class SelectBirthdayActivity$$ViewBinder<T extends SelectBirthdayActivity> implements ViewBinder<T> {
  protected BirthdayUnbinder<T> createUnbinder(T target) {
    return new BirthdayUnbinder<T>(target);
  }

  @Override public Unbinder bind(Finder finder, T target, Object source) {
    BirthdayUnbinder<T> unbinder = createUnbinder(target);

    // findRequiredView throws if the id is absent, and castView checks the view type; the
    // description string names the field in either error.
    target.btn_confirm = (Button) finder.castView((View) finder.findRequiredView(source, R.id.dialog_change_btn_confirm, "field 'btn_confirm'"), R.id.dialog_change_btn_confirm, "field 'btn_confirm'");
    target.btn_cancel = (Button) finder.castView((View) finder.findRequiredView(source, R.id.dialog_change_btn_cancel, "field 'btn_cancel'"), R.id.dialog_change_btn_cancel, "field 'btn_cancel'");
    target.datePicker = (ADatePicker) finder.castView((View) finder.findRequiredView(source, R.id.date_picker, "field 'datePicker'"), R.id.date_picker, "field 'datePicker'");
    return unbinder;
  }

  protected static class BirthdayUnbinder<T extends SelectBirthdayActivity> implements Unbinder {
    private T target;

    protected BirthdayUnbinder(T target) {
      this.target = target;
    }

    protected void unbindViews(T target) {

      // Clearing the fields drops the activity's references to these views.
      target.btn_confirm = null;
      target.btn_cancel = null;
      target.datePicker = null;
    }

    @Override public final void unbind() {
      T target = this.target;
      // unbind works once, because the target is nulled after clearing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      this.target = null;
    }
  }
}
