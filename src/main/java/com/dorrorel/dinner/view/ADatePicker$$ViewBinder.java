/*
 * Connects an ADatePicker to its three child pickers. bind finds the year, month and day views by
 * id in the given source, casts them and stores them in the target's fields. It returns an
 * unbinder that clears those same fields once.
 */
package com.dorrorel.dinner.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;

public class ADatePicker$$ViewBinder<T extends ADatePicker> implements ViewBinder<T> {
  protected static class PickerUnbinder<T extends ADatePicker> implements Unbinder {
    private T target;

    protected PickerUnbinder(T target) {
      this.target = target;
    }

    protected void unbindFields(T target) {
      target.pickerYear = null;
      target.pickerMonth = null;
      target.pickerDay = null;
    }

    @Override public final void unbind() {
      // A second unbind throws, because the target reference is dropped after the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindFields(target);
      target = null;
    }
  }

  protected PickerUnbinder<T> createUnbinder(T target) {
    return new PickerUnbinder<>(target);
  }

  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    PickerUnbinder<T> unbinder = createUnbinder(target);
    // These are required lookups: if an id is missing, the lookup fails and the quoted field name
    // goes into the error message.
    target.pickerYear = finder.castView(finder.<View>findRequiredView(source, R.id.picker_year, "field 'pickerYear'"), R.id.picker_year, "field 'pickerYear'");
    target.pickerMonth = finder.castView(finder.<View>findRequiredView(source, R.id.picker_month, "field 'pickerMonth'"), R.id.picker_month, "field 'pickerMonth'");
    target.pickerDay = finder.castView(finder.<View>findRequiredView(source, R.id.picker_day, "field 'pickerDay'"), R.id.picker_day, "field 'pickerDay'");
    return unbinder;
  }
}
