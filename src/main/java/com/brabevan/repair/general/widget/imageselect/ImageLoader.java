/*
 * Keeps one shared instance, created by the first getInstance call, whose arguments set the thread
 * count and order for good. loadImage tags the view with the path and shows a cache hit at once.
 * Otherwise it clears the view, queues a decode task, and submits to the pool a runner that takes
 * one queued task, newest or oldest by type, not necessarily the one just queued. Decoded bitmaps
 * are cached and posted to the main thread, where they are shown only if the view's tag still
 * equals the path.
 */
package com.brabevan.repair.general.widget.imageselect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local image files into ImageViews as thumbnails, off the main thread, with a memory
 * cache. Pending requests are taken newest first (LIFO) or oldest first (FIFO); a view that has
 * been given another path meanwhile is left alone.
 */
public class ImageLoader {

    public enum Type {
        FIFO, LIFO
    }

    /**
     * Smallest side in pixels that the sample size keeps at or above, when the image is large
     * enough.
     */
    private static final int THUMB_SIZE = 240;
    private static ImageLoader mInstance;

    private final LruCache<String, Bitmap> mCache;
    private final ExecutorService mPool;
    /**
     * Guarded by its own lock, since the main thread adds while pool threads poll.
     */
    private final LinkedList<Runnable> mTasks = new LinkedList<Runnable>();
    private final Type mType;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(int threadCount, Type type) {
        mType = type;
        mPool = Executors.newFixedThreadPool(Math.max(1, threadCount));
        // The cache holds up to an eighth of the maximum heap, counted in bytes through sizeOf.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Row bytes times height is the bitmap's pixel memory in bytes.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        if (mInstance == null) {
            // Later calls return this instance and ignore their arguments.
            mInstance = new ImageLoader(threadCount, type);
        }
        return mInstance;
    }

    public void loadImage(final String path, final ImageView imageView) {
        // Tagging first means an older pending load for this view finds a different tag and does
        // not overwrite it.
        imageView.setTag(path);
        Bitmap cached = mCache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // Clears the previous picture of a reused view while the new one decodes.
        imageView.setImageDrawable(null);
        synchronized (mTasks) {
            mTasks.add(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = decodeThumbnail(path);
                    if (bitmap == null) {
                        // A file that cannot be decoded caches nothing and leaves the view empty.
                        return;
                    }
                    mCache.put(path, bitmap);
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // For example, if a grid cell was given path B before A finished, A's
                            // bitmap stays cached but is not shown.
                            if (path.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            });
        }
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                Runnable task;
                synchronized (mTasks) {
                    // LIFO serves the latest requests first, such as cells that just scrolled into
                    // view.
                    task = mType == Type.LIFO ? mTasks.pollLast() : mTasks.pollFirst();
                }
                if (task != null) {
                    task.run();
                }
            }
        });
    }

    private static Bitmap decodeThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while both halved sizes stay at 240 or more; a 4000x3000 image gets 8
        // and decodes at about 500x375. If the bounds cannot be read, the sample stays 1.
        while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
