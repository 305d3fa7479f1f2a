/*
 * Fetches an image URL on a new thread, decodes it, and reports the bitmap or an error message
 * through a Handler on the main looper. Decoded bitmaps go into a cache shared by all loaders.
 * With loadCached set, a cached bitmap is returned at once on the calling thread and nothing is
 * downloaded.
 */
package com.renvetra.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.LruCache;

import java.net.HttpURLConnection;
import java.net.URL;

// Downloads and decodes an image on a thread of its own, answers on the UI thread, and keeps what it loads.
public class CLImageLoader
{
    /**
     * With the default sizeOf, a size of 16 counts entries, so the cache keeps the 16 most
     * recently used bitmaps.
     */
    private static final LruCache<String, Bitmap> _bitmapCache = new LruCache<String, Bitmap>(16);

    private final Handler _handler;

    public interface CLImageLoaderCallback
    {
        public void onImageDidLoad(Bitmap result);
        public void onImageDidFailLoad(String errorMsg);
    }

    public CLImageLoader(Context context)
    {
        // The main looper makes every asynchronous callback run on the UI thread.
        _handler = new Handler(context.getMainLooper());
    }

    public void loadImageURL(String URL, CLImageLoaderCallback callback, boolean loadCached)
    {
        Bitmap cached = loadCached ? _bitmapCache.get(URL) : null;
        if (cached != null) {
            // On this path the callback runs before loadImageURL returns, on the caller's thread.
            callback.onImageDidLoad(cached);
            return;
        }

        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(URL).openConnection();
                Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                connection.disconnect();
                if (bitmap == null) {
                    // decodeStream returns null for data it cannot decode, which is routed into
                    // the failure callback.
                    throw new Exception("not an image : " + URL);
                }
                // The bitmap is cached even when loadCached is false, so a forced reload refreshes
                // the entry.
                _bitmapCache.put(URL, bitmap);
                _handler.post(() -> callback.onImageDidLoad(bitmap));
            } catch (Exception e) {
                _handler.post(() -> callback.onImageDidFailLoad(e.toString()));
            }
        }).start();
    }
}
