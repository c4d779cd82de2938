/*
 * Registers a map view factory under one view-type string when attached to the Flutter engine,
 * passing it the engine's binary messenger; detaching does nothing.
 */
package choice.position;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class ChoicePositionPlugin implements FlutterPlugin {

  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {
    final var factory = new ChoicePositionViewFactory(binding.getBinaryMessenger());
    binding
      .getPlatformViewRegistry()
      .registerViewFactory("<choice-position-view>", factory);
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
  }
}
