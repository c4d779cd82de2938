/*
 * Creates web-page platform views for Flutter, passing the decoded creation arguments and the
 * engine messenger to each new view.
 */
package app.livestream;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class RestaurantLiveWebFactory extends PlatformViewFactory {
  public final BinaryMessenger messenger;

  public RestaurantLiveWebFactory(BinaryMessenger messenger) {
    super(StandardMessageCodec.INSTANCE);
    this.messenger = messenger;
  }

  @Override
  public PlatformView create(Context context, int viewId, Object args) {
    // Anything other than a map yields null, which the view reads as an empty URL and reports as
    // an error.
    Map<?, ?> params = args instanceof Map<?, ?> ? (Map<?, ?>) args : null;
    return new RestaurantLiveWebView(context, viewId, params, messenger);
  }
}
