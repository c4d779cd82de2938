/*
 * Turns an OkHttp response into a result object, possibly throwing IOException.
 */
package download.handler;

import okhttp3.Response;

import java.io.IOException;

public interface ResponseConverter {
    Object convertResponse(Response response) throws IOException;
}
