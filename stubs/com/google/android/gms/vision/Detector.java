package com.google.android.gms.vision;

import android.util.SparseArray;

/**
 * Stand-in for Google Play services vision's Detector (Play services are not part of this build):
 * a detector finds its items in each frame the camera source hands it and gives them to its
 * processor.
 */
public abstract class Detector<T> {
    private Processor<T> processor;

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    public boolean isOperational() {
        return true;
    }

    /** The items in the frame, by tracking id. */
    public abstract SparseArray<T> detect(Frame frame);

    /** Detects the items of a frame of the camera source and hands them to the processor. */
    public void receiveFrame(Frame frame) {
        Processor<T> target;
        synchronized (this) {
            target = processor;
        }
        if (target != null) {
            target.receiveDetections(new Detections<T>(detect(frame)));
        }
    }

    public void release() {
        if (processor != null) {
            processor.release();
            processor = null;
        }
    }

    /** Receives the results of the detector, frame by frame. */
    public interface Processor<T> {
        void receiveDetections(Detections<T> detections);

        void release();
    }

    /** The items found in one frame, by tracking id. */
    public static class Detections<T> {
        private final SparseArray<T> items;

        public Detections(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }
    }
}
