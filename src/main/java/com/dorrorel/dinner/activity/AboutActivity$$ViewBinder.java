/*
 * Connects AboutActivity to its layout and resources in the form of a ButterKnife view binder.
 * bind finds each required view by id in source and casts it into the matching target field. It
 * attaches debounced click listeners that call the activity's handler methods, then fills the
 * color and string fields from the resources of the source's context. The returned
 * ActivityUnbinder keeps the four clickable views so that unbind can detach their listeners and
 * null the view fields. unbind may run only once, after bind.
 */
package com.dorrorel.dinner.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so that each clickable view can be recorded on it as soon as
    // it is found.
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is not in the hierarchy, and the description string names
    // the field in that error.
    target.tv_update = finder.castView((View) finder.findRequiredView(source, R.id.activity_about_text_update, "field 'tv_update'"), R.id.activity_about_text_update, "field 'tv_update'");
    target.tv_new_version = finder.castView((View) finder.findRequiredView(source, R.id.activity_about_update_new, "field 'tv_new_version'"), R.id.activity_about_update_new, "field 'tv_new_version'");
    view = finder.findRequiredView(source, R.id.activity_about_relative_update, "field 'relative_update' and method 'updateVersion'");
    target.relative_update = finder.castView(view, R.id.activity_about_relative_update, "field 'relative_update'");
    unbinder.relativeUpdateView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // processed, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateVersion();
      }
    });
    view = finder.findRequiredView(source, R.id.activity_about_linear_introduce, "field 'linear_introduce' and method 'introduceApp'");
    target.linear_introduce = finder.castView(view, R.id.activity_about_linear_introduce, "field 'linear_introduce'");
    unbinder.introduceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.introduceApp();
      }
    });
    view = finder.findRequiredView(source, R.id.activity_about_linear_agreement, "field 'linear_agreement' and method 'appAgreement'");
    target.linear_agreement = finder.castView(view, R.id.activity_about_linear_agreement, "field 'linear_agreement'");
    unbinder.agreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.appAgreement();
      }
    });
    view = finder.findRequiredView(source, R.id.activity_about_linear_privacy, "field 'linear_privacy' and method 'appPrivacy'");
    target.linear_privacy = finder.castView(view, R.id.activity_about_linear_privacy, "field 'linear_privacy'");
    unbinder.privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.appPrivacy();
      }
    });
    target.tvRight = finder.castView((View) finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'"), R.id.tv_right, "field 'tvRight'");
    // Colors are resolved against the context's theme, so theme-dependent color resources get the
    // right values.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.titleColor = Utils.getColor(res, theme, R.color.base_text_color);
    target.versionColor = Utils.getColor(res, theme, R.color.line_color);
    target.title = res.getString(R.string.activity_about_title);
    target.introduceString = res.getString(R.string.activity_about_introduction);
    target.agreementString = res.getString(R.string.activity_about_agreement);
    target.introduceStringtext = res.getString(R.string.activity_about_introduce_title);
    target.privacyString = res.getString(R.string.privacy);
    target.noNewVersionStr = res.getString(R.string.no_new_version);
    return unbinder;
  }

  /**
   * Subclass hook: a binder for a subclass of AboutActivity can return its own unbinder, which
   * also clears that subclass's fields.
   */
  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<>(target);
  }

  /**
   * Holds the bound target and the views whose listeners must be removed. A null target marks the
   * bindings as already cleared.
   */
  protected static class ActivityUnbinder<T extends AboutActivity> implements Unbinder {
    private T target;

    View relativeUpdateView;

    View introduceView;

    View agreementView;

    View privacyView;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A second unbind throws rather than clearing the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      // Nulling target after clearing is what makes a repeated call fail.
      this.target = null;
    }

    /**
     * Listeners are removed through the stored views rather than the target's fields, because
     * those fields are nulled in the same pass. Only view fields are cleared; the color and string
     * fields keep their values.
     */
    protected void clearFields(T target) {
      target.tv_update = null;
      target.tv_new_version = null;
      relativeUpdateView.setOnClickListener(null);
      target.relative_update = null;
      introduceView.setOnClickListener(null);
      target.linear_introduce = null;
      agreementView.setOnClickListener(null);
      target.linear_agreement = null;
      privacyView.setOnClickListener(null);
      target.linear_privacy = null;
      target.tvRight = null;
    }
  }
}
