package com.renvetra.imageview;

import android.content.Context;
import android.content.SharedPreferences;

// The measured height of each image URL, kept on disk for the next load to reserve.
public class CLImageCache
{
    private final SharedPreferences _heights;

    private CLImageCache(Context context)
    {
        _heights = context.getSharedPreferences("CLImageCache", Context.MODE_PRIVATE);
    }

    public static CLImageCache globalCache(Context context)
    {
        return new CLImageCache(context);
    }

    public void saveExpectedHeight(int height, String URL)
    {
        _heights.edit().putInt(URL, height).apply();
    }

    public int getExpectedHeight(String URL)
    {
        return _heights.getInt(URL, 0);
    }
}
