package com.megvii.cloud.http;

import java.nio.charset.Charset;

/**
 * Stand-in for the Megvii (Face++) cloud SDK's CommonOperate (the face-comparison server is not
 * part of this build). It sends nothing: every comparison answers with an error result (HTTP 503
 * and an error_message body, the shape of the service's errors), never with a confidence.
 */
public class CommonOperate {

    public CommonOperate(String apiKey, String apiSecret, boolean isInternationalVersion) {
    }

    /**
     * Compares the face of the first image with that of the second; each image is given by a
     * face token, a URL, the file bytes or base64 text.
     */
    public Response compare(String faceToken1, String imageUrl1, byte[] imageFile1, String imageBase64_1,
                            String faceToken2, String imageUrl2, byte[] imageFile2, String imageBase64_2)
            throws Exception {
        String body = "{\"error_message\":\"face comparison service not available in this build\"}";
        return new Response(503, body.getBytes(Charset.forName("UTF-8")));
    }
}
