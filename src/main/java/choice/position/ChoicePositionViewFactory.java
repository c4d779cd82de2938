/*
 * Builds one map platform view per request, casting the creation arguments to a string-keyed map
 * decoded by StandardMessageCodec and passing along the shared messenger. A map SDK exception
 * during construction is rethrown unchecked.
 */
package choice.position;

import android.content.Context;

import com.amap.api.services.core.AMapException;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class ChoicePositionViewFactory extends PlatformViewFactory {

  public final BinaryMessenger messenger;

  public ChoicePositionViewFactory(BinaryMessenger messenger) {
    super(StandardMessageCodec.INSTANCE);
    this.messenger = messenger;
  }

  @Override
  public ChoicePositionView create(Context context, int viewId, Object args) {
    final var creationParams = (Map<String, Object>) args;
    try {
      return new ChoicePositionView(context, creationParams, messenger);
    } catch (AMapException e) {
      throw new RuntimeException(e);
    }
  }
}
