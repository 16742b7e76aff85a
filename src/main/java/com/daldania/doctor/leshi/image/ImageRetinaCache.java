/*
 * Keeps one process-wide holder, created on the first request, whose public mRetainedCache field
 * lets callers share one ImageCache.
 */
package com.daldania.doctor.leshi.image;

/**
 * 保存跨实例复用的ImageCache单例
 */
public class ImageRetinaCache {
    /**
     * @Fields sSingleton :  ImageRetinaCache
     */
    private static ImageRetinaCache sSingleton;

    public ImageCache mRetainedCache;

    public static ImageRetinaCache getOrCreateRetainableCache() {
        if (sSingleton == null) {
            sSingleton = new ImageRetinaCache();
        }
        return sSingleton;
    }
}
