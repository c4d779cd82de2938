/*
 * Binds ChangeInformationActivity to its layout. bind looks up each required view in the source,
 * casts it into the activity's field, and attaches a debounced click listener that calls the
 * matching activity method. It also fills the string and string-array fields from the source's
 * resources. The returned ActivityUnbinder keeps the six clickable views so that unbind can later
 * detach their listeners and null the view fields, and it accepts only one unbind call.
 */
package com.dorrorel.dinner.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;

public class ChangeInformationActivity$$ViewBinder<T extends ChangeInformationActivity> implements ViewBinder<T> {
  /**
   * Subclasses can override this to supply their own unbinder, and bind records the clickable
   * views on whatever object it returns.
   */
  protected ActivityUnbinder<T> createUnbinder(T activity) {
    return new ActivityUnbinder<>(activity);
  }

  /**
   * findRequiredView throws when an id is absent, and the quoted text names the field and any
   * click method for that error. Fields assigned before the failing lookup stay assigned, since
   * binding simply stops there.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    ActivityUnbinder<T> unbinder = createUnbinder(target);

    target.image_avator = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.star_image, "field 'image_avator'"), R.id.star_image, "field 'image_avator'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.avator_relative, "field 'relative_avator' and method 'uploadAvator'");
    target.relative_avator = (RelativeLayout) finder.castView(view, R.id.avator_relative, "field 'relative_avator'");
    // The view is kept on the unbinder because release needs it to remove the listener after the
    // activity's own field has been nulled.
    unbinder.avatarView = view;
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap calls
    // uploadAvator once; the same applies to each row below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.uploadAvator();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.linear_phone, "field 'linear_phone' and method 'changPhone'");
    target.linear_phone = (LinearLayout) finder.castView(view, R.id.linear_phone, "field 'linear_phone'");
    unbinder.phoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.changPhone();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.linear_name, "field 'linear_name' and method 'changName'");
    target.linear_name = (LinearLayout) finder.castView(view, R.id.linear_name, "field 'linear_name'");
    unbinder.nameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.changName();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.linear_sex, "field 'linear_sex' and method 'changSex'");
    target.linear_sex = (LinearLayout) finder.castView(view, R.id.linear_sex, "field 'linear_sex'");
    unbinder.sexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.changSex();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.linear_birthday, "field 'linear_birthday' and method 'changBirthday'");
    target.linear_birthday = (LinearLayout) finder.castView(view, R.id.linear_birthday, "field 'linear_birthday'");
    unbinder.birthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.changBirthday();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.linear_city, "field 'linear_city' and method 'changCity'");
    target.linear_city = (LinearLayout) finder.castView(view, R.id.linear_city, "field 'linear_city'");
    unbinder.cityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.changCity();
      }
    });
    // warnProfile has no click method, so it is not recorded on the unbinder and release only
    // nulls the field.
    target.warnProfile = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.warn_profile, "field 'warnProfile'"), R.id.warn_profile, "field 'warnProfile'");
    // Resources come from the source's context, so the strings and arrays follow that context's
    // current configuration.
    Resources res = finder.getContext(source).getResources();
    target.sexList = res.getStringArray(R.array.sex_list);
    target.cityList = res.getStringArray(R.array.search_list);
    target.sdCardError = res.getString(R.string.sdcard_error);
    target.nameAlert = res.getString(R.string.activity_address_edit_name);
    target.sexAlert = res.getString(R.string.change_sex_alert);
    target.birthAlert = res.getString(R.string.title_change_birthday_title);
    target.cityAlert = res.getString(R.string.change_city_alert);
    target.warnText = res.getString(R.string.activity_user_changeinfo_text_warn);
    target.cityDefault = res.getString(R.string.urumqi);
    return unbinder;
  }

  /**
   * Holds the target until unbind runs. bind sets each of the six View fields, and release
   * dereferences all of them.
   */
  protected static class ActivityUnbinder<T extends ChangeInformationActivity> implements Unbinder {
    private T target;

    View avatarView;

    View phoneView;

    View nameView;

    View sexView;

    View birthdayView;

    View cityView;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    /**
     * Only view fields are cleared; the string and array fields bound from resources stay on the
     * target.
     */
    protected void release(T target) {
      target.image_avator = null;

      avatarView.setOnClickListener(null);
      target.relative_avator = null;

      phoneView.setOnClickListener(null);
      target.linear_phone = null;

      nameView.setOnClickListener(null);
      target.linear_name = null;

      sexView.setOnClickListener(null);
      target.linear_sex = null;

      birthdayView.setOnClickListener(null);
      target.linear_birthday = null;

      cityView.setOnClickListener(null);
      target.linear_city = null;

      target.warnProfile = null;
    }

    @Override public final void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws instead of releasing twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      release(target);
      // target is nulled only after release returns, so a release that throws leaves the unbinder
      // able to try again.
      this.target = null;
    }
  }
}
