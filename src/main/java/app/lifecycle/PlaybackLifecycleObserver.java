/*
 * Lets implementers receive start, resume, pause and stop lifecycle events through annotated
 * default methods, overriding only the ones they need.
 */
package app.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public interface PlaybackLifecycleObserver extends LifecycleObserver {
    /**
     * The defaults are empty, so an event with no override does nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    default void onStart() {};

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    default void onResume() {};

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    default void onPause() {};

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    default void onStop() {};
}
