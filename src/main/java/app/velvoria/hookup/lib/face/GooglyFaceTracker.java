package app.velvoria.hookup.lib.face;

import app.velvoria.hookup.basic.event.StatusChangeEvent;
import app.velvoria.hookup.lib.utils.EventUtils;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.face.Face;

/**
 * The liveness steps of the photo verification, driven by the tracked face. In the first step
 * (STATUS_FIND_FACE) a tracked face posts StatusChangeEvent(2); after the screen sets
 * STATUS_CLOSE_RIGHT_EYE, a closed right eye posts StatusChangeEvent(4); STATUS_TAKE_PHOTO (50)
 * posts nothing more. Each step posts its event once, until the next setDetectionStatus.
 * The tracker runs on the detector's thread; the screen receives the events on the main thread.
 */
public class GooglyFaceTracker extends Tracker<Face> {
    public static final int STATUS_FIND_FACE = 0;
    public static final int STATUS_CLOSE_RIGHT_EYE = 4;
    public static final int STATUS_TAKE_PHOTO = 50;

    public static final int EVENT_FACE_FOUND = 2;
    public static final int EVENT_RIGHT_EYE_CLOSED = 4;

    /** Below this probability of being open, the right eye counts as closed. */
    private static final float EYE_CLOSED_PROBABILITY = 0.3f;

    private int mDetectionStatus = STATUS_FIND_FACE;
    private boolean mPosted = false;

    public synchronized void setDetectionStatus(int status) {
        mDetectionStatus = status;
        mPosted = false;
    }

    @Override
    public void onNewItem(int faceId, Face face) {
        onFace(face);
    }

    @Override
    public void onUpdate(Detector.Detections<Face> detections, Face face) {
        onFace(face);
    }

    private synchronized void onFace(Face face) {
        if (mPosted) {
            return;
        }
        switch (mDetectionStatus) {
            case STATUS_FIND_FACE:
                post(EVENT_FACE_FOUND);
                break;
            case STATUS_CLOSE_RIGHT_EYE:
                float open = face.getIsRightEyeOpenProbability();
                if (open != Face.UNCOMPUTED_PROBABILITY && open < EYE_CLOSED_PROBABILITY) {
                    post(EVENT_RIGHT_EYE_CLOSED);
                }
                break;
            default:
                break;
        }
    }

    private void post(int event) {
        mPosted = true;
        EventUtils.post(new StatusChangeEvent(event));
    }
}
