package com.google.android.gms.vision.face;

import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;

/**
 * Stand-in for Google Play services vision's LargestFaceFocusingProcessor (Play services are not
 * part of this build): hands the first face of each frame to one tracker.
 */
public class LargestFaceFocusingProcessor implements Detector.Processor<Face> {
    private final Tracker<Face> tracker;
    private int faceId = -1;

    private LargestFaceFocusingProcessor(Tracker<Face> tracker) {
        this.tracker = tracker;
    }

    @Override
    public void receiveDetections(Detector.Detections<Face> detections) {
        SparseArray<Face> faces = detections.getDetectedItems();
        if (faces.size() == 0) {
            if (faceId != -1) {
                tracker.onMissing(detections);
            }
            return;
        }
        // Play services focuses on the largest face; this stub takes the lowest tracking id, as
        // SparseArray keeps its keys in ascending order.
        Face face = faces.valueAt(0);
        if (faceId != faces.keyAt(0)) {
            faceId = faces.keyAt(0);
            tracker.onNewItem(faceId, face);
        }
        tracker.onUpdate(detections, face);
    }

    @Override
    public void release() {
        tracker.onDone();
    }

    public static class Builder {
        private final Tracker<Face> tracker;

        public Builder(Detector<Face> detector, Tracker<Face> tracker) {
            this.tracker = tracker;
        }

        public LargestFaceFocusingProcessor build() {
            return new LargestFaceFocusingProcessor(tracker);
        }
    }
}
