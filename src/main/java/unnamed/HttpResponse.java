/*
 * Copies the code, headers and body from an OkHttp response at construction; closing this closes
 * the underlying response.
 */
package unnamed;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

// An HTTP response: status code, headers and body.
public final class HttpResponse implements AutoCloseable {
    private final Response response;
    public final int code;
    public final Headers headers;
    public final ResponseBody body;

    public HttpResponse(Response response) {
        this.response = response;
        this.code = response.code();
        this.headers = response.headers();
        // The body can be read only once, and close releases it together with its connection.
        this.body = response.body();
    }

    public void close() {
        response.close();
    }
}
