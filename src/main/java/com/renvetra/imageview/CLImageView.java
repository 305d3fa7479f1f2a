/*
 * An ImageView that fetches its picture from a URL through CLImageLoader, shows it, and can size
 * its own height to the bitmap's aspect ratio and fade it in. Each shorter loadImageURL overload
 * passes true for the options it omits and ends in the four-argument form. That form records the
 * URL in _URL, applies any height stored in CLImageCache for that URL, and starts the loader. A
 * successful result is applied only if _URL still matches, so a newer request wins; _callback then
 * hears of success or failure.
 */
package com.renvetra.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

public class CLImageView extends ImageView
{
    // constants
    protected final String DEBUG_TAG = "CLImageView";
    
    // instance variables
    public String _URL = null;
    public CLImageViewCallback _callback = null;

    private Context _context = null;

    public Bitmap _imageBitmap = null;
    public Bitmap _placeholderImage = null;

    public boolean mAutoResize = true;
    public boolean mPrettyLoad = true;

    public interface CLImageViewCallback
    {
        public void imageViewDidLoad(Bitmap image);
        public void imageViewDidFailToLoad(String errorMsg);
    }

    public CLImageView(Context context)
    {
        super(context);
        _context = context;
    }

    public CLImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        _context = context;
    }

    public CLImageView(Context context, String URL)
    {
        super(context);
        _context = context;
        loadImageURL(URL);
    }

    public CLImageView(Context context, String URL, CLImageViewCallback callback)
    {
        super(context);
        _context = context;
        // The callback is set before the load starts so that it is already in place when the
        // loader answers.
        _callback = callback;
        loadImageURL(URL);
    }

    // resize the image view by current image bitmap
    public void resizeImageView()
    {
        Bitmap bitmap = _imageBitmap;

        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // For an 800x600 bitmap the ratio is 600/800 = 0.75.
            float ratio =  (float) height / (float) width;

            int newWidth = getWidth();
            int parentsPadding = getPaddingLeft() + getPaddingRight();
            newWidth -= parentsPadding;

            // With a view 1000 wide and padding of 20 on each side, newWidth is 960 and newHeight
            // is 960 * 0.75 = 720.
            float newHeight = newWidth * ratio;


            // The height is saved under the URL so that the next load of the same URL can reserve
            // this space before the bitmap arrives.
            CLImageCache.globalCache(_context).saveExpectedHeight((int)newHeight, _URL);
            setMinimumHeight((int)newHeight);
            setMaxHeight((int) newHeight);
            Log.d(DEBUG_TAG, "autoResize : width : " + width + " height : " + height + " newWidth : " + newWidth + " newHeight : " + newHeight);
        }
    }

    public void loadImageURL(String URL)
    {
        loadImageURL(URL, true);
    }

    public void loadImageURL(String URL, boolean loadCached)
    {
        loadImageURL(URL, loadCached, true);
    }

    public void loadImageURL(String URL, boolean loadCached, boolean autoResize)
    {
        loadImageURL(URL, loadCached, autoResize, true);
    }

    public void loadImageURL(String URL, boolean loadCached, boolean autoResize, boolean prettyLoad)
    {
        // These options are stored in fields because the loader callback reads them when the
        // result arrives, not at call time.
        mAutoResize = autoResize;
        mPrettyLoad = prettyLoad;

        // load expected hight from cache
        final int expectedHeight = CLImageCache.globalCache(_context).getExpectedHeight(URL);
        // A zero result is taken to mean no stored height, so the minimum height is left as it is.
        if (expectedHeight != 0) {
            setMinimumHeight(expectedHeight);
        }

        // _URL is set before the loader starts because the callback compares against it to drop
        // results from superseded requests.
        _URL = URL;
        CLImageLoader loader = new CLImageLoader(_context);
        CLImageLoader.CLImageLoaderCallback ldCallback = new CLImageLoader.CLImageLoaderCallback()
        {
            @Override
            public void onImageDidLoad(Bitmap result)
            {
                // A later loadImageURL call replaced this load.
                if (!URL.equals(_URL)) {
                    return;
                }

                if (result != null) {
                    setImageBitmap(result);

                    // The bitmap is stored because resizeImageView and the listener read it from
                    // this field.
                    _imageBitmap = result;

                    if (mAutoResize) {
                        resizeImageView();
                    }

                    if (mPrettyLoad) {
                        startPrettyload();
                    }
                }

                // This runs even when result is null, in which case the listener receives the
                // previously stored bitmap, or null if there is none.
                if (_callback != null) {
                    _callback.imageViewDidLoad(_imageBitmap);
                }
            }


            @Override
            public void onImageDidFailLoad(String errorMsg)
            {
                Log.d(DEBUG_TAG, "image did fail to load : " + errorMsg);
                if (_callback != null) {
                    _callback.imageViewDidFailToLoad(errorMsg);
                }
            }
        };

        loader.loadImageURL(_URL, ldCallback, loadCached);
    }

    protected void startPrettyload()
    {
        // The image fades from transparent to opaque over 500 ms, starting and ending slowly.
        AlphaAnimation animation1 = new AlphaAnimation(0.0f, 1.0f);
        animation1.setDuration(500);
        animation1.setInterpolator(new AccelerateDecelerateInterpolator());
        startAnimation(animation1);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }
}
