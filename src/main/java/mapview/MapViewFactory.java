/*
 * Builds one route map view for each platform view request and passes it the creation arguments as
 * a string-keyed map of order details.
 */
package mapview;

import android.content.Context;

import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class MapViewFactory extends PlatformViewFactory {

    public MapViewFactory() {
        // StandardMessageCodec decodes the creation params, so args arrives as a map that is cast
        // unchecked.
        super(StandardMessageCodec.INSTANCE);
    }

    @Override
    public RouteMapView create(Context context, int viewId, Object args) {
        @SuppressWarnings("unchecked")
        Map<String, Object> orderInfo = (Map<String, Object>) args;
        return new RouteMapView(context, orderInfo);
    }
}
