/*
 * Registers the player view factory under its view type when attached to a Flutter engine;
 * detaching releases nothing.
 */
package app.livestream;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class RestaurantLivePlayerPlugin implements FlutterPlugin {
  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {
    binding.getPlatformViewRegistry().registerViewFactory(
        "plugin/restaurant-live-player",
        new RestaurantLivePlayerFactory(binding.getBinaryMessenger())
    );
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
