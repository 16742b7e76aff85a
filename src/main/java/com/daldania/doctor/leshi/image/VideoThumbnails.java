/*
 * Binds one fragment and ImageView to a shared ImageCache. The cache is created on first use with
 * a byte budget of one eighth of the app's memory class. getThumbnail and getVideoScreenShot pass
 * a video path to the cache's two load methods.
 */
package com.daldania.doctor.leshi.image;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

/**
 * 视频缩略图缓存对象
 *
 */
public class VideoThumbnails {
    private Fragment fragment;
    private ImageView imageView;
    private static ImageCache mCache;

    /**
     * @param fragment  :将要进行缓存的Fragment对象
     * @param imageView : 填充的ImageView控件,用于回调时使用
     */
    public VideoThumbnails(Fragment fragment, ImageView imageView, int maxWidth, int maxHeight) {
        this.fragment = fragment;
        this.imageView = imageView;
        final ActivityManager am = (ActivityManager) fragment.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        final int memClass = am.getMemoryClass();
        // Example: a memory class of 64 gives 1024 * 1024 * 64 / 8 = 8,388,608 bytes.
        final int cacheSize = 1024 * 1024 * memClass / 8;
        ImageRetinaCache retinaCache = ImageRetinaCache.getOrCreateRetainableCache();
        mCache = retinaCache.mRetainedCache;
        // Only the first instance creates the cache with its size, width and height; later
        // instances reuse it and their values are not used.
        if (mCache == null) {
            mCache = new ImageCache(cacheSize, maxWidth, maxHeight);
            retinaCache.mRetainedCache = mCache;
        }
    }

    /**
     * 获取视频缩略图
     *
     * @param videoPath
     */
    public void getThumbnail(String videoPath) {
        // Passing false as the scrolling state lets a cache miss start a background load at once.
        mCache.loadBitmap(fragment, videoPath, imageView, false);
    }

    /**
     * 获取视频截图
     *
     * @param videoPath
     */
    public void getVideoScreenShot(String videoPath) {
        mCache.loadBitmap(videoPath, imageView);
    }
}
