/*
 * Registers one platform view factory with the Flutter engine, so Dart code can embed the route
 * map view by its view type string.
 */
package mapview;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class MapPlugin implements FlutterPlugin {

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        binding.getPlatformViewRegistry().registerViewFactory("<map-line-one>", new MapViewFactory());
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }

}
