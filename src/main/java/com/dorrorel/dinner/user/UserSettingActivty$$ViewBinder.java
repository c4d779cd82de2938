/*
 * Wires the settings screen's rows, click handlers, colors and strings into a UserSettingActivty
 * instance, and returns an Unbinder that undoes the view part. bind looks up three required views
 * by id, casts each to LinearLayout and assigns it to the target. It attaches debounced click
 * listeners to the version and clean rows only. It then reads two theme-aware colors and six
 * strings from the source's resources. The returned ViewUnbinder keeps the two clickable views so
 * unbind can detach their listeners and null the view fields; the colors and strings stay set.
 */
package com.dorrorel.dinner.user;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;

public class UserSettingActivty$$ViewBinder<T extends com.dorrorel.dinner.user.UserSettingActivty> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    ViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with this description text if the id is missing from the layout. The
    // same View is reused for the field, the unbinder and the listener.
    view = finder.findRequiredView(source, R.id.linear_version, "field 'linearVersion' and method 'updateVersion'");
    target.linearVersion = finder.<LinearLayout>castView(view, R.id.linear_version, "field 'linearVersion'");
    unbinder.versionView = view;
    // The listener is debounced, so a rapid second tap is dropped instead of calling updateVersion
    // again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateVersion();
      }
    });
    // The message row gets no listener, so the unbinder keeps no reference to it and only nulls
    // its field.
    view = finder.findRequiredView(source, R.id.linear_message, "field 'linearMessage'");
    target.linearMessage = finder.<LinearLayout>castView(view, R.id.linear_message, "field 'linearMessage'");
    view = finder.findRequiredView(source, R.id.linear_clean, "field 'linearClean' and method 'cleanApp'");
    target.linearClean = finder.<LinearLayout>castView(view, R.id.linear_clean, "field 'linearClean'");
    unbinder.cleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cleanApp();
      }
    });
    // Colors are resolved with the context's theme, so themed color resources come out as the
    // activity sees them.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.cleanSubColor = Utils.getColor(res, theme, R.color.gray_color);
    target.itemTitleColor = Utils.getColor(res, theme, R.color.color_pay_choose_title);
    target.versionString = res.getString(R.string.yenglanmatakxurux);
    target.messageString = res.getString(R.string.tawisiyauqur);
    target.cleanString = res.getString(R.string.kalduk);
    target.title = res.getString(R.string.setting);
    target.cleanAlert = res.getString(R.string.clean_app_alert);
    target.noNewVersionStr = res.getString(R.string.no_new_version);
    return unbinder;
  }

  /**
   * Protected hook, so a subclass binder can return its own ViewUnbinder subclass.
   */
  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<>(target);
  }

  /**
   * Holds the target until unbind; a null target marks the bindings as cleared.
   */
  protected static class ViewUnbinder<T extends com.dorrorel.dinner.user.UserSettingActivty> implements Unbinder {
    private T target;

    View versionView;

    View cleanView;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    protected void unbindViews(T target) {
      versionView.setOnClickListener(null);
      target.linearVersion = null;
      target.linearMessage = null;
      cleanView.setOnClickListener(null);
      target.linearClean = null;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A second unbind call throws here instead of touching views that were already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      this.target = null;
    }
  }
}
