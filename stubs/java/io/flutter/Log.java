// Stand-in for the Flutter embedding (not served): io.flutter.Log, forwarding to android.util.Log.
package io.flutter;

public final class Log {
    public static void d(String tag, String message) { android.util.Log.d(tag, message); }
    public static void e(String tag, String message) { android.util.Log.e(tag, message); }
}
