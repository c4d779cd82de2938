/*
 * Looks up the required pay_webview view in a source, casts it and stores it in a PayWebView's
 * payWebview field, then returns an unbinder that later sets that field to null. bind creates the
 * unbinder before the lookup, and each unbinder can clear its target only once.
 */
package com.dorrorel.dinner.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;

public class PayWebView$$ViewBinder<T extends com.dorrorel.dinner.activity.PayWebView> implements ViewBinder<T> {

  @Override
  public  Unbinder bind(final Finder finder, final T target, Object source) {
    com.dorrorel.dinner.activity.PayWebView$$ViewBinder.PayWebViewUnbinder<T> unbinder = createUnbinder(target);
    target.payWebview = finder.castView(
      (View) finder.findRequiredView(source, R.id.pay_webview,
          "field 'payWebview'"), R.id.pay_webview, "field 'payWebview'");
    return unbinder;
  }

  protected  PayWebViewUnbinder<T> createUnbinder(T target) {
    return new PayWebViewUnbinder<T>(target);
  }

  protected static class PayWebViewUnbinder<T extends com.dorrorel.dinner.activity.PayWebView>
      implements Unbinder {
    private T target;
    
    protected PayWebViewUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws, so a binding cannot be cleared
      // twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearTarget(target);
      this.target = null;
    }

    protected void clearTarget(T target) {
      target.payWebview = null;
    }
  }
}
