// Stand-in for the Flutter embedding (not served): Flutter's standard binary encoding of null, booleans, numbers,
// strings, byte arrays, lists and maps (little-endian, type byte first), as Dart's StandardMessageCodec reads it.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
    /**
     * Only these type codes exist here: Flutter's codec also encodes BigInteger and int, long,
     * float and double arrays, which this stub rejects on write and reports as corrupted on read.
     */
    private static final byte NULL = 0, TRUE = 1, FALSE = 2, INT = 3, LONG = 4, DOUBLE = 6, STRING = 7, BYTE_ARRAY = 8,
            LIST = 12, MAP = 13;

    @Override
    public ByteBuffer encodeMessage(Object message) {
        if (message == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeValue(out, message);
        ByteBuffer buffer = ByteBuffer.allocateDirect(out.size());
        buffer.put(out.toByteArray());
        return buffer;
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        if (message == null) return null;
        message.order(ByteOrder.nativeOrder());
        Object value = readValue(message);
        if (message.hasRemaining()) throw new IllegalArgumentException("Message corrupted");
        return value;
    }

    protected void writeValue(ByteArrayOutputStream out, Object value) {
        if (value == null) {
            out.write(NULL);
        } else if (value instanceof Boolean) {
            out.write((Boolean) value ? TRUE : FALSE);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            out.write(INT);
            // Multi-byte numbers and sizes are always written and read little-endian here, whereas
            // Flutter uses the platform's native byte order; the two agree only on little-endian
            // hosts.
            writeBytes(out, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(((Number) value).intValue()));
        } else if (value instanceof Long) {
            out.write(LONG);
            writeBytes(out, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong((Long) value));
        } else if (value instanceof Float || value instanceof Double) {
            out.write(DOUBLE);
            while (out.size() % 8 != 0) out.write(0);
            writeBytes(out, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(((Number) value).doubleValue()));
        } else if (value instanceof CharSequence || value instanceof byte[]) {
            byte[] bytes = value instanceof byte[] ? (byte[]) value : value.toString().getBytes(StandardCharsets.UTF_8);
            out.write(value instanceof byte[] ? BYTE_ARRAY : STRING);
            writeSize(out, bytes.length);
            out.write(bytes, 0, bytes.length);
        } else if (value instanceof List) {
            out.write(LIST);
            writeSize(out, ((List<?>) value).size());
            for (Object item : (List<?>) value) writeValue(out, item);
        } else if (value instanceof Map) {
            out.write(MAP);
            writeSize(out, ((Map<?, ?>) value).size());
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                writeValue(out, e.getKey());
                writeValue(out, e.getValue());
            }
        } else {
            throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
        }
    }

    protected Object readValue(ByteBuffer buffer) {
        // An empty buffer throws BufferUnderflowException here; Flutter checks first and throws
        // IllegalArgumentException "Message corrupted".
        byte type = buffer.get();
        switch (type) {
            case NULL: return null;
            case TRUE: return true;
            case FALSE: return false;
            case INT: return buffer.order(ByteOrder.LITTLE_ENDIAN).getInt();
            case LONG: return buffer.order(ByteOrder.LITTLE_ENDIAN).getLong();
            case DOUBLE:
                while (buffer.position() % 8 != 0) buffer.get();
                return buffer.order(ByteOrder.LITTLE_ENDIAN).getDouble();
            case STRING:
            case BYTE_ARRAY: {
                byte[] bytes = new byte[readSize(buffer)];
                buffer.get(bytes);
                return type == STRING ? new String(bytes, StandardCharsets.UTF_8) : bytes;
            }
            case LIST: {
                int size = readSize(buffer);
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) list.add(readValue(buffer));
                return list;
            }
            case MAP: {
                int size = readSize(buffer);
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) map.put(readValue(buffer), readValue(buffer));
                return map;
            }
            default: throw new IllegalArgumentException("Message corrupted");
        }
    }

    private static void writeBytes(ByteArrayOutputStream out, ByteBuffer b) {
        out.write(b.array(), 0, b.capacity());
    }

    private static void writeSize(ByteArrayOutputStream out, int size) {
        if (size < 254) {
            out.write(size);
        } else if (size <= 0xffff) {
            out.write(254);
            writeBytes(out, ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putChar((char) size));
        } else {
            out.write(255);
            writeBytes(out, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(size));
        }
    }

    private static int readSize(ByteBuffer buffer) {
        int b = buffer.get() & 0xff;
        if (b < 254) return b;
        return b == 254 ? buffer.order(ByteOrder.LITTLE_ENDIAN).getChar() : buffer.order(ByteOrder.LITTLE_ENDIAN).getInt();
    }
}
