package com.google.android.gms.vision;

/**
 * Stand-in for Google Play services vision's Frame (Play services and a camera are not part of
 * this build): one picture of the camera, as JPEG bytes, and whether the right eye of the person
 * in it is open (the camera stand-in is handed both; see CameraSource.showFrame).
 */
public class Frame {
    private final byte[] jpeg;
    private final boolean rightEyeOpen;

    public Frame(byte[] jpeg, boolean rightEyeOpen) {
        this.jpeg = jpeg;
        this.rightEyeOpen = rightEyeOpen;
    }

    public byte[] getJpeg() {
        return jpeg;
    }

    public boolean isRightEyeOpen() {
        return rightEyeOpen;
    }
}
