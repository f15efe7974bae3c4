package com.google.android.gms.vision;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Google Play services vision's CameraSource (Play services and a camera are not
 * part of this build). There is no camera to open: what the camera sees is handed in with
 * showFrame (a test does that). While started, a camera source hands each frame to its detector,
 * and takePicture answers the last frame it saw. Once released it can't be started again.
 */
public class CameraSource {
    public static final int CAMERA_FACING_BACK = 0;
    public static final int CAMERA_FACING_FRONT = 1;

    /** The camera sources that are started, which the frames reach. */
    private static final List<CameraSource> STARTED = new CopyOnWriteArrayList<CameraSource>();

    private final Detector<?> detector;
    private boolean released;
    private Frame lastFrame;

    /** What the device's camera sees now: handed to the detector of every started camera source. */
    public static void showFrame(byte[] jpeg, boolean rightEyeOpen) {
        for (CameraSource source : STARTED) {
            source.receive(new Frame(jpeg, rightEyeOpen));
        }
    }

    private void receive(Frame frame) {
        synchronized (this) {
            lastFrame = frame;
        }
        detector.receiveFrame(frame);
    }

    private CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    /** Starts without a preview surface. */
    public CameraSource start() throws IOException {
        return startCamera();
    }

    /** Starts with the holder's surface as preview (the surface stays empty: nothing draws the frames). */
    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        return startCamera();
    }

    private synchronized CameraSource startCamera() throws IOException {
        if (released) {
            throw new IOException("the camera source was released");
        }
        if (!STARTED.contains(this)) {
            STARTED.add(this);
        }
        return this;
    }

    public synchronized void stop() {
        STARTED.remove(this);
    }

    public synchronized void release() {
        stop();
        released = true;
        detector.release();
    }

    /** Takes the last frame the camera saw as the picture; before any frame nothing is shot. */
    public void takePicture(ShutterCallback shutter, PictureCallback jpeg) {
        Frame frame;
        synchronized (this) {
            frame = lastFrame;
        }
        if (frame == null) {
            return;
        }
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(frame.getJpeg());
        }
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
