// Stand-in for the Flutter embedding (not served): a named event stream over a BinaryMessenger; the Dart side
// sends "listen"/"cancel" method calls, events go back as success (or error) envelopes, end of stream as an empty message.
package io.flutter.plugin.common;

public class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private final StandardMethodCodec codec = StandardMethodCodec.INSTANCE;
    private EventSink activeSink;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            MethodCall call = codec.decodeMethodCall(message);
            try {
                if ("listen".equals(call.method)) {
                    // If closing the old stream throws, this stub aborts the listen with an error
                    // reply; Flutter logs it and starts the new stream.
                    if (activeSink != null) handler.onCancel(null);
                    EventSink sink = new EventSink() {
                        @Override public void success(Object event) { if (activeSink == this) messenger.send(name, codec.encodeSuccessEnvelope(event), null); }
                        @Override public void error(String code, String msg, Object details) { if (activeSink == this) messenger.send(name, codec.encodeErrorEnvelope(code, msg, details), null); }
                        // Clearing the sink makes a later cancel reply an error without onCancel;
                        // Flutter keeps it and calls onCancel.
                        @Override public void endOfStream() { if (activeSink == this) { activeSink = null; messenger.send(name, null, null); } }
                    };
                    activeSink = sink;
                    handler.onListen(call.arguments, sink);
                    reply.reply(codec.encodeSuccessEnvelope(null));
                } else if ("cancel".equals(call.method)) {
                    if (activeSink == null) {
                        reply.reply(codec.encodeErrorEnvelope("error", "No active stream to cancel", null));
                        return;
                    }
                    activeSink = null;
                    handler.onCancel(call.arguments);
                    reply.reply(codec.encodeSuccessEnvelope(null));
                } else {
                    reply.reply(null);
                }
            } catch (RuntimeException e) {
                activeSink = null;
                reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
            }
        });
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
