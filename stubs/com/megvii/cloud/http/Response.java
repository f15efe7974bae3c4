package com.megvii.cloud.http;

/**
 * Stand-in for the Megvii (Face++) cloud SDK's Response (the face-comparison server is not part of
 * this build): the HTTP status and the body of an answer.
 */
public class Response {
    private final int status;
    private final byte[] content;

    public Response(int status, byte[] content) {
        this.status = status;
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public byte[] getContent() {
        return content;
    }
}
