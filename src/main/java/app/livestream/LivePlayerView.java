/*
 * Shows a live FLV stream fetched over HTTP inside a Flutter platform view, decoding its AVC or
 * HEVC video with the platform MediaCodec onto a TextureView. LivePlayerView takes commands from a
 * method channel unique to the view id, reports state changes as small maps on a matching event
 * channel, and keeps one StreamDecoder at a time in its decoder field. Each decoder runs one
 * background thread that downloads the stream and splits it into FLV tags. It turns configuration
 * records into a CodecConfig and converts length-prefixed NAL units to start-code form before
 * queueing them into MediaCodec. Decoder callbacks arrive on that thread and are posted to the
 * main thread before they touch views or the event sink.
 */
package app.livestream;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Platform view that owns the TextureView, the channels and the playback state machine; state
 * moves between idle, loading, first_frame and error (and disposed) through setState, and every
 * change is also forwarded as an event.
 */
public class LivePlayerView implements
        PlatformView,
        MethodChannel.MethodCallHandler,
        EventChannel.StreamHandler,
        TextureView.SurfaceTextureListener {

    /**
     * If no decoded frame has been rendered this many milliseconds after startPlayback, the
     * attempt is abandoned and reported as playback_start_timeout.
     */
    private static final long START_TIMEOUT_MS = 12000L;

    public final FrameLayout container;
    public final TextureView textureView;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance so cancelTimeout can remove exactly the callback that startTimeout
     * posted.
     */
    public final Runnable timeoutRunnable = this::onStartTimeout;

    public final MethodChannel methodChannel;
    public final EventChannel eventChannel;
    public final String liveUrl;
    public final boolean autoPlay;

    /**
     * Null while Flutter has no listener; events raised meanwhile are dropped, but the last state
     * is kept for replayState.
     */
    public EventChannel.EventSink eventSink;
    public StreamDecoder decoder;
    /**
     * Last state and message sent through setState, so a listener that subscribes late can be told
     * the current state.
     */
    public String state = "idle";
    public String stateMessage = "";
    /**
     * Set once by releaseResources and never cleared; after that, initDecoder, startPlayback and
     * event delivery all return early.
     */
    public boolean released = false;
    /**
     * True once first_frame has been reported for the current decoder; it blocks repeat reports
     * and stops the start timeout from firing late. releaseDecoder clears it.
     */
    public boolean ended = false;
    /**
     * Set when playback was requested before the texture surface existed, so
     * onSurfaceTextureAvailable can start it later.
     */
    public boolean pendingStart = false;

    public int videoWidth = 0;
    public int videoHeight = 0;

    public LivePlayerView(Context context, int id, Map<String, Object> params, BinaryMessenger messenger) {
        container = new FrameLayout(context);
        container.setBackgroundColor(Color.BLACK);

        textureView = new TextureView(context);
        // An opaque view with the container's black background shows black bars in the areas left
        // by the letterbox transform.
        textureView.setOpaque(true);
        textureView.setSurfaceTextureListener(this);

        container.setLayoutDirection(android.view.View.LAYOUT_DIRECTION_LTR);
        textureView.setLayoutDirection(android.view.View.LAYOUT_DIRECTION_LTR);
        textureView.addOnLayoutChangeListener(this::onLayoutChange);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        container.addView(textureView, lp);

        // A missing key becomes "", which initDecoder later reports as live_url_is_empty;
        // auto_play defaults to true unless an actual Boolean is passed.
        liveUrl = getStringOption(params, "live_url");
        autoPlay = getBooleanOption(params, "auto_play", true);

        // Both channel names end with the view id, so several players on screen get separate
        // channel pairs.
        methodChannel = new MethodChannel(
                messenger,
                "app.channel.mulazim.restaurant_live_player/method_" + id
        );
        eventChannel = new EventChannel(
                messenger,
                "app.channel.mulazim.restaurant_live_player/event_" + id
        );

        methodChannel.setMethodCallHandler(this);
        eventChannel.setStreamHandler(this);

        // Runs inside the constructor, so with auto_play the connection may start (or be deferred
        // until the surface exists) before Flutter has subscribed; replayState covers that gap.
        initDecoder();
    }

    @Override
    public android.view.View getView() {
        return container;
    }

    @Override
    public void dispose() {
        // Passes false, so no disposed event is sent; the channels are detached and later calls
        // become no-ops.
        releaseResources(false);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "play":
                play();
                result.success(true);
                break;
            case "pause":
            // Pause and stop share one path: the decoder and its connection are torn down, so a
            // later play opens a new connection rather than resuming.
            case "stop":
                stopPlayback();
                result.success(true);
                break;
            // Retry rebuilds the decoder from scratch; initDecoder releases the current one first.
            case "retry":
                initDecoder();
                result.success(true);
                break;
            case "dispose":
                releaseResources(false);
                result.success(true);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        eventSink = events;
        // Sends the stored state right away so a listener that attaches after loading or an error
        // still learns it.
        replayState();
    }

    @Override
    public void onCancel(Object arguments) {
        eventSink = null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Only resumes a start that startPlayback deferred; a surface that returns after
        // onSurfaceTextureDestroyed does not restart playback, because stopPlayback cleared
        // pendingStart.
        if (pendingStart) {
            pendingStart = false;
            startPlayback();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        updateTransform();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The decoder renders into a Surface built from this texture, so it is stopped before the
        // texture goes away; returning true lets the TextureView release the SurfaceTexture
        // itself.
        stopPlayback();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * After pause or stop the decoder is null and is rebuilt here. When initDecoder already
     * started it because of auto_play, the second startPlayback only re-arms the timeout, since
     * StreamDecoder.start ignores repeat calls.
     */
    public void play() {
        if (decoder == null) {
            initDecoder();
        }
        startPlayback();
    }

    /**
     * Validates the URL, tears down any previous decoder and builds a new one, then starts it if
     * auto_play is set; on a bad URL it reports an error and leaves decoder as it was.
     */
    public void initDecoder() {
        if (released) return;

        String url = liveUrl.trim();
        if (TextUtils.isEmpty(url)) {
            setState("error", "live_url_is_empty");
            return;
        }
        if (!url.regionMatches(true, 0, "http", 0, 4)) {
            setState("error", "unsupported_live_url");
            return;
        }

        // Stops the old decoder (blocking up to its 700 ms shutdown wait) before the new one can
        // open the same surface.
        releaseDecoder();
        ended = false;
        resetVideoSize();

        // The listener methods below are called on the decoder's background thread, not the main
        // thread.
        decoder = new StreamDecoder(textureView, url, new StreamDecoder.DecoderListener() {
            @Override
            public void onVideoSize(int width, int height) {
                // Width and height are handed to the main thread because they change the view
                // transform.
                scheduleVideoSize(width, height);
            }

            @Override
            public void onFirstFrame() {
                // Only the first call per decoder has an effect; endWithState also stops the start
                // timeout.
                endWithState("first_frame");
            }

            @Override
            public void onBuffering() {
                setState("loading", "");
            }

            @Override
            public void onError(String message) {
                // A failed stream needs no timeout error on top of its own message, so the timer
                // is cancelled first.
                cancelTimeout();
                setState("error", message);
            }
        });

        setState("loading", "");
        if (autoPlay) startPlayback();
    }

    public void startPlayback() {
        // Copied into a local so the null check and the start call use the same instance.
        StreamDecoder current = decoder;
        if (current == null || released) return;

        // Defer until the texture surface exists; onSurfaceTextureAvailable resumes it.
        if (!textureView.isAvailable()) {
            pendingStart = true;
            setState("loading", "");
            return;
        }

        pendingStart = false;
        // The timer is armed before start so the wait for a first frame includes connecting and
        // reading the stream header.
        startTimeout();
        current.start();
    }

    /**
     * Does not change state; the view keeps reporting whatever state it had before the stop.
     */
    public void stopPlayback() {
        releaseDecoder();
        cancelTimeout();
    }

    public void scheduleVideoSize(int width, int height) {
        if (released || width <= 0 || height <= 0) return;
        // Invalid sizes are ignored here, so applyVideoSize and updateTransform only ever see
        // positive dimensions from the decoder.
        handler.post(() -> applyVideoSize(width, height));
    }

    public void applyVideoSize(int width, int height) {
        if (released) return;
        // Repeated format-change reports with the same size skip the transform work.
        if (videoWidth == width && videoHeight == height) return;

        videoWidth = width;
        videoHeight = height;
        updateTransform();
    }

    // Letterboxes the video inside the view while keeping its aspect ratio.
    public void updateTransform() {
        // The TextureView stretches the frame to fill the view, so one axis is shrunk about the
        // view centre. Example: 1920x1080 video (ratio 1.78) in a 1000x1000 view (ratio 1) takes
        // the first branch and scales height by 1/1.78 = 0.5625, giving a 1000x562 picture centred
        // vertically. Nothing happens until both the video size and a laid-out view size are
        // known.
        if (videoWidth <= 0 || videoHeight <= 0) return;

        final float viewW = textureView.getWidth();
        final float viewH = textureView.getHeight();
        if (viewW <= 0 || viewH <= 0) return;

        final float videoRatio = (float) videoWidth / (float) videoHeight;
        final float viewRatio = viewW / viewH;

        Matrix matrix = new Matrix();
        if (videoRatio > viewRatio) {
            matrix.setScale(1f, viewRatio / videoRatio, viewW / 2f, viewH / 2f);
        } else {
            matrix.setScale(videoRatio / viewRatio, 1f, viewW / 2f, viewH / 2f);
        }
        textureView.setTransform(matrix);
    }

    public void onLayoutChange(
            android.view.View view,
            int left,
            int top,
            int right,
            int bottom,
            int oldLeft,
            int oldTop,
            int oldRight,
            int oldBottom
    ) {
        // Reacts only to size changes, not to moves that keep width and height.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            updateTransform();
        }
    }

    public void resetVideoSize() {
        videoWidth = 0;
        videoHeight = 0;
        // A new stream starts with no transform until its own size is reported.
        textureView.setTransform(null);
    }

    public void startTimeout() {
        // Cancelling first keeps at most one pending timeout callback.
        cancelTimeout();
        handler.postDelayed(timeoutRunnable, START_TIMEOUT_MS);
    }

    public void onStartTimeout() {
        // ended is true once a frame was shown, so a late timeout cannot turn a playing stream
        // into an error.
        if (!released && !ended) {
            releaseDecoder();
            setState("error", "playback_start_timeout");
        }
    }

    public void cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable);
    }

    public void endWithState(String finalState) {
        if (ended) return;
        ended = true;
        cancelTimeout();
        setState(finalState, "");
    }

    public void releaseDecoder() {
        StreamDecoder current = decoder;
        // The field is cleared before stop so that nothing else uses a decoder that is shutting
        // down.
        decoder = null;
        // Resetting ended here lets the next decoder report its own first_frame.
        ended = false;
        pendingStart = false;
        if (current != null) {
            current.stop();
        }
    }

    public void releaseResources(boolean disposed) {
        if (released) return;

        releaseDecoder();
        cancelTimeout();

        // The disposed event must be sent before released is set, because sendEvent drops
        // everything after that.
        if (disposed) {
            setState("disposed", "");
        }

        // Handlers are detached after teardown so no further calls or subscriptions reach this
        // object.
        released = true;
        methodChannel.setMethodCallHandler(null);
        eventChannel.setStreamHandler(null);
        eventSink = null;
    }

    public void setState(String nextState, String message) {
        state = nextState;
        stateMessage = message;
        sendEvent(nextState, message);
    }

    public void replayState() {
        // Nothing is replayed before the first state change.
        if ("idle".equals(state)) return;
        sendEvent(state, stateMessage);
    }

    public void sendEvent(String eventState, String message) {
        if (eventSink == null || released) return;
        Map<String, Object> event = new HashMap<>();
        event.put("type", eventState);
        event.put("message", message);
        // setState can run on the decoder thread, so delivery is posted to the main thread through
        // the container view.
        container.post(() -> dispatchEvent(event));
    }

    public void dispatchEvent(Map<String, Object> event) {
        EventChannel.EventSink sink = eventSink;
        // Rechecked because the listener may cancel or the view may be released between posting
        // and running.
        if (sink == null || released) return;
        sink.success(event);
    }

    public static boolean getBooleanOption(Map<String, Object> params, String key, boolean fallback) {
        if (params == null) return fallback;
        Object value = params.get(key);
        // Only a real Boolean counts; a String such as "false" falls back to the default.
        if (value instanceof Boolean) return (Boolean) value;
        return fallback;
    }

    public static String getStringOption(Map<String, Object> params, String key) {
        if (params == null) return "";
        Object value = params.get(key);
        // Non-string values are converted with String.valueOf, so 5 becomes "5".
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Downloads one FLV stream on its own thread and feeds its video to a MediaCodec that renders
     * straight to the view's surface. Each instance runs at most once: start is guarded by
     * started, and stop shuts the executor down for good.
     */
    public static final class StreamDecoder {
        public final TextureView view;
        public final String url;
        public final DecoderListener listener;
        /**
         * One worker thread, so the whole read-parse-decode loop runs in order on it.
         */
        public final ExecutorService executor = Executors.newSingleThreadExecutor();
        /**
         * Guards codec and surface so releaseCodec cannot free them while queueSample is using
         * them.
         */
        public final Object lock = new Object();
        /**
         * Volatile because stop sets it on the caller's thread while the streaming thread polls it
         * between tags and while draining output.
         */
        public volatile boolean stopped = false;
        public volatile boolean started = false;
        /**
         * Ensures onFirstFrame is reported once per decoder, on the first output buffer that
         * carries data.
         */
        public boolean firstFrameReported = false;
        public MediaCodec codec;
        public Surface surface;
        public HttpURLConnection connection;
        public CodecConfig config;

        public interface DecoderListener {
            void onVideoSize(int width, int height);
            void onFirstFrame();
            void onBuffering();
            void onError(String message);
        }

        public StreamDecoder(TextureView view, String url, DecoderListener listener) {
            this.view = view;
            this.url = url;
            this.listener = listener;
        }

        public static byte[] getStartCode() {
            return START_CODE;
        }

        /**
         * Reports buffering before the work is queued, so the view shows loading even while the
         * connection is still being opened.
         */
        public void start() {
            if (stopped || started) return;
            started = true;
            listener.onBuffering();
            executor.execute(this::runStreaming);
        }

        public void stop() {
            // Set first so the read loop exits and an exception caused by the disconnect below is
            // not reported as an error.
            stopped = true;
            // Disconnecting unblocks a read that is waiting on the network, which an interrupt
            // alone may not do.
            disconnectConnection();
            executor.shutdownNow();
            try {
                // Waits at most 700 ms for the thread to finish; its finally block releases the
                // codec and surface, so that usually happens before this returns.
                executor.awaitTermination(700, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        public void disconnectConnection() {
            HttpURLConnection current = connection;
            connection = null;
            if (current != null) {
                current.disconnect();
            }
        }

        public void runStreaming() {
            HttpURLConnection localConnection = null;
            try {
                // Published in the field so stop, running on another thread, can disconnect it.
                localConnection = (HttpURLConnection) new URL(url).openConnection();
                connection = localConnection;
                localConnection.setConnectTimeout(10000);
                localConnection.setReadTimeout(15000);
                localConnection.setRequestProperty("Connection", "close");
                localConnection.setRequestProperty("User-Agent", "ExampleLivePlayer/1.0");
                localConnection.connect();

                int status = localConnection.getResponseCode();
                // Any non-2xx status ends the stream with a message such as http_status_404.
                if (status < 200 || status >= 300) {
                    throw new IOException("http_status_" + status);
                }

                try (InputStream input = new BufferedInputStream(localConnection.getInputStream(), 65536)) {
                    readFlv(input);
                }
            } catch (Exception e) {
                // Errors after stop come from the deliberate disconnect and are not reported; an
                // ordinary end of the live stream arrives here as stream_eof.
                if (!stopped) listener.onError(errorMessage(e));
            } finally {
                // Runs on every exit path, so the codec and surface are released on the decoder
                // thread itself.
                disconnectConnection();
                releaseCodec();
            }
        }

        public void readFlv(InputStream input) throws IOException {
            // The 9-byte file header holds the "FLV" signature, then a version and flags byte,
            // then a 4-byte big-endian offset to the first tag.
            byte[] header = readFully(input, 9);
            if (header[0] != 'F' || header[1] != 'L' || header[2] != 'V') {
                throw new IOException("invalid_flv_header");
            }
            // Offsets past 9 mean extra header bytes, which are skipped; a value below 9 is
            // rejected.
            int dataOffset = read32(header, 5);
            if (dataOffset < 9) throw new IOException("invalid_flv_header_offset");
            // Each tag is followed by a 4-byte size of the tag before it; the one at the start is
            // skipped here and the rest after each tag.
            skipFully(input, dataOffset - 9L);
            // First PreviousTagSize field.
            skipFully(input, 4L);

            while (!stopped && !Thread.currentThread().isInterrupted()) {
                byte[] tagHeader = readFully(input, 11);
                // The low 5 bits give the tag type; 9 is video and other types, such as audio or
                // script data, are read and discarded.
                int tagType = tagHeader[0] & 0x1F;
                int dataSize = read24(tagHeader, 1);
                // Caps a tag at 8 MiB so a corrupt size cannot force a huge allocation.
                if (dataSize > 8 * 1024 * 1024) {
                    throw new IOException("invalid_flv_tag_size");
                }
                // The remaining 3 header bytes (stream id) are not read.
                long timestampMs = readTimestamp(tagHeader);
                byte[] data = readFully(input, dataSize);
                skipFully(input, 4L);

                // Only video tags are decoded.
                if (tagType == 9) {
                    handleVideoTag(data, timestampMs);
                }
            }
        }

        public void handleVideoTag(byte[] tag, long timestampMs) throws IOException {
            // An empty video tag carries neither codec id nor packet type.
            if (tag.length < 1) return;

            if (isEnhancedHeader(tag)) {
                handleNalPacket(tag, timestampMs);
                return;
            }

            // The low nibble of the first byte is the codec id; 7 is AVC, and 12 takes the same
            // NAL path as the enhanced header.
            int codecId = tag[0] & 0x0F;
            if (codecId == 7) {
                handleAvcPacket(tag, timestampMs);
            } else if (codecId == 12) {
                handleNalPacket(tag, timestampMs);
            }
        }

        // Enhanced FLV header carrying the "hvc1" FourCC.
        public boolean isEnhancedHeader(byte[] tag) {
            // Needs the flag byte plus the four FourCC bytes; shorter tags fall back to the
            // codec-id check.
            if (tag.length < 5) return false;
            return (tag[0] & 0x80) != 0 &&
                    tag[1] == 'h' &&
                    tag[2] == 'v' &&
                    tag[3] == 'c' &&
                    tag[4] == '1';
        }

        public void handleAvcPacket(byte[] tag, long timestampMs) throws IOException {
            if (tag.length < 5) return;
            // tag[1] is the packet type and tag[2..4] the composition time, so NAL data starts at
            // byte 5; type 0 is the configuration record and type 1 coded frames.
            int avcPacketType = tag[1] & 0xFF;
            if (avcPacketType == 0) {
                // Frames that arrive before the configuration record are dropped because config is
                // still null.
                config = CodecConfig.parseAvcConfig(Arrays.copyOfRange(tag, 5, tag.length));
                configureCodec();
            } else if (avcPacketType == 1 && config != null) {
                // Uses the NAL length size from the last configuration record to split the frame.
                byte[] sample = lengthPrefixedToAnnexB(tag, 5, tag.length - 5, config.nalLengthSize);
                queueSample(sample, timestampMs);
            }
        }

        public void handleNalPacket(byte[] tag, long timestampMs) throws IOException {
            NalPacket packet = parsePacket(tag);
            if (packet == null) return;

            // Type 0 carries the configuration record; types 1 and 3 carry coded frames, and other
            // types are ignored.
            if (packet.type == 0) {
                config = CodecConfig.parseHevcConfig(packet.payload);
                configureCodec();
            } else if ((packet.type == 1 || packet.type == 3) && config != null) {
                byte[] sample = lengthPrefixedToAnnexB(packet.payload, 0, packet.payload.length, config.nalLengthSize);
                queueSample(sample, timestampMs);
            }
        }

        public void configureCodec() throws IOException {
            synchronized (lock) {
                // Returns early once a codec exists, so a later configuration record replaces
                // config and its NAL length size but does not rebuild the codec.
                if (codec != null || config == null || stopped) return;
                // The codec needs the view's SurfaceTexture; without it the stream ends with
                // surface_not_available.
                if (!view.isAvailable()) {
                    throw new IOException("surface_not_available");
                }

                surface = new Surface(view.getSurfaceTexture());
                MediaFormat format = MediaFormat.createVideoFormat(config.mimeType, config.width, config.height);
                format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 2 * 1024 * 1024);
                format.setInteger("priority", 0);

                // Parameter sets go in as csd-0, csd-1 and so on in list order: for one AVC SPS
                // and one PPS that is csd-0 and csd-1, for HEVC a single csd-0.
                int index = 0;
                for (byte[] csd : config.csdBuffers) {
                    format.setByteBuffer("csd-" + index, ByteBuffer.wrap(csd));
                    index++;
                }

                // Width and height from the SPS (or the 1280x720 default) are only a starting
                // size; the real size comes from the output format change in drainOutput.
                codec = MediaCodec.createDecoderByType(config.mimeType);
                codec.configure(format, surface, null, 0);
                codec.start();
            }
        }

        public void queueSample(byte[] sample, long timestampMs) throws IOException {
            // Empty results from lengthPrefixedToAnnexB, such as a frame whose first length prefix
            // is 0, are not sent to the codec.
            if (sample.length == 0 || stopped) return;

            synchronized (lock) {
                // Creates the codec if it does not exist yet; the nested lock is the same monitor,
                // which Java lets one thread take again.
                configureCodec();
                MediaCodec localCodec = codec;
                if (localCodec == null || stopped) return;

                // Waits up to one second for a free input buffer; if none frees up, this sample is
                // dropped but output is still drained.
                int inputIndex = localCodec.dequeueInputBuffer(1_000_000L);
                if (inputIndex >= 0) {
                    ByteBuffer inputBuffer = localCodec.getInputBuffer(inputIndex);
                    if (inputBuffer == null) return;
                    ((Buffer) inputBuffer).clear();
                    // Compared with the buffer actually handed out, which may differ from the 2
                    // MiB asked for in the format.
                    if (sample.length > inputBuffer.capacity()) {
                        throw new IOException("sample_too_large");
                    }
                    inputBuffer.put(sample);
                    localCodec.queueInputBuffer(
                            inputIndex,
                            0,
                            sample.length,
                            Math.max(0L, timestampMs) * 1000L,
                            0
                    );
                }
                // Draining after each input keeps output buffers flowing back so the codec keeps
                // accepting input.
                drainOutput(localCodec);
            }
        }

        public void drainOutput(MediaCodec localCodec) {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Loops without waiting: each available frame is rendered, format changes are
            // reported, and the first other negative result (no output ready yet) ends the loop.
            while (!stopped) {
                int outputIndex = localCodec.dequeueOutputBuffer(info, 0L);
                if (outputIndex >= 0) {
                    // true renders the buffer onto the view's surface instead of returning raw
                    // data.
                    localCodec.releaseOutputBuffer(outputIndex, true);
                    // Buffers with size 0 carry no frame and do not count as the first frame.
                    if (!firstFrameReported && info.size > 0) {
                        firstFrameReported = true;
                        listener.onFirstFrame();
                    }
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The width and height keys may be missing from the output format, in which
                    // case no size is reported.
                    try {
                        MediaFormat outputFormat = localCodec.getOutputFormat();
                        listener.onVideoSize(
                                outputFormat.getInteger(MediaFormat.KEY_WIDTH),
                                outputFormat.getInteger(MediaFormat.KEY_HEIGHT)
                        );
                    } catch (IllegalArgumentException ignored) {
                    }
                } else if (outputIndex != MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    break;
                }
            }
        }

        public void releaseCodec() {
            synchronized (lock) {
                // The field is cleared under the lock so queueSample cannot pick up a codec being
                // released.
                MediaCodec localCodec = codec;
                codec = null;
                if (localCodec != null) {
                    try {
                        // stop can throw if the codec is in the wrong state; that is ignored so
                        // release and the surface release still happen.
                        localCodec.stop();
                    } catch (RuntimeException ignored) {
                    }
                    localCodec.release();
                }
                Surface localSurface = surface;
                surface = null;
                if (localSurface != null) {
                    localSurface.release();
                }
            }
        }

        public NalPacket parsePacket(byte[] tag) {
            if (isEnhancedHeader(tag)) {
                if (tag.length < 5) return null;
                // In the enhanced header the low nibble of the first byte is the packet type.
                int packetType = tag[0] & 0x0F;
                // Coded frames carry a 3-byte composition time offset.
                int offset = packetType == 1 ? 8 : 5;
                if (tag.length < offset) return null;
                // Example: a coded frame (type 1) of 20 bytes yields a 12-byte payload starting at
                // byte 8; any other type keeps everything from byte 5.
                return new NalPacket(packetType, Arrays.copyOfRange(tag, offset, tag.length));
            }
            if (tag.length < 5) return null;
            // Without the enhanced header the layout matches AVC: packet type in byte 1 and
            // payload from byte 5.
            return new NalPacket(tag[1] & 0xFF, Arrays.copyOfRange(tag, 5, tag.length));
        }

        // Converts length-prefixed NAL units into start-code (Annex B) form.
        public static byte[] lengthPrefixedToAnnexB(byte[] data, int offset, int length, int nalLengthSize) {
            // Example with nalLengthSize 4: 00 00 00 02 AA BB becomes 00 00 00 01 AA BB, so each
            // unit grows only when its prefix is shorter than the 4-byte start code.
            ByteArrayOutputStream output = new ByteArrayOutputStream(length + 32);
            int cursor = offset;
            int end = offset + length;

            // The loop stops when too few bytes are left for another length prefix.
            while (cursor + nalLengthSize <= end) {
                int nalLength = 0;
                for (int i = 0; i < nalLengthSize; i++) {
                    nalLength = (nalLength << 8) | (data[cursor + i] & 0xFF);
                }
                cursor += nalLengthSize;
                // A zero length or a unit that runs past the end stops the conversion, keeping
                // only the units already written.
                if (nalLength <= 0 || cursor + nalLength > end) break;
                output.write(START_CODE, 0, START_CODE.length);
                output.write(data, cursor, nalLength);
                cursor += nalLength;
            }
            return output.toByteArray();
        }

        public static byte[] readFully(InputStream input, int size) throws IOException {
            byte[] buffer = new byte[size];
            int offset = 0;
            while (offset < size) {
                // read may return fewer bytes than asked, so it loops until all size bytes arrive
                // or the stream ends.
                int read = input.read(buffer, offset, size - offset);
                if (read < 0) throw new EOFException("stream_eof");
                offset += read;
            }
            return buffer;
        }

        public static void skipFully(InputStream input, long count) throws IOException {
            long remaining = count;
            while (remaining > 0) {
                // skip may return 0 without the stream having ended, so one byte is read to tell a
                // pause from the end.
                long skipped = input.skip(remaining);
                if (skipped > 0) {
                    remaining -= skipped;
                } else if (input.read() >= 0) {
                    remaining--;
                } else {
                    throw new EOFException("stream_eof");
                }
            }
        }

        public static int read24(byte[] data, int offset) {
            // Big-endian 24-bit value, as FLV uses for tag sizes; 0x00 0x01 0x00 gives 256.
            return ((data[offset] & 0xFF) << 16) |
                    ((data[offset + 1] & 0xFF) << 8) |
                    (data[offset + 2] & 0xFF);
        }

        public static int read32(byte[] data, int offset) {
            // Big-endian 32-bit value; bytes 00 00 00 09 give 9.
            return ((data[offset] & 0xFF) << 24) |
                    ((data[offset + 1] & 0xFF) << 16) |
                    ((data[offset + 2] & 0xFF) << 8) |
                    (data[offset + 3] & 0xFF);
        }

        // FLV timestamp: 24 lower bits followed by an extended upper byte.
        public static long readTimestamp(byte[] header) {
            // Example: bytes 4 to 7 equal to 01 02 03 04 give 0x04010203, since the fourth byte
            // supplies bits 24 to 31.
            return ((long) (header[4] & 0xFF) << 16) |
                    ((long) (header[5] & 0xFF) << 8) |
                    (header[6] & 0xFF) |
                    ((long) (header[7] & 0xFF) << 24);
        }

        public String errorMessage(Exception e) {
            String message = e.getMessage();
            // Falls back to the exception's class name when it has no message, so the error string
            // is never empty.
            return TextUtils.isEmpty(message) ? e.getClass().getSimpleName() : message;
        }

        public static final byte[] START_CODE = new byte[]{0, 0, 0, 1};
    }

    /**
     * One video packet as parsePacket splits it: the packet type and the NAL data after the
     * header.
     */
    public static final class NalPacket {
        public final int type;
        public final byte[] payload;

        public NalPacket(int type, byte[] payload) {
            this.type = type;
            this.payload = payload;
        }
    }

    /**
     * Codec settings from a configuration record: the MIME type, a starting size, the byte width
     * of each NAL length prefix and the parameter sets, already in start-code form.
     */
    public static final class CodecConfig {
        public final String mimeType;
        public final int width;
        public final int height;
        public final int nalLengthSize;
        public final List<byte[]> csdBuffers;

        public CodecConfig(String mimeType, int width, int height, int nalLengthSize, List<byte[]> csdBuffers) {
            this.mimeType = mimeType;
            // Sizes are raised to at least 16 so the format never gets zero or negative
            // dimensions.
            this.width = Math.max(width, 16);
            this.height = Math.max(height, 16);
            this.nalLengthSize = nalLengthSize;
            this.csdBuffers = csdBuffers;
        }

        public static CodecConfig parseAvcConfig(byte[] data) throws IOException {
            if (data.length < 7) throw new IOException("invalid_avc_config");
            // The low two bits of byte 4 give the prefix width minus one; 0xFF gives 4 bytes.
            int nalLengthSize = (data[4] & 0x03) + 1;
            // The low five bits of byte 5 give the SPS count; 0xE1 gives 1.
            int spsCount = data[5] & 0x1F;
            int offset = 6;
            List<byte[]> buffers = new ArrayList<>();
            // Used when no SPS parses to positive dimensions.
            int width = 1280;
            int height = 720;

            for (int i = 0; i < spsCount; i++) {
                int size = readUint16(data, offset);
                offset += 2;
                checkRange(data, offset, size, "invalid_avc_sps");
                byte[] sps = Arrays.copyOfRange(data, offset, offset + size);
                buffers.add(prependStartCode(sps));
                // When several SPS are present, the last one that parses gives the size.
                int[] dimensions = parseAvcSpsDimensions(sps);
                if (dimensions[0] > 0 && dimensions[1] > 0) {
                    width = dimensions[0];
                    height = dimensions[1];
                }
                offset += size;
            }

            // The PPS count byte must exist even when no PPS follows.
            checkRange(data, offset, 1, "invalid_avc_pps_count");
            int ppsCount = data[offset++] & 0xFF;
            for (int i = 0; i < ppsCount; i++) {
                int size = readUint16(data, offset);
                offset += 2;
                checkRange(data, offset, size, "invalid_avc_pps");
                buffers.add(prependStartCode(Arrays.copyOfRange(data, offset, offset + size)));
                offset += size;
            }

            return new CodecConfig("video/avc", width, height, nalLengthSize, buffers);
        }

        public static CodecConfig parseHevcConfig(byte[] data) throws IOException {
            if (data.length < 23) throw new IOException("invalid_hevc_config");
            // The prefix width sits in the low two bits of byte 21 and the number of NAL arrays in
            // byte 22.
            int nalLengthSize = (data[21] & 0x03) + 1;
            int arrayCount = data[22] & 0xFF;
            int offset = 23;
            List<byte[]> nals = new ArrayList<>();
            int width = 1280;
            int height = 720;

            for (int i = 0; i < arrayCount; i++) {
                checkRange(data, offset, 3, "invalid_hevc_array");
                // Each array starts with one byte whose low six bits give the NAL type, then a
                // 2-byte count of units.
                int nalType = data[offset] & 0x3F;
                int count = readUint16(data, offset + 1);
                offset += 3;
                for (int j = 0; j < count; j++) {
                    checkRange(data, offset, 2, "invalid_hevc_nal_length");
                    int size = readUint16(data, offset);
                    offset += 2;
                    checkRange(data, offset, size, "invalid_hevc_nal");
                    byte[] nal = Arrays.copyOfRange(data, offset, offset + size);
                    nals.add(prependStartCode(nal));
                    // NAL type 33 is the sequence parameter set.
                    if (nalType == 33) {
                        int[] dimensions = parseHevcSpsDimensions(nal);
                        if (dimensions[0] > 0 && dimensions[1] > 0) {
                            width = dimensions[0];
                            height = dimensions[1];
                        }
                    }
                    offset += size;
                }
            }

            // HEVC parameter sets are passed together as a single csd-0 buffer.
            List<byte[]> buffers = new ArrayList<>();
            // All arrays, VPS, SPS and PPS alike, are concatenated in their record order.
            buffers.add(concatBuffers(nals));
            return new CodecConfig("video/hevc", width, height, nalLengthSize, buffers);
        }

        public static void checkRange(byte[] data, int offset, int size, String message) throws IOException {
            // Every read in the record parsers goes through this check, so a truncated record ends
            // with an IOException naming the field instead of an index error.
            if (offset < 0 || size < 0 || offset + size > data.length) {
                throw new IOException(message);
            }
        }

        public static int readUint16(byte[] data, int offset) throws IOException {
            checkRange(data, offset, 2, "invalid_uint16");
            return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
        }

        public static byte[] prependStartCode(byte[] nal) {
            // Builds a new array with the 4-byte start code followed by the NAL bytes.
            byte[] output = new byte[StreamDecoder.getStartCode().length + nal.length];
            System.arraycopy(StreamDecoder.getStartCode(), 0, output, 0, StreamDecoder.getStartCode().length);
            System.arraycopy(nal, 0, output, StreamDecoder.getStartCode().length, nal.length);
            return output;
        }

        public static byte[] concatBuffers(List<byte[]> buffers) {
            int size = 0;
            for (byte[] buffer : buffers) size += buffer.length;
            byte[] output = new byte[size];
            int offset = 0;
            for (byte[] buffer : buffers) {
                System.arraycopy(buffer, 0, output, offset, buffer.length);
                offset += buffer.length;
            }
            return output;
        }

        public static int[] parseAvcSpsDimensions(byte[] sps) {
            try {
                // Any read past the end throws from BitReader and is caught below, so a short or
                // odd SPS gives {0, 0} and the caller keeps its default size.
                BitReader reader = new BitReader(stripEmulationPrevention(sps));
                // Skips the one-byte NAL header; constraint flags and level are skipped after the
                // profile.
                reader.skipBits(8);
                int profileIdc = reader.readBits(8);
                reader.skipBits(16);
                reader.readUnsignedGolomb();

                int chromaFormatIdc = 1;
                // Only these profiles carry chroma format, bit depths and scaling lists, which
                // must be read to reach the picture size; the others imply chroma format 1.
                if (profileIdc == 100 || profileIdc == 110 || profileIdc == 122 ||
                        profileIdc == 244 || profileIdc == 44 || profileIdc == 83 ||
                        profileIdc == 86 || profileIdc == 118 || profileIdc == 128 ||
                        profileIdc == 138 || profileIdc == 144) {
                    chromaFormatIdc = reader.readUnsignedGolomb();
                    if (chromaFormatIdc == 3) reader.skipBits(1);
                    reader.readUnsignedGolomb();
                    reader.readUnsignedGolomb();
                    reader.skipBits(1);
                    if (reader.readFlag()) {
                        // 12 scaling lists for chroma format 3, otherwise 8; the first six have 16
                        // entries, the rest 64.
                        int lists = chromaFormatIdc == 3 ? 12 : 8;
                        for (int i = 0; i < lists; i++) {
                            if (reader.readFlag()) {
                                skipScalingList(reader, i < 6 ? 16 : 64);
                            }
                        }
                    }
                }

                reader.readUnsignedGolomb();
                // The picture order count type decides which fields follow and must be skipped.
                int picOrderType = reader.readUnsignedGolomb();
                if (picOrderType == 0) {
                    reader.readUnsignedGolomb();
                } else if (picOrderType == 1) {
                    reader.skipBits(1);
                    reader.readSignedGolomb();
                    reader.readSignedGolomb();
                    int cycle = reader.readUnsignedGolomb();
                    for (int i = 0; i < cycle; i++) reader.readSignedGolomb();
                }

                reader.readUnsignedGolomb();
                reader.skipBits(1);
                // Picture width and height are stored in 16-pixel macroblocks minus one.
                int mbWidth = reader.readUnsignedGolomb();
                int mbHeight = reader.readUnsignedGolomb();
                boolean frameOnly = reader.readFlag();
                if (!frameOnly) reader.skipBits(1);
                reader.skipBits(1);

                int cropLeft = 0;
                int cropRight = 0;
                int cropTop = 0;
                int cropBottom = 0;
                if (reader.readFlag()) {
                    cropLeft = reader.readUnsignedGolomb();
                    cropRight = reader.readUnsignedGolomb();
                    cropTop = reader.readUnsignedGolomb();
                    cropBottom = reader.readUnsignedGolomb();
                }

                // Example: 119 and 67 macroblocks with frame-only coding and a bottom crop of 4
                // give 120*16 = 1920 by 68*16 - 8 = 1080. Without frame-only coding the height is
                // doubled.
                int width = (mbWidth + 1) * 16 - (cropLeft + cropRight) * 2;
                int height = (2 - (frameOnly ? 1 : 0)) * (mbHeight + 1) * 16 -
                        (cropTop + cropBottom) * 2;
                return new int[]{width, height};
            } catch (RuntimeException ignored) {
                return new int[]{0, 0};
            }
        }

        public static int[] parseHevcSpsDimensions(byte[] sps) {
            try {
                BitReader reader = new BitReader(stripEmulationPrevention(sps));
                // Skips the two-byte NAL header and the 4-bit VPS id, then reads the 3-bit count
                // of extra sub-layers.
                reader.skipBits(16);
                reader.skipBits(4);
                int maxSubLayersMinus1 = reader.readBits(3);
                reader.skipBits(1);
                // Skips 88 bits of general profile data and 8 bits of general level.
                reader.skipBits(88);
                reader.skipBits(8);

                boolean[] subLayerProfilePresent = new boolean[8];
                boolean[] subLayerLevelPresent = new boolean[8];
                // Each extra sub-layer has a profile-present and a level-present flag.
                for (int i = 0; i < maxSubLayersMinus1; i++) {
                    subLayerProfilePresent[i] = reader.readFlag();
                    subLayerLevelPresent[i] = reader.readFlag();
                }
                if (maxSubLayersMinus1 > 0) {
                    // When there are sub-layers, the flag pairs are padded to eight with 2-bit
                    // slots that carry no data.
                    for (int i = maxSubLayersMinus1; i < 8; i++) reader.skipBits(2);
                }
                for (int i = 0; i < maxSubLayersMinus1; i++) {
                    if (subLayerProfilePresent[i]) reader.skipBits(88);
                    if (subLayerLevelPresent[i]) reader.skipBits(8);
                }

                // Skips the SPS id; chroma format 3 adds one more bit before the size.
                reader.readUnsignedGolomb();
                int chromaFormatIdc = reader.readUnsignedGolomb();
                if (chromaFormatIdc == 3) reader.skipBits(1);
                // HEVC stores the size directly in luma samples, not in blocks.
                int width = reader.readUnsignedGolomb();
                int height = reader.readUnsignedGolomb();
                // When the conformance window flag is set, its four offsets are subtracted and the
                // result floored at 0.
                if (reader.readFlag()) {
                    int left = reader.readUnsignedGolomb();
                    int right = reader.readUnsignedGolomb();
                    int top = reader.readUnsignedGolomb();
                    int bottom = reader.readUnsignedGolomb();
                    return new int[]{
                            Math.max(0, width - left - right),
                            Math.max(0, height - top - bottom)
                    };
                }
                return new int[]{width, height};
            } catch (RuntimeException ignored) {
                return new int[]{0, 0};
            }
        }

        // Removes the 0x03 bytes inserted after two zero bytes in NAL payloads.
        public static byte[] stripEmulationPrevention(byte[] data) {
            // Example: 00 00 03 01 becomes 00 00 01; the test looks at the input bytes, not the
            // output.
            ByteArrayOutputStream output = new ByteArrayOutputStream(data.length);
            for (int i = 0; i < data.length; i++) {
                // Index 2 is the first position with two earlier bytes to compare.
                if (i >= 2 && data[i] == 3 && data[i - 1] == 0 && data[i - 2] == 0) {
                    continue;
                }
                output.write(data[i]);
            }
            return output.toByteArray();
        }

        public static void skipScalingList(BitReader reader, int size) {
            // Reads the delta values only to move the reader past the list; the scale values are
            // discarded.
            int lastScale = 8;
            int nextScale = 8;
            for (int i = 0; i < size; i++) {
                if (nextScale != 0) {
                    int delta = reader.readSignedGolomb();
                    // Adding 256 keeps the sum positive before the modulo; for lastScale 8 and
                    // delta -8 nextScale becomes 0, after which the remaining entries read no
                    // bits.
                    nextScale = (lastScale + delta + 256) % 256;
                }
                if (nextScale != 0) lastScale = nextScale;
            }
        }
    }

    /**
     * Reads bits most significant first from a byte array, as the SPS parsers need.
     */
    public static final class BitReader {
        public final byte[] data;
        /**
         * Absolute bit position from the start of data; byte index is bitPos / 8.
         */
        public int bitPos = 0;

        public BitReader(byte[] data) {
            this.data = data;
        }

        public boolean readFlag() {
            return readBits(1) == 1;
        }

        public int readBits(int count) {
            int value = 0;
            for (int i = 0; i < count; i++) {
                // Reading past the last bit throws instead of returning padding, which the SPS
                // parsers catch.
                if (bitPos >= data.length * 8) {
                    throw new IllegalStateException("bitstream_eof");
                }
                int byteIndex = bitPos / 8;
                // Bit 0 of the stream is the top bit (bit 7) of byte 0.
                int bitIndex = 7 - (bitPos % 8);
                value = (value << 1) | ((data[byteIndex] >> bitIndex) & 1);
                bitPos++;
            }
            return value;
        }

        // Exp-Golomb coded unsigned value.
        public int readUnsignedGolomb() {
            // Counts leading zero bits up to the first 1; on a run of zeros to the end it stops
            // when readBits throws.
            int zeros = 0;
            while (!readFlag()) zeros++;
            if (zeros == 0) return 0;
            // Example: bits 00101 give 2 zeros, then readBits(2) = 1, so the value is (4 - 1) + 1
            // = 4.
            return ((1 << zeros) - 1) + readBits(zeros);
        }

        public int readSignedGolomb() {
            int value = readUnsignedGolomb();
            // Odd codes map to positive and even codes to negative values: 1 gives 1, 2 gives -1,
            // 3 gives 2, 4 gives -2.
            int sign = (value & 1) == 0 ? -1 : 1;
            return sign * ((value + 1) / 2);
        }

        public void skipBits(int count) {
            // The position is moved before the check, so a skip past the end throws with bitPos
            // already beyond the data.
            bitPos += count;
            if (bitPos > data.length * 8) {
                throw new IllegalStateException("bitstream_eof");
            }
        }
    }
}
