/*
 * Registers the web view factory under its view type on engine attach, so Flutter can create these
 * views by that type string.
 */
package app.livestream;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class RestaurantLiveWebPlugin implements FlutterPlugin {
  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {
    binding.getPlatformViewRegistry().registerViewFactory(
        "plugin/restaurant-live-web",
        new RestaurantLiveWebFactory(binding.getBinaryMessenger())
    );
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
