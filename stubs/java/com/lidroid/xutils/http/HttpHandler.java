// Replacement for xUtils 2 (com.lidroid.xutils), written for this project from the calls the app makes.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One request, run on a background thread over HttpURLConnection (opened the standard way, so the
 * JVM's proxy settings apply). Every callback is posted to the main looper; none comes after cancel.
 */
public class HttpHandler<T> implements Runnable {

    /**
     * Progress reports here are spaced by a fixed 0.3 s. In xUtils 2 the spacing comes from the
     * callback's own rate instead, which is 1000 ms unless the callback sets another value, and
     * never less than 200 ms.
     */
    private static final long PROGRESS_INTERVAL_NS = 300000000L;

    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final RequestCallBack<T> callBack;
    private final int timeout;
    private final String userAgent;
    private final String charset;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private volatile boolean finished;
    private volatile Thread worker;
    private volatile HttpURLConnection connection;
    private long lastProgress = System.nanoTime() - PROGRESS_INTERVAL_NS;

    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params,
            RequestCallBack<T> callBack, int timeout, String userAgent, String charset) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.callBack = callBack;
        this.timeout = timeout;
        this.userAgent = userAgent;
        this.charset = charset;
    }

    /** Stops the request; returns false when it had already ended or been cancelled. */
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (cancelled || finished) {
            return false;
        }
        cancelled = true;
        Thread thread = worker;
        HttpURLConnection conn = connection;
        if (mayInterruptIfRunning && thread != null) {
            thread.interrupt();
            if (conn != null) {
                conn.disconnect();
            }
        }
        return true;
    }

    @Override
    public void run() {
        worker = Thread.currentThread();
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        try {
            final ResponseInfo<T> info = execute();
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(info);
                }
            });
        } catch (Exception e) {
            final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(error, error.getMessage());
                }
            });
        } finally {
            finished = true;
            worker = null;
            HttpURLConnection conn = connection;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private ResponseInfo<T> execute() throws IOException, HttpException {
        String query = params == null ? "" : params.getQueryString();
        String target = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        connection = conn;
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setRequestMethod(method.name());
        if (userAgent != null) {
            conn.setRequestProperty("User-Agent", userAgent);
        }
        if (method != HttpRequest.HttpMethod.GET) {
            HttpEntity entity = params == null ? null : params.getEntity();
            final long total = entity == null ? 0 : entity.getContentLength();
            conn.setDoOutput(true);
            if (total >= 0) {
                conn.setFixedLengthStreamingMode(total);
            } else {
                conn.setChunkedStreamingMode(0);
            }
            if (entity != null) {
                conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
            }
            OutputStream out = new FilterOutputStream(conn.getOutputStream()) {
                private long sent;

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    out.write(b, off, len);
                    sent += len;
                    progress(total, sent, true, sent == total);
                }
            };
            if (entity != null) {
                entity.writeTo(out);
            }
            out.close();
        }
        int status = conn.getResponseCode();
        if (status >= 300) {
            throw new HttpException(status, conn.getResponseMessage());
        }
        long total = conn.getContentLengthLong();
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
                progress(total, body.size(), false, false);
            }
        } finally {
            in.close();
        }
        progress(total, body.size(), false, true);
        return new ResponseInfo<T>((T) new String(body.toByteArray(), charset), status);
    }

    /** Posts onLoading at most every 0.3 s, and always when last is set. */
    private void progress(final long total, final long current, final boolean isUploading, boolean last) {
        long now = System.nanoTime();
        if (last || now - lastProgress >= PROGRESS_INTERVAL_NS) {
            lastProgress = now;
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onLoading(total, current, isUploading);
                }
            });
        }
    }

    private void post(final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callback.run();
                }
            }
        });
    }
}
