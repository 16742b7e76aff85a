/*
 * Loads video frames off the main thread, scales them to a fixed size and keeps them in a
 * size-bounded LRU cache keyed by file path. The work goes to the shared ThreadManager. Each
 * finished ImageRunnable stores its bitmap and then sends a message to the handler from
 * HandlerManager. obtainMsg then either refreshes the remembered grid adapter or sets the
 * remembered ImageView. adapter, imageView and filePath each hold one value, set by the latest
 * loadBitmap call that assigns them.
 */
package com.daldania.doctor.leshi.image;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.daldania.doctor.R;
import com.daldania.doctor.leshi.adapter.AdapterForGridView;
import com.daldania.doctor.leshi.fragment.VideoFragment;
import com.daldania.doctor.leshi.manager.HandlerCallBackListener;
import com.daldania.doctor.leshi.manager.HandlerManager;
import com.daldania.doctor.leshi.manager.ThreadManager;

import java.util.ArrayList;

/**
 * 视频缩略图下载/加工/缓存
 *
 */
public class ImageCache implements HandlerCallBackListener {
    /**
     * 缩略图加载完成消息
     */
    private static final int HANDLER_VIDEO_THUMBNAIL = 4353;
    /**
     * 视频截图加载完成消息
     */
    private static final int HANDLER_VIDEO_SCREEN_SHOT = 4354;
    /**
     * 最大高度
     */
    private int mMaxHeight;
    /**
     * 最大宽度
     */
    private int mMaxWidth;
    /**
     * 当前完成后加载器数组
     */
    private ArrayList<String> mCurrentTasks;
    /**
     * Lru缓存器
     */
    private LruCache<String, Bitmap> mBitmapCache;
    /**
     * @Fields handler : 默认线程Handler
     */
    private HandlerManager.DocHandler handler;
    /**
     * @Fields threadManager : 多线程管理器
     */
    private ThreadManager threadManager;
    /**
     * @Fields filePath : 当前缓存路径
     */
    private String filePath;
    /**
     * @Fields imageView : VideoFragment界面选择器Item对象
     */
    private ImageView imageView;
    /**
     * @Fields adapter : 当管理单个Adapter时对象
     */
    private AdapterForGridView adapter;

    /**
     * 图片缓存的核心对象
     *
     * @param maxSize
     * @param maxWidth
     * @param maxHeight
     */
    public ImageCache(int maxSize, int maxWidth, int maxHeight) {
        // Every cached bitmap is scaled to exactly these dimensions in ImageRunnable.
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
        // size of an entry is its ARGB_8888 byte count
        mBitmapCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Example: a 160 by 120 bitmap counts 160 * 120 * 4 = 76,800 against maxSize,
                // whatever its actual pixel config.
                return value.getHeight() * value.getWidth() * 4;
            }
        };
        threadManager = ThreadManager.getThreadManager();
        // Registers this object as the listener whose obtainMsg receives the messages that worker
        // threads send when a load finishes.
        handler = HandlerManager.getInstance().getHandler(this);
        mCurrentTasks = new ArrayList<String>();
    }

    /**
     * 向图片池内添加数据
     *
     * @param key
     * @param bitmap
     */
    private void addBitmapToCache(String key, Bitmap bitmap) {
        // An existing entry is kept, so if two tasks finish for the same path, the first bitmap
        // stays.
        if (getBitmapFromCache(key) == null) {
            mBitmapCache.put(key, bitmap);
        }
    }

    /**
     * 获取图片池内的数据
     *
     * @param key
     * @return
     */
    private Bitmap getBitmapFromCache(String key) {
        return mBitmapCache.get(key);
    }

    /**
     * 开线程读取视频缩略图并放入缓存
     *
     * @param fragment         fragment对象
     * @param filePath         视频文件存放路径
     * @param imageView        填充视频缩略图的控件对象
     * @param isScrollingState 流动状态true 没有图片: 不工作 false:处与顿止状态,条件成立展示图片
     */
    public void loadBitmap(Fragment fragment, String filePath, ImageView imageView, boolean isScrollingState) {
        // The adapter of a VideoFragment caller is remembered so that a finished thumbnail can
        // redraw the grid, whose rows then find the bitmap in the cache.
        if (fragment instanceof VideoFragment) {
            adapter = ((VideoFragment) fragment).getAdapter();
        }

        Bitmap bitmap = getBitmapFromCache(filePath);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // A placeholder is shown on a miss; while scrolling no task is submitted, so the row
            // waits for a later bind.
            imageView.setImageResource(R.drawable.ic_launcher);
            if (!isScrollingState && !mCurrentTasks.contains(filePath)) {
                threadManager.submitRunnable(ImageCache.class.getSimpleName(), new ImageRunnable(filePath, HANDLER_VIDEO_THUMBNAIL));
            }
        }
    }

    /**
     * 开线程读取视频缩略图并放入缓存
     *
     * @param filePath  视频文件存放路径
     * @param imageView 填充视频缩略图的控件对象
     */
    public void loadBitmap(String filePath, ImageView imageView) {
        Bitmap bitmap = getBitmapFromCache(filePath);
        // Kept so obtainMsg can put the result on this view; the next call to this method replaces
        // both values.
        this.imageView = imageView;
        this.filePath = filePath;
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // No placeholder is set on this path, so the view keeps its current image until the
            // result arrives.
            threadManager.submitRunnable(ImageCache.class.getSimpleName(), new ImageRunnable(filePath, HANDLER_VIDEO_SCREEN_SHOT));
        }
    }

    /**
     * 后台线程加载器
     * ImageRunnable
     *
     */
    private class ImageRunnable implements Runnable {
        private String filePath;
        private int imageType;
        private Bitmap bitmap = null;

        /**
         * 构造器
         *
         * @param filePath
         * @param imageType
         */
        private ImageRunnable(String filePath, int imageType) {
            this.filePath = filePath;
            this.imageType = imageType;
        }

        @Override
        public void run() {
            // kind 2: full-screen thumbnail
            bitmap = ThumbnailUtils.createVideoThumbnail(filePath, 2);
            // A null frame stores nothing and sends no message, so the view keeps what it shows.
            if (bitmap != null) {
                // Scaled without filtering to exactly mMaxWidth by mMaxHeight, whatever the
                // frame's aspect ratio.
                bitmap = Bitmap.createScaledBitmap(bitmap, mMaxWidth, mMaxHeight, false);
                addBitmapToCache(filePath, bitmap);
                // Sent only after the cache put, so obtainMsg finds the bitmap when it reads the
                // cache.
                handler.sendEmptyMessage(imageType);
            }
        }
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case HANDLER_VIDEO_THUMBNAIL:
                // Only an adapter remembered from a VideoFragment caller is refreshed; with none,
                // the message does nothing.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case HANDLER_VIDEO_SCREEN_SHOT:
                if (imageView != null) {
                    // Reads the bitmap for the stored filePath, which is the path from the latest
                    // screenshot request.
                    Bitmap bitmap = getBitmapFromCache(filePath);
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
                break;
        }
    }
}
