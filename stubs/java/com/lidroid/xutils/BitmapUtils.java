// Replacement for xUtils 2 (com.lidroid.xutils), written for this project from the calls the app makes.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads an image, from a URL (through URLConnection, like HttpUtils) or a local file path, on
 * HttpUtils' background threads and hands it to the callback on the main thread. Nothing is cached.
 */
public class BitmapUtils {

    private static final int TIMEOUT_MS = 15 * 1000;

    /** The last URI asked for each view (main thread only), so a late load never covers a newer one. */
    private static final Map<View, String> LATEST = new WeakHashMap<View, String>();

    /** No cache directory is kept, so the context is not needed. */
    public BitmapUtils(Context context) {
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, new DefaultBitmapLoadCallBack<T>());
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        LATEST.put(container, uri);
        HttpUtils.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                byte[] data = null;
                try {
                    data = read(uri);
                } catch (Exception e) {
                    Log.w("BitmapUtils", "cannot load " + uri, e);
                }
                final byte[] bytes = data;
                final Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.equals(uri, LATEST.get(container))) {
                            return;
                        }
                        BitmapDisplayConfig config = new BitmapDisplayConfig();
                        if (bitmap == null) {
                            callBack.onLoadFailed(container, uri, null);
                        } else {
                            callBack.onLoading(container, uri, config, bytes.length, bytes.length);
                            callBack.onLoadCompleted(container, uri, bitmap, config, BitmapLoadFrom.URI);
                        }
                    }
                });
            }
        });
    }

    private static byte[] read(String uri) throws Exception {
        InputStream in;
        if (uri.contains("://")) {
            URLConnection conn = new URL(uri).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            in = conn.getInputStream();
        } else {
            in = new FileInputStream(uri);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
