package com.google.android.gms.vision;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Stand-in for Google Play services vision's CameraSource (Play services and a camera are not
 * part of this build). It opens no camera: no frame reaches the detector and no picture is ever
 * taken, so the picture callback is not called. Once released it can't be started again.
 */
public class CameraSource {
    public static final int CAMERA_FACING_BACK = 0;
    public static final int CAMERA_FACING_FRONT = 1;

    private final Detector<?> detector;
    private boolean released;

    private CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    /** Starts without a preview surface (no camera here: nothing opens). */
    public CameraSource start() throws IOException {
        return startCamera();
    }

    /** Starts with the holder's surface as preview (no camera here: the surface stays empty). */
    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        return startCamera();
    }

    private synchronized CameraSource startCamera() throws IOException {
        if (released) {
            throw new IOException("the camera source was released");
        }
        return this;
    }

    public synchronized void stop() {
    }

    public synchronized void release() {
        stop();
        released = true;
        detector.release();
    }

    /** No camera here: nothing is shot and neither callback is called. */
    public void takePicture(ShutterCallback shutter, PictureCallback jpeg) {
    }

    public interface ShutterCallback {
        void onShutter();
    }

    public interface PictureCallback {
        void onPictureTaken(byte[] data);
    }

    public static class Builder {
        private final Detector<?> detector;

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        public Builder setFacing(int facing) {
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            return this;
        }

        public Builder setRequestedFps(float fps) {
            return this;
        }

        public Builder setAutoFocusEnabled(boolean autoFocusEnabled) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource(detector);
        }
    }
}
