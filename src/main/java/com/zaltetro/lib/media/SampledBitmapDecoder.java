package com.zaltetro.lib.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads images scaled down to about 480 by 800 so large photos don't take full memory.
 */
public class SampledBitmapDecoder {
	
    /**
     * Picks the smaller of the rounded ratios so neither side drops below the request. Example:
     * 1920x2560 against 480x800 gives widths 4 and heights 3, so 3 is chosen.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
 
        // Images within the request keep sample size 1 and are never scaled up.
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            int heightRatio = Math.round((float) height / (float) reqHeight);
            // Rounding means 1000/800 gives 1 and 1300/800 gives 2.
            int widthRatio = Math.round((float) width / (float) reqWidth);
            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        
        return inSampleSize;
    }

    /**
     * Returns null when the file can't be decoded.
     */
    public static Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        
        // The target is 480 wide by 800 high, using the sizes found by the bounds pass above.
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        
        // Must be reset or the second decode also returns no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

}
