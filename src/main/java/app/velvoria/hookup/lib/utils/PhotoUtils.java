/*
 * Maps a photo's EXIF orientation tag, read from in-memory bytes, to degrees, which rotaingBitmap
 * then applies by drawing a rotated copy.
 */
package app.velvoria.hookup.lib.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;

/** The turn of a photo as its camera recorded it. */
public class PhotoUtils {

    /** The degrees (0, 90, 180, 270) that the photo's EXIF data asks it to be turned by. */
    public static int readPictureDegree(byte[] data) {
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(data));
            // A missing tag reads as normal, and mirrored or other values also fall to 0, so only
            // plain turns are reported.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            // Data that can't be parsed gives 0, which leaves the bitmap unturned.
            return 0;
        }
    }

    public static Bitmap rotaingBitmap(int degree, Bitmap bitmap) {
        // With nothing to do, the same instance comes back and no copy is made.
        if (degree == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // For 90 or 270 the copy's width and height swap; filtering smooths the turned pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
