/*
 * Connects the store-adding screen to its layout and resources, and undoes that connection later.
 * `bind` looks up each required view by id, casts it into the matching field of the target
 * activity and wires click listeners to the activity's handler methods. It then fills the
 * activity's string and colour fields from resources. It returns a `ViewHolder` that keeps the
 * target and every view with a listener, so `unbind` can clear those listeners and null the view
 * fields. `bind` must run before `unbind`, and `unbind` may run only once.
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
import com.dorrorel.dinner.view.ListViewForScrollView;

public class AddStoreActivity$$ViewBinder<T extends AddStoreActivity> implements ViewBinder<T> {
  /**
   * Builds the holder that `bind` fills with clickable views. A subclass can override this to
   * return its own holder type.
   */
  protected AddStoreActivity$$ViewBinder.ViewHolder<T> createUnbinder(T target) {
    return new AddStoreActivity$$ViewBinder.ViewHolder<>(target);
  }

  /**
   * For each id, `findRequiredView` fails if the view is absent. The description string names the
   * field and method for that failure message. `castView` then checks that the view matches the
   * declared field type. Each clickable view is stored in the holder, because `releaseViews` needs
   * it to remove the listener.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    AddStoreActivity$$ViewBinder.ViewHolder<T> viewHolder = createUnbinder(target);
    View view;
    view = (View) finder.findRequiredView(source, R.id.linear_store_name, "field 'linearStoreName' and method 'editName'");
    target.linearStoreName = (LinearLayout) finder.castView(view, R.id.linear_store_name, "field 'linearStoreName'");
    viewHolder.storeNameView = view;
    // The debouncing listener drops repeat clicks that arrive before the first one is handled, so
    // a fast double tap calls `editName` only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editName();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.linear_store_address, "field 'linearStoreAddress' and method 'editAddress'");
    target.linearStoreAddress = (LinearLayout) finder.castView(view, R.id.linear_store_address, "field 'linearStoreAddress'");
    viewHolder.storeAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editAddress();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.linear_store_type, "field 'linearStoreType' and method 'editType'");
    target.linearStoreType = (LinearLayout) finder.castView(view, R.id.linear_store_type, "field 'linearStoreType'");
    viewHolder.storeTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editType();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.linear_user_name, "field 'linearUserName' and method 'editUserName'");
    target.linearUserName = (LinearLayout) finder.castView(view, R.id.linear_user_name, "field 'linearUserName'");
    viewHolder.userNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editUserName();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.linear_user_phone, "field 'linearUserPhone' and method 'editUserPhone'");
    target.linearUserPhone = (LinearLayout) finder.castView(view, R.id.linear_user_phone, "field 'linearUserPhone'");
    viewHolder.userPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editUserPhone();
      }
    });
    // The license list and info text get no click handler here, so they are only cast into fields
    // and never kept in the holder.
    target.listView = (ListViewForScrollView) finder.castView((View) finder.findRequiredView(source, R.id.store_license_list, "field 'listView'"), R.id.store_license_list, "field 'listView'");
    target.tvLicenceInfo = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.licens_info, "field 'tvLicenceInfo'"), R.id.licens_info, "field 'tvLicenceInfo'");
    view = (View) finder.findRequiredView(source, R.id.btn_add_confirm, "field 'btnAddStore' and method 'addStore'");
    target.btnAddStore = (Button) finder.castView(view, R.id.btn_add_confirm, "field 'btnAddStore'");
    viewHolder.addButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addStore();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_select_city, "field 'btnSelectCity' and method 'selectCity'");
    target.btnSelectCity = (Button) finder.castView(view, R.id.btn_select_city, "field 'btnSelectCity'");
    viewHolder.cityButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectCity();
      }
    });
    // Resources come from the source's context. The colour is resolved through the context theme,
    // so themed colour resources resolve correctly.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.selectedColor = Utils.getColor(res, context.getTheme(), R.color.base_text_color);
    target.storeName = res.getString(R.string.store_name);
    target.storeAddress = res.getString(R.string.detail_address);
    target.storeType = res.getString(R.string.store_type);
    target.userName = res.getString(R.string.store_user);
    target.userPhone = res.getString(R.string.store_phone);
    target.editInfo = res.getString(R.string.add_store_indo_hint);
    target.errorPhone = res.getString(R.string.activity_register_toast_phone_incorrect);
    target.userPhoneHint = res.getString(R.string.store_phone_hint);
    target.storeNameHint = res.getString(R.string.store_name_hint);
    target.storeAddressHint = res.getString(R.string.store_address_hint);
    target.userNameHint = res.getString(R.string.user_name_hint);
    target.alertCity = res.getString(R.string.activity_address_edit_city);
    target.alertType = res.getString(R.string.store_type_alert);
    // The caller must keep this holder to unbind later. Dropping it leaves the listeners attached
    // for as long as the views live.
    return viewHolder;
  }

  /**
   * Holds the bound target plus the views whose click listeners `releaseViews` has to clear.
   */
  protected static class ViewHolder<T extends AddStoreActivity> implements Unbinder {
    private T target;

    View storeNameView;

    View storeAddressView;

    View storeTypeView;

    View userNameView;

    View userPhoneView;

    View cityButtonView;

    View addButtonView;

    protected ViewHolder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // `target` becomes null after the first unbind, so a second call throws instead of releasing
      // twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }

    /**
     * Clears each listener before nulling the matching field, so a detached view no longer calls
     * back into the activity. The list and text fields are only nulled, because they never got
     * listeners.
     */
    protected void releaseViews(T target) {
      storeNameView.setOnClickListener(null);
      target.linearStoreName = null;
      storeAddressView.setOnClickListener(null);
      target.linearStoreAddress = null;
      storeTypeView.setOnClickListener(null);
      target.linearStoreType = null;
      userNameView.setOnClickListener(null);
      target.linearUserName = null;
      userPhoneView.setOnClickListener(null);
      target.linearUserPhone = null;
      target.listView = null;
      target.tvLicenceInfo = null;
      addButtonView.setOnClickListener(null);
      target.btnAddStore = null;
      cityButtonView.setOnClickListener(null);
      target.btnSelectCity = null;
    }
  }
}
