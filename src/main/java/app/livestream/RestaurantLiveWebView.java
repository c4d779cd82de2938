/*
 * Hosts a WebView in a black frame as a Flutter platform view, loads the URL given at creation and
 * reports progress to Dart. WebViewClient callbacks update a shared status and detail, which are
 * posted as type and message maps on a per-view event channel and replayed when a listener
 * subscribes. The per-view method channel handles stopPlayback to silence media and blank the
 * page. dispose and render-process loss both end in destroy, which runs only once.
 */
package app.livestream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.Map;

public class RestaurantLiveWebView implements PlatformView, MethodChannel.MethodCallHandler, EventChannel.StreamHandler {
  public final FrameLayout container;
  public final WebView webView;
  public final MethodChannel methodChannel;
  public final EventChannel eventChannel;
  /**
   * Used only for the delayed video script; dispose and destroy clear its pending callbacks.
   */
  public final Handler handler = new Handler(Looper.getMainLooper());
  public final String url;

  public EventChannel.EventSink eventSink;
  /**
   * Last status and detail, kept so a late subscriber still receives the current state.
   */
  public String status = "idle";
  public String detail = "";
  /**
   * The flags are separate because destroy can run before dispose when the render process dies;
   * disposed stops channel traffic, destroyed stops WebView calls.
   */
  public boolean disposed = false;
  public boolean destroyed = false;

  public RestaurantLiveWebView(Context context, int viewId, Map<?, ?> args, BinaryMessenger messenger) {
    container = new FrameLayout(context);
    container.setBackgroundColor(Color.BLACK);
    container.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    // A missing url argument becomes empty, which selects the error branch below.
    url = stringOrEmpty(args, "url").trim();

    webView = new WebView(context);
    webView.setBackgroundColor(Color.BLACK);
    webView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    configureWebView(webView);
    container.addView(webView, new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT
    ));

    // The view id in the names gives each embedded view its own pair of channels.
    methodChannel = new MethodChannel(messenger, "app.channel.mulazim.restaurant_live_web/method_" + viewId);
    eventChannel = new EventChannel(messenger, "app.channel.mulazim.restaurant_live_web/event_" + viewId);
    methodChannel.setMethodCallHandler(this);
    eventChannel.setStreamHandler(this);

    // No listener exists yet, so these events are dropped; the stored status is replayed on
    // listen.
    if (url.isEmpty()) {
      updateStatus("error", "web_page_unavailable");
    } else {
      updateStatus("loading", "");
      webView.loadUrl(url);
    }
  }

  @Override
  public View getView() {
    return container;
  }

  @Override
  public void dispose() {
    if (disposed) return;
    disposed = true;
    handler.removeCallbacksAndMessages(null);
    methodChannel.setMethodCallHandler(null);
    eventChannel.setStreamHandler(null);
    // With disposed set and the sink cleared, later updateStatus calls send nothing.
    eventSink = null;
    destroy();
  }

  @Override
  public void onListen(Object arguments, EventChannel.EventSink events) {
    eventSink = events;
    resendStatus();
  }

  @Override
  public void onCancel(Object arguments) {
    eventSink = null;
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    // stopPlayback keeps the channels and WebView alive and reports success even if the WebView
    // was already destroyed; other methods are not implemented.
    if ("stopPlayback".equals(call.method)) {
      releaseMedia();
      result.success(true);
    } else {
      result.notImplemented();
    }
  }

  public final void configureWebView(WebView view) {
    WebSettings settings = view.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setSupportMultipleWindows(true);
    // Allows play() to start without a tap, which the inline-video script depends on.
    settings.setMediaPlaybackRequiresUserGesture(false);
    settings.setSupportZoom(false);
    settings.setBuiltInZoomControls(false);
    settings.setDisplayZoomControls(false);
    settings.setUseWideViewPort(false);
    settings.setLoadWithOverviewMode(false);

    view.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
        updateStatus("loading", "");
      }

      @Override
      public void onPageFinished(WebView view, String pageUrl) {
        // Keeps an error from this load rather than overwriting it with ready; onPageStarted
        // resets status to loading for each new load.
        if (!"error".equals(status)) updateStatus("ready", "");
        // playInlineVideos returns early if the view is disposed or destroyed during the 300 ms
        // delay.
        handler.postDelayed(() -> playInlineVideos(view), 300);
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        updateStatus("error", "web_page_unavailable");
      }

      @Override
      public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // Tears the dead WebView down before reporting; returning true tells the system the crash
        // was handled, so the app keeps running.
        destroy();
        updateStatus("error", "web_page_unavailable");
        return true;
      }

      @Override
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Sub-resource failures are ignored; only the main document marks the page unavailable.
        if (request.isForMainFrame()) updateStatus("error", "web_page_unavailable");
      }
    });
    view.setWebChromeClient(new WebChromeClient() {
      @Override
      public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
      }
    });
  }

  public final void playInlineVideos(WebView view) {
    if (disposed || destroyed) return;
    // Marks each video inline and starts it, swallowing rejected play promises so autoplay
    // refusals stay silent.
    String script =
        "(() => {" +
            "document.querySelectorAll('video').forEach((video) => {" +
            "video.setAttribute('playsinline', '');" +
            "video.playsInline = true;" +
            "const playback = video.play();" +
            "if (playback && playback.catch) playback.catch(() => {});" +
            "});" +
            "})()";
    try {
      view.evaluateJavascript(script, null);
    } catch (RuntimeException exception) {
      // Script evaluation failures are ignored.
    }
  }

  private void releaseMedia() {
    if (destroyed) return;
    // Pausing, dropping src and calling load makes each element release its current source.
    String script =
        "(() => {" +
            "document.querySelectorAll('video,audio').forEach((media) => {" +
            "media.pause();" +
            "media.removeAttribute('src');" +
            "media.load();" +
            "});" +
            "})()";
    try {
      webView.evaluateJavascript(script, null);
    } catch (RuntimeException exception) {
      // Script evaluation failures are ignored; the page is still unloaded below.
    }
    webView.onPause();
    webView.stopLoading();
    webView.loadUrl("about:blank");
  }

  public final void destroy() {
    if (destroyed) return;
    handler.removeCallbacksAndMessages(null);
    // Must run before destroyed is set, because releaseMedia returns early once the flag is true.
    releaseMedia();
    destroyed = true;
    webView.stopLoading();
    webView.setWebViewClient(null);
    webView.setWebChromeClient(null);
    container.removeView(webView);
    webView.removeAllViews();
    webView.destroy();
  }

  private void resendStatus() {
    // idle is the value before the constructor first reports loading or error.
    if ("idle".equals(status)) return;
    sendEvent(status, detail);
  }

  private void sendEvent(String type, String message) {
    if (eventSink == null || disposed) return;
    Map<String, Object> event = new HashMap<>();
    event.put("type", type);
    event.put("message", message);
    // Emission is posted through the container, so emitEvent rechecks the sink and disposed,
    // either of which may change before the task runs.
    container.post(() -> emitEvent(event));
  }

  public final void emitEvent(Map<String, Object> event) {
    if (eventSink != null && !disposed) eventSink.success(event);
  }

  /**
   * Status is stored even when the send is dropped, so resendStatus can deliver it later.
   */
  private void updateStatus(String nextStatus, String nextDetail) {
    status = nextStatus;
    detail = nextDetail;
    sendEvent(nextStatus, nextDetail);
  }

  private static String stringOrEmpty(Map<?, ?> map, String key) {
    if (map == null) return "";
    Object value = map.get(key);
    return value == null ? "" : String.valueOf(value);
  }
}
