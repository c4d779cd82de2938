/*
 * Makes decode final, so every subclass receives a request buffer that has passed the
 * Preconditions checks. Subclasses implement only decodeBuffer, which gets the request and that
 * same buffer.
 */
package app.decode;

import app.common.DecodedResource;

import app.util.Preconditions;

import java.nio.ByteBuffer;

public abstract class ByteBufferDecoder implements ResourceDecoder {
    @Override
    public final DecodedResource decode(DataRequest request) {
        ByteBuffer buffer = Preconditions.checkNotNull(request.data);

        // The buffer must be unread, array-backed and start at array offset 0.
        Preconditions.checkArgument(buffer.position() == 0 && buffer.hasArray() && buffer.arrayOffset() == 0);
        return decodeBuffer(request, buffer);
    }

    public abstract DecodedResource decodeBuffer(DataRequest hint, ByteBuffer source);
}
