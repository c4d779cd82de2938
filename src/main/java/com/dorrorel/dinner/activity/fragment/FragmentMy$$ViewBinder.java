/*
 * Wires eleven click targets in FragmentMy's layout to the fragment's handler methods, and keeps
 * the found views so the wiring can be undone. bind looks up each required view by id, stores it
 * in the unbinder and attaches a debouncing listener that calls one target method. The unbinder
 * later clears those listeners, once. FragmentMy's initViews runs after binding and sets its own
 * listeners on nine of these views, so only the login text and the setting view keep the listeners
 * attached here.
 */
package com.dorrorel.dinner.activity.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;

public class FragmentMy$$ViewBinder<T extends FragmentMy> implements ViewBinder<T> {
	/**
	 * Returns the unbinder that holds every view found here, so one unbind call can remove all
	 * eleven listeners; the single view local is reused for each lookup.
	 */
	@Override public Unbinder bind(Finder finder, final T target, Object source) {
		FragmentMyUnbinder<T> unbinder = createUnbinder(target);
		View view;
		// findRequiredView throws when the id is missing from the source instead of returning
		// null, and the quoted text names the method in that error; so each following line can use
		// view directly.
		view = finder.findRequiredView(source, R.id.phone_item, "method 'callHoteLine'");
		unbinder.phoneItemView = view;
		// The debouncing listener drops rapid repeat clicks, and it captures the final target so
		// that doClick calls the handler on the bound fragment.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.callHoteLine();
			}
		});
		view = finder.findRequiredView(source, R.id.address_item, "method 'addressItem'");
		unbinder.addressItemView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.addressItem();
			}
		});
		view = finder.findRequiredView(source, R.id.relative_coin, "method 'coinItem'");
		unbinder.coinLayoutView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.coinItem();
			}
		});
		view = finder.findRequiredView(source, R.id.relative_point, "method 'pointItem'");
		unbinder.pointLayoutView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.pointItem();
			}
		});
		// tv_logon_text keeps this listener, because initViews gives it no listener of its own.
		view = finder.findRequiredView(source, R.id.tv_logon_text, "method 'tvLogin'");
		unbinder.loginTextView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.tvLogin();
			}
		});
		view = finder.findRequiredView(source, R.id.unlogined_relative_image, "method 'changInformation'");
		unbinder.avatarImageView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.changInformation();
			}
		});
		view = finder.findRequiredView(source, R.id.collection_item, "method 'myCollections'");
		unbinder.collectionItemView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.myCollections();
			}
		});
		view = finder.findRequiredView(source, R.id.add_dukan_item, "method 'addStore'");
		unbinder.addStoreItemView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.addStore();
			}
		});
		view = finder.findRequiredView(source, R.id.about_app_item, "method 'aboutApp'");
		unbinder.aboutItemView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.aboutApp();
			}
		});
		// imb_setting is only looked up by initViews and gets no new listener there, so goSetting
		// is reached through this listener.
		view = finder.findRequiredView(source, R.id.imb_setting, "method 'goSetting'");
		unbinder.settingTextView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.goSetting();
			}
		});
		view = finder.findRequiredView(source, R.id.feedback_item, "method 'feedBack'");
		unbinder.feedbackItemView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.feedBack();
			}
		});
		return unbinder;
	}

	protected FragmentMyUnbinder<T> createUnbinder(T target) {
		return new FragmentMyUnbinder<T>(target);
	}

	/**
	 * Holds the bound target and each view that received a listener; a null target means the
	 * bindings were already cleared.
	 */
	protected static class FragmentMyUnbinder<T extends FragmentMy> implements Unbinder {
		private T target;

		View phoneItemView;

		View addressItemView;

		View coinLayoutView;

		View pointLayoutView;

		View loginTextView;

		View avatarImageView;

		View collectionItemView;

		View addStoreItemView;

		View aboutItemView;

		View settingTextView;

		View feedbackItemView;

		protected FragmentMyUnbinder(T target) {
			this.target = target;
		}

		/**
		 * Sets each stored view's click listener to null, which also removes any listener the
		 * fragment itself attached to these views later.
		 */
		protected void unbindViews(T target) {
			phoneItemView.setOnClickListener(null);
			addressItemView.setOnClickListener(null);
			coinLayoutView.setOnClickListener(null);
			pointLayoutView.setOnClickListener(null);
			loginTextView.setOnClickListener(null);
			avatarImageView.setOnClickListener(null);
			collectionItemView.setOnClickListener(null);
			addStoreItemView.setOnClickListener(null);
			aboutItemView.setOnClickListener(null);
			settingTextView.setOnClickListener(null);
			feedbackItemView.setOnClickListener(null);
		}

		/**
		 * Allows one unbind only: the first call clears the listeners and then nulls the target,
		 * and any later call throws IllegalStateException.
		 */
		@Override public final void unbind() {
			T target = this.target;
			if (target == null) throw new IllegalStateException("Bindings already cleared.");
			unbindViews(target);
			this.target = null;
		}
	}
}
