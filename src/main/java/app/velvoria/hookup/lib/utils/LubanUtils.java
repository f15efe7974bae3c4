/*
 * Reads the content uri twice: once for its size only, to choose a power-of-two sample, then in
 * full at that sample. The result is written as JPEG at quality 80 to a timestamped file in the
 * cache. The callback gets the file, or null when no bitmap came out or a step threw an Exception,
 * on the calling thread.
 */
package app.velvoria.hookup.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies a picked image into the app's cache as a JPEG of at most 1280 px a side and hands the
 * file on (null when the image can't be read).
 */
public class LubanUtils {
    private static final int MAX_SIDE = 1280;

    public static void compress(Uri uri, Context context, LubanInter inter) {
        File out = null;
        InputStream in = null;
        FileOutputStream fos = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            // The bounds pass consumes the stream, so it is closed here and the uri is opened
            // again for the full decode.
            in.close();
            int sample = 1;
            // For 4000 px, the sample goes 1 to 2 to 4, because 4000 and 2000 exceed 1280 but 1000
            // does not, giving about 1000 px.
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
            in.close();
            if (bitmap != null) {
                out = new File(context.getCacheDir(), "luban_" + System.currentTimeMillis() + ".jpg");
                fos = new FileOutputStream(out);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.close();
            }
        } catch (Exception e) {
            // Setting out to null here means a half-written file is never handed on.
            out = null;
        } finally {
            // Closes whichever stream a failure left open; closing an already closed one is
            // harmless here.
            closeQuietly(in);
            closeQuietly(fos);
        }
        inter.getlubanFile(out);
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Receives the written JPEG or null.
     */
    public interface LubanInter {
        void getlubanFile(File file);
    }
}
