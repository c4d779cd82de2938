/*
 * Builds player platform views for Flutter, decoding creation arguments with the standard codec
 * and handing each view the shared engine messenger.
 */
package app.livestream;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class RestaurantLivePlayerFactory extends PlatformViewFactory {
  public final BinaryMessenger messenger;

  public RestaurantLivePlayerFactory(BinaryMessenger messenger) {
    super(StandardMessageCodec.INSTANCE);
    this.messenger = messenger;
  }

  @Override
  public PlatformView create(Context context, int viewId, Object args) {
    @SuppressWarnings("unchecked")
    Map<String, Object> params = args instanceof Map<?, ?> ? (Map<String, Object>) args : null;
    return new LivePlayerView(context, viewId, params, messenger);
  }
}
