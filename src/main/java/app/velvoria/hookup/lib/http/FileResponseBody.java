/*
 * Wraps another ResponseBody, passing its type and length through, and reports the running byte
 * count to the callback as the body is read.
 */
package app.velvoria.hookup.lib.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * A response body that tells the callback how many of its bytes have been read.
 */
public class FileResponseBody<T> extends ResponseBody {
    private final ResponseBody body;
    private final RetrofitCallback<T> callback;
    private BufferedSource source;

    public FileResponseBody(ResponseBody body, RetrofitCallback<T> callback) {
        this.body = body;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and reused, so the count keeps running and the inner source is never wrapped
        // twice.
        if (source == null) {
            source = Okio.buffer(counting(body.source()));
        }
        return source;
    }

    private Source counting(Source from) {
        return new ForwardingSource(from) {
            private long read;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long n = super.read(sink, byteCount);
                // -1 marks the end of the stream and is not counted. For 10000 bytes read as 8192,
                // then 1808, the callback gets (10000, 8192), then (10000, 10000).
                if (n != -1) {
                    read += n;
                    callback.onLoading(contentLength(), read);
                }
                return n;
            }
        };
    }
}
