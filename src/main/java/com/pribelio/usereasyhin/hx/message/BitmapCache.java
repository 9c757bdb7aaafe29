/*
 * Keeps one process-wide LRU cache of bitmaps keyed by a path string, created on first use by the
 * synchronized getInstance. Capacity is one eighth of the maximum heap in bytes. Each entry is
 * weighed by its pixel byte count, so the least recently used bitmaps are evicted once their total
 * goes over that limit.
 */
package com.pribelio.usereasyhin.hx.message;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class BitmapCache {
    private static BitmapCache instance = null;
    private LruCache<String, Bitmap> cache = null;

    private BitmapCache() {
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmapSize(key, bitmap);
            }

            protected int bitmapSize(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }

        return instance;
    }

    public Bitmap put(String remotePath, Bitmap bitmap) {
        return cache.put(remotePath, bitmap);
    }

    public Bitmap get(String remotePath) {
        return cache.get(remotePath);
    }
}
