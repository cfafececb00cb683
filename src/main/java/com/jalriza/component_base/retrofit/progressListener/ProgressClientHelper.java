/*
 * Logs how far each HTTP response body has been read. with registers a network interceptor that
 * passes the request on and swaps the body for a ProgressResponseBody labelled with the request
 * url. That wrapper forwards type and length, and its source counts bytes as the caller reads
 * them; report logs the first read, each change of step and the end of the stream once. The bytes
 * themselves pass through unchanged, and progress goes only to the log.
 */
package com.jalriza.component_base.retrofit.progressListener;

import com.jalriza.component_base.util.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Adds download progress reporting to an OkHttp client: every response body is wrapped so that
 * the bytes read so far are counted and logged in steps of 10 percent (or per 1 MiB when the
 * length is unknown).
 */
public class ProgressClientHelper {

    private static final String TAG = "ProgressClientHelper";

    private static class SingletonHolder {
        static final ProgressClientHelper INSTANCE = new ProgressClientHelper();
    }

    public static ProgressClientHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ProgressClientHelper() {
    }

    /**
     * Adds the progress interceptor to the builder and returns that same builder.
     */
    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        // As a network interceptor it sees only responses that come from the network, not those
        // OkHttp serves from its cache.
        return builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                // A response without a body is passed through untouched.
                if (response.body() == null) {
                    return response;
                }
                String url = chain.request().url().toString();
                return response.newBuilder()
                        .body(new ProgressResponseBody(url, response.body()))
                        .build();
            }
        });
    }

    private static class ProgressResponseBody extends ResponseBody {

        private final String url;
        private final ResponseBody body;
        private BufferedSource bufferedSource;

        ProgressResponseBody(String url, ResponseBody body) {
            this.url = url;
            this.body = body;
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
            // Built once and reused, so repeated source() calls share one buffer and one byte
            // count instead of wrapping the body again.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(countingSource(body.source()));
            }
            return bufferedSource;
        }

        private Source countingSource(Source source) {
            return new ForwardingSource(source) {
                private long totalRead;
                // Starting below every real step makes the first read always log.
                private long lastReported = -1;
                private boolean finished;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    boolean done = read == -1;
                    // read is -1 at end of stream and must not be added to the total.
                    if (!done) {
                        totalRead += read;
                    }
                    report(done);
                    return read;
                }

                private void report(boolean done) {
                    // finished is set by the first end-of-stream read, so later -1 reads log
                    // nothing more.
                    if (finished) {
                        return;
                    }
                    finished = done;
                    long length = contentLength();
                    // With a length of 2,000,000 and 450,000 bytes read, 4,500,000 / 2,000,000
                    // gives step 2; an unknown length of -1, or 0, counts whole MiB instead, so
                    // 3,200,000 bytes give step 3.
                    long step = length > 0 ? totalRead * 10 / length : totalRead >> 20;
                    if (done || step != lastReported) {
                        lastReported = step;
                        LogUtil.logDebug(TAG, url + " : " + totalRead + "/" + length
                                + (done ? " done" : ""));
                    }
                }
            };
        }
    }
}
