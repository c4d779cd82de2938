// Stand-in for the Flutter engine's host part under Robolectric: attaches plugins, carries channel messages between
// them and the "Dart side" (this class's callers) in the standard encoding, creates platform views in a window, and
// does the device's part for them (a SurfaceTexture for a TextureView, page loading for a WebView).
// Also serves media on this machine: an HTTP-FLV stream (H.264, generated here), a web page, a logo image.
package com.dorrorel.host;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaCodec;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Unlike the Flutter engine, nothing here runs Dart: channel traffic and view creation happen only
 * when a caller uses call(), listen(), receive() or create().
 */
public final class FlutterHost implements BinaryMessenger, PlatformViewRegistry {
    public static final String NOT_IMPLEMENTED = "notImplemented";
    private static final StandardMethodCodec CODEC = StandardMethodCodec.INSTANCE;
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private final Map<String, Consumer<ByteBuffer>> dartSide = new HashMap<>();
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout window = new FrameLayout(activity);
    private int nextViewId;

    public FlutterHost() {
        // The video/avc codec registered next copies each input buffer to its output unchanged.
        // Players therefore get the encoded bytes back, not decoded pixels as from a device's
        // decoder.
        activity.setContentView(window);
        // the device's H.264 decoder (Robolectric's codec), with input buffers as large as players ask for
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 18, 1 << 18, (in, out) -> out.put(in)));
    }

    public void attach(FlutterPlugin plugin) {
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), this, this));
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        Consumer<ByteBuffer> receiver = dartSide.get(channel);
        if (receiver != null) receiver.accept(readable(message));
        // The callback is answered with null at once, whatever the receiver does. In the engine,
        // the reply comes from the Dart-side handler.
        if (callback != null) callback.reply(null);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) handlers.remove(channel); else handlers.put(channel, handler);
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewTypeId, factory) == null;
    }

    /** Calls a method as Dart does and waits for the answer: the result, a FlutterException, or NOT_IMPLEMENTED. */
    public Object call(String channel, String method, Object arguments) throws InterruptedException {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) return NOT_IMPLEMENTED;
        Object[] answer = new Object[1];
        boolean[] done = new boolean[1];
        handler.onMessage(readable(CODEC.encodeMethodCall(new MethodCall(method, arguments))), reply -> {
            answer[0] = reply == null ? NOT_IMPLEMENTED : decodeEnvelope(reply);
            done[0] = true;
        });
        if (!done[0]) Launcher.waitFor(() -> done[0], 10);
        if (!done[0]) throw new IllegalStateException("no answer to " + method + " on " + channel);
        return answer[0];
    }

    /** Listens on an event channel; the events (or FlutterExceptions) land in the list returned. */
    public List<Object> listen(String channel, Consumer<Object> each) throws InterruptedException {
        List<Object> events = Collections.synchronizedList(new ArrayList<>());
        dartSide.put(channel, message -> {
            Object event = message == null ? "endOfStream" : decodeEnvelope(message);
            events.add(event);
            if (each != null) each.accept(event);
        });
        call(channel, "listen", null);
        return events;
    }

    /** Takes the method calls the plugins make to Dart on a channel. */
    public List<MethodCall> receive(String channel, Consumer<MethodCall> each) {
        List<MethodCall> calls = Collections.synchronizedList(new ArrayList<>());
        dartSide.put(channel, message -> {
            MethodCall call = CODEC.decodeMethodCall(message);
            calls.add(call);
            if (each != null) each.accept(call);
        });
        return calls;
    }

    /** Creates a platform view of a registered type (creation args through the factory's codec) and shows it. */
    public PlatformView create(String viewType, Object args) throws InterruptedException {
        PlatformViewFactory factory = factories.get(viewType);
        if (factory == null) throw new IllegalArgumentException("no view type " + viewType);
        Object decoded = factory.getCreateArgsCodec().decodeMessage(readable(factory.getCreateArgsCodec().encodeMessage(args)));
        PlatformView view = factory.create(activity, nextViewId++, decoded);
        // Every view gets a fixed 640 x 360 layout, where the engine sizes it as Dart asks.
        window.addView(view.getView(), new FrameLayout.LayoutParams(640, 360));
        Launcher.waitFor(() -> false, 0.1);
        return view;
    }

    public int lastViewId() {
        return nextViewId - 1;
    }

    /** The compositor's part: gives the view's TextureView the surface Android makes when it draws it. */
    public static void provideSurface(View root) {
        TextureView texture = find(root, TextureView.class);
        SurfaceTexture surface = new SurfaceTexture(0);
        texture.setSurfaceTexture(surface);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, texture.getWidth(), texture.getHeight());
    }

    /** The WebView engine's part: loads the page the view last asked for and tells the view's client. */
    public static void loadPage(View root) {
        WebView web = find(root, WebView.class);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        try {
            // Only the response code is requested. The page is never parsed, rendered or run, so
            // its scripts and video do nothing, unlike in a real WebView.
            if (!url.startsWith("about:")) ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
            client.onPageFinished(web, url);
        } catch (IOException e) {
            client.onReceivedError(web, WebViewClient.ERROR_CONNECT, e.toString(), url);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Object decodeEnvelope(ByteBuffer envelope) {
        try {
            return CODEC.decodeEnvelope(readable(envelope));
        } catch (FlutterException e) {
            return e;
        }
    }

    /** A sent buffer is written up to its position; the receiver reads it from the start. */
    private static ByteBuffer readable(ByteBuffer written) {
        if (written == null) return null;
        if (written.position() == 0) return written;
        ByteBuffer b = written.duplicate();
        b.flip();
        return b;
    }

    // ---- media served on this machine ----

    /** Starts the media server; returns its base URL ("http://127.0.0.1:port"). */
    public static String serveMedia() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "media-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/live.flv", FlutterHost::streamFlv);
        server.createContext("/live.html", ex -> reply(ex, "text/html", ("<html><body style=\"margin:0;background:#000\">"
                + "<video src=\"/live.flv\" autoplay muted style=\"width:100%\"></video></body></html>").getBytes(StandardCharsets.UTF_8)));
        server.createContext("/logo.png", ex -> reply(ex, "image/png", logoPng()));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] logoPng() throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) image.setRGB(x, y, (x - 32) * (x - 32) + (y - 32) * (y - 32) < 900 ? 0xE65100 : 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** /live.flv?w=W&h=H&frames=N: an FLV live stream of N frames (25 a second) of W x H H.264 video. */
    private static void streamFlv(HttpExchange ex) throws IOException {
        Map<String, Integer> q = new HashMap<>(Map.of("w", 32, "h", 16, "frames", 50));
        String query = ex.getRequestURI().getQuery();
        if (query != null) for (String kv : query.split("&")) q.put(kv.split("=")[0], Integer.parseInt(kv.split("=")[1]));
        int w = q.get("w"), h = q.get("h");
        ex.getResponseHeaders().set("Content-Type", "video/x-flv");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(new byte[]{'F', 'L', 'V', 1, 1, 0, 0, 0, 9, 0, 0, 0, 0});
            byte[] sps = H264.sps(w, h), pps = H264.pps();
            ByteArrayOutputStream config = new ByteArrayOutputStream();
            config.write(new byte[]{0x17, 0, 0, 0, 0, 1, 66, (byte) 0xC0, 10, (byte) 0xFF, (byte) 0xE1, 0, (byte) sps.length});
            config.write(sps);
            config.write(new byte[]{1, 0, (byte) pps.length});
            config.write(pps);
            out.write(flvTag(9, 0, config.toByteArray()));
            for (int i = 0; i < q.get("frames"); i++) {
                byte[] idr = H264.idrFrame(w, h, i);
                ByteBuffer frame = ByteBuffer.allocate(9 + idr.length).put(new byte[]{0x17, 1, 0, 0, 0}).putInt(idr.length).put(idr);
                out.write(flvTag(9, i * 40, frame.array()));
                out.flush();
                Thread.sleep(40);
            }
        } catch (IOException | InterruptedException e) {
            // the player hung up
        }
    }

    private static byte[] flvTag(int type, int timestampMs, byte[] data) {
        return ByteBuffer.allocate(15 + data.length)
                .putInt(type << 24 | data.length).putInt(timestampMs << 8 | (timestampMs >>> 24)).put(new byte[3])
                .put(data).putInt(11 + data.length).array();
    }

    /** H.264 Baseline: SPS, PPS and IDR frames of I_PCM macroblocks (raw samples, so any decoder shows them). */
    static final class H264 {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int bits, count;

        H264 u(int n, int v) {
            for (int i = n - 1; i >= 0; i--) {
                bits = bits << 1 | (v >> i & 1);
                if (++count == 8) { out.write(bits); bits = 0; count = 0; }
            }
            return this;
        }

        H264 ue(int v) {
            int len = 32 - Integer.numberOfLeadingZeros(v + 1);
            return u(len - 1, 0).u(len, v + 1);
        }

        H264 align() {
            while (count != 0) u(1, 0);
            return this;
        }

        /** Ends the payload (stop bit) and inserts emulation-prevention bytes. */
        byte[] nal() {
            u(1, 1).align();
            ByteArrayOutputStream nal = new ByteArrayOutputStream();
            int zeros = 0;
            for (byte b : out.toByteArray()) {
                if (zeros >= 2 && (b & 0xFF) <= 3) { nal.write(3); zeros = 0; }
                nal.write(b);
                zeros = b == 0 ? zeros + 1 : 0;
            }
            return nal.toByteArray();
        }

        static byte[] sps(int w, int h) {
            return new H264().u(8, 0x67).u(8, 66).u(8, 0xC0).u(8, 10).ue(0).ue(0).ue(2).ue(1).u(1, 0)
                    .ue(w / 16 - 1).ue(h / 16 - 1).u(1, 1).u(1, 1).u(1, 0).u(1, 0).nal();
        }

        static byte[] pps() {
            return new H264().u(8, 0x68).ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0)
                    .ue(0).ue(0).ue(0).u(1, 1).u(1, 0).u(1, 0).nal();
        }

        static byte[] idrFrame(int w, int h, int index) {
            H264 s = new H264().u(8, 0x65).ue(0).ue(7).ue(0).u(4, 0).ue(index % 2).u(1, 0).u(1, 0).ue(0).ue(1);
            for (int mb = 0; mb < (w / 16) * (h / 16); mb++) {
                s.ue(25).align();
                for (int i = 0; i < 256; i++) s.u(8, 40 + (index * 4 + mb * 30) % 180);
                for (int i = 0; i < 128; i++) s.u(8, i < 64 ? 90 : 200);
            }
            return s.nal();
        }
    }
}
