/*
 * Provides two bitmap helpers. One captures a laid-out view into a new bitmap. The other is a
 * separable box blur that averages each pixel's red, green and blue with its neighbours along rows
 * and then along columns, writing fully opaque pixels.
 */
package com.renvetra.uihelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class CLUIHelper
{
    public Bitmap getViewCapture(View view)
    {
        // A view that has not been laid out has zero size, and createBitmap rejects zero
        // dimensions, so null is returned instead.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // A box blur in plain Java on the bitmap's pixels (opaque): rows, then columns.
    public static Bitmap blur(Context context, Bitmap source, int radius)
    {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        int[] rowsBlurred = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // The first pass treats each row as a line of width pixels, step 1, with rows width apart,
        // and writes into rowsBlurred.
        boxBlur(pixels, rowsBlurred, width, height, 1, width, radius);
        // The second pass swaps the roles: each column is a line of height pixels, step width,
        // with columns 1 apart. Writing back into pixels leaves the source bitmap untouched.
        boxBlur(rowsBlurred, pixels, height, width, width, 1, radius);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    // Each pixel becomes the mean of those within radius on its line (length pixels, step apart).
    private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int stride, int radius)
    {
        for (int line = 0; line < lines; line++) {
            int start = line * stride;
            for (int i = 0; i < length; i++) {
                int r = 0, g = 0, b = 0;
                int from = Math.max(0, i - radius);
                // The window is clipped at both ends and n counts only what lies inside, so edge
                // pixels average fewer neighbours; e.g. radius 2 at i = 0 averages pixels 0 to 2,
                // so n = 3.
                int to = Math.min(length - 1, i + radius);
                for (int k = from; k <= to; k++) {
                    int pixel = in[start + k * step];
                    r += (pixel >> 16) & 0xFF;
                    g += (pixel >> 8) & 0xFF;
                    b += pixel & 0xFF;
                }
                int n = to - from + 1;
                // Integer division truncates, e.g. reds 10, 20 and 31 give 61 / 3 = 20, and alpha
                // is forced to 0xFF.
                out[start + i * step] = 0xFF000000 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
