package download.handler;

import http.HttpResponse;

import java.io.IOException;

/**
 * Turns an HTTP response into a result object. I/O failures propagate to the caller.
 */
public interface ResponseConverter {
    Object convertResponse(HttpResponse response) throws IOException;
}
