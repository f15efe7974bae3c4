package com.google.android.gms.vision;

/**
 * Stand-in for Google Play services vision's Tracker (Play services are not part of this build):
 * the callbacks a processor gives for one tracked item.
 */
public class Tracker<T> {

    public void onNewItem(int id, T item) {
    }

    public void onUpdate(Detector.Detections<T> detections, T item) {
    }

    public void onMissing(Detector.Detections<T> detections) {
    }

    public void onDone() {
    }
}
