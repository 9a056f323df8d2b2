/*
 * Wraps an OkHttp call so that a cancel leaves behind a flag other threads can read.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Call;

// An HTTP call that remembers whether it was cancelled.
public final class HttpCall {
    private final Call call;
    /**
     * volatile, so a thread that sees the call fail after a cancel also reads canceled as true.
     */
    public volatile boolean canceled;

    public HttpCall(Call call) {
        this.call = call;
    }

    public HttpResponse execute() throws IOException {
        return new HttpResponse(call.execute());
    }

    public void cancel() {
        canceled = true;
        call.cancel();
    }
}
