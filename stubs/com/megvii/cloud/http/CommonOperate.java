package com.megvii.cloud.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Stand-in for the Megvii (Face++) cloud SDK's CommonOperate (the face-comparison server can't be
 * had). compare works on the device: it fetches the two images (a URL, the file bytes or base64
 * text; face tokens are not kept here), scales both to 16 x 16 and answers a confidence from 0 to
 * 100 from how close their colours are, pixel by pixel, as the service's JSON ({"confidence": c}).
 * The same picture scores near 100, a different one low. An image that can't be had answers
 * HTTP 400 with an error_message, the shape of the service's errors.
 */
public class CommonOperate {
    private static final int SIDE = 16;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public CommonOperate(String apiKey, String apiSecret, boolean isInternationalVersion) {
    }

    /**
     * Compares the face of the first image with that of the second; each image is given by a
     * face token, a URL, the file bytes or base64 text.
     */
    public Response compare(String faceToken1, String imageUrl1, byte[] imageFile1, String imageBase64_1,
                            String faceToken2, String imageUrl2, byte[] imageFile2, String imageBase64_2)
            throws Exception {
        Bitmap first = image(imageUrl1, imageFile1, imageBase64_1);
        Bitmap second = image(imageUrl2, imageFile2, imageBase64_2);
        if (first == null || second == null) {
            return new Response(400, "{\"error_message\":\"IMAGE_ERROR_UNSUPPORTED_FORMAT\"}".getBytes(UTF8));
        }
        double confidence = 100.0 * (1.0 - difference(first, second));
        String body = String.format(Locale.US, "{\"confidence\":%.3f}", confidence);
        return new Response(200, body.getBytes(UTF8));
    }

    /** The mean difference of the colour channels of the two images at 16 x 16, from 0 to 1. */
    private static double difference(Bitmap first, Bitmap second) {
        Bitmap a = Bitmap.createScaledBitmap(first, SIDE, SIDE, true);
        Bitmap b = Bitmap.createScaledBitmap(second, SIDE, SIDE, true);
        double sum = 0;
        for (int x = 0; x < SIDE; x++) {
            for (int y = 0; y < SIDE; y++) {
                int p = a.getPixel(x, y);
                int q = b.getPixel(x, y);
                sum += Math.abs(((p >> 16) & 0xff) - ((q >> 16) & 0xff))
                        + Math.abs(((p >> 8) & 0xff) - ((q >> 8) & 0xff))
                        + Math.abs((p & 0xff) - (q & 0xff));
            }
        }
        return sum / (SIDE * SIDE * 3 * 255.0);
    }

    private static Bitmap image(String url, byte[] file, String base64) throws Exception {
        byte[] data = file;
        if (data == null && base64 != null && !base64.isEmpty()) {
            data = Base64.decode(base64, Base64.DEFAULT);
        }
        if (data == null && url != null && !url.isEmpty()) {
            data = download(url);
        }
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    private static byte[] download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != 200) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
