/*
 * Wraps a ResponseBody so that reading it reports progress. Type and length come from the wrapped
 * body, and source() hands out one buffered source whose reads add up the bytes and pass the
 * running total to the RetrofitCallback, on whatever thread reads the body.
 */
package com.norrovel.dating.lib.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 包装应答体：每读到一段就把已读字节数报给回调
 */
public class FileResponseBody<T> extends ResponseBody {

    private final ResponseBody responseBody;
    private final RetrofitCallback<T> callback;
    private BufferedSource bufferedSource;

    public FileResponseBody(ResponseBody responseBody, RetrofitCallback<T> callback) {
        this.responseBody = responseBody;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The source is built once and cached, so the byte counter keeps its total across repeated
        // source() calls.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                private long read;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long count = super.read(sink, byteCount);
                    // A read of -1 marks the end of the stream and is not added; chunks of 8192
                    // and then 4000 bytes report 8192, then 12192.
                    if (count != -1) {
                        read += count;
                        callback.onLoading(contentLength(), read);
                    }
                    return count;
                }
            });
        }
        return bufferedSource;
    }
}
