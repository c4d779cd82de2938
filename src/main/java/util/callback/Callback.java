package util.callback;

/**
 * Defines four events (start, progress, success, error) and a nested holder of static helpers that
 * stand in for default argument handling.
 */
public interface Callback {
    void onError(String str);

    void onProgress(float f);

    void onStart(Object obj);

    void onSuccess(Object obj);

    public abstract class CallbackDefaults {
        /**
         * Does nothing with its arguments.
         */
        public static void onProgress(Callback callback, float progress) {
            // Default implementation does nothing.
        }

        /**
         * Bit 0 of i set means obj was omitted, so null is passed to onStart. A non-null obj2
         * always throws.
         */
        public static void onStart$default(Callback callback, Object obj, int i, Object obj2) {
            if (obj2 == null) {
                if ((i & 1) != 0) {
                    obj = null;
                }
                callback.onStart(obj);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onStart");
        }
    }
}
