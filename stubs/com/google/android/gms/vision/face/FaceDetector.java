package com.google.android.gms.vision.face;

import android.content.Context;

import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

/**
 * Stand-in for Google Play services vision's FaceDetector (Play services are not part of this
 * build): the builder takes the settings; a frame that holds a picture has one face (tracking id
 * 0), whose right eye is open or closed as the frame says.
 */
public class FaceDetector extends Detector<Face> {
    public static final int ALL_LANDMARKS = 1;
    public static final int ALL_CLASSIFICATIONS = 1;
    public static final int FAST_MODE = 0;

    private FaceDetector() {
    }

    @Override
    public SparseArray<Face> detect(Frame frame) {
        SparseArray<Face> faces = new SparseArray<Face>();
        byte[] jpeg = frame.getJpeg();
        if (jpeg != null && BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length) != null) {
            faces.put(0, new Face(frame.isRightEyeOpen() ? 0.95f : 0.05f));
        }
        return faces;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setLandmarkType(int landmarkType) {
            return this;
        }

        public Builder setClassificationType(int classificationType) {
            return this;
        }

        public Builder setTrackingEnabled(boolean trackingEnabled) {
            return this;
        }

        public Builder setMode(int mode) {
            return this;
        }

        public Builder setProminentFaceOnly(boolean prominentFaceOnly) {
            return this;
        }

        public Builder setMinFaceSize(float proportionalMinFaceSize) {
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector();
        }
    }
}
