// Replacement for xUtils 2 (com.lidroid.xutils), written for this project from the calls the app makes.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Asynchronous HTTP client: each send runs on a background thread and reports to its callback on
 * the main thread (see HttpHandler). No response cache is kept.
 */
public class HttpUtils {

    /** Shared by requests and BitmapUtils loads; daemon threads, so they never keep the process alive. */
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpUtils");
            thread.setDaemon(true);
            return thread;
        }
    });

    private int timeout = 15 * 1000;
    private String userAgent;
    private String responseTextCharset = "UTF-8";

    public HttpUtils() {
    }

    /** Connect and read timeout in milliseconds. */
    public HttpUtils(int connTimeout) {
        this.timeout = connTimeout;
    }

    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public HttpUtils configUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public HttpUtils configResponseTextCharset(String charSet) {
        this.responseTextCharset = charSet;
        return this;
    }

    /** Nothing is cached here, which is what the app's only size, 0, asks for. */
    public HttpUtils configHttpCacheSize(int httpCacheSize) {
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
            RequestCallBack<T> callBack) {
        HttpHandler<T> handler = new HttpHandler<T>(method, url, params, callBack, timeout, userAgent,
                responseTextCharset);
        EXECUTOR.execute(handler);
        return handler;
    }
}
