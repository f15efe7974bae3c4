/*
 * Reads only the image's size first, then picks a power-of-two sample that brings the longest side
 * to 480 px or below and decodes the pixels a second time at that sample. Both passes go through
 * decode, so they read the same source.
 */
package app.velvoria.hookup.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;

/** Decodes an image (a file, else a content uri) scaled down to about 480 px a side. */
public class BitmapUtil {
    private static final int MAX_SIDE = 480;

    public static Bitmap scaleImage(Context context, Uri uri, File file) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(context, uri, file, bounds);
        int sample = 1;
        // The sample doubles while the longest side is still too large: for 2000 px, 2000, 1000
        // and 500 are all above 480, so the sample becomes 8 and the result is 250 px. If the size
        // can't be read, it stays -1 and the sample stays 1.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return decode(context, uri, file, opts);
    }

    private static Bitmap decode(Context context, Uri uri, File file, BitmapFactory.Options opts) throws Exception {
        // A given file always wins, and uri is then not read.
        if (file != null) {
            return BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            // Closing in finally releases the stream even when decoding throws.
            in.close();
        }
    }
}
