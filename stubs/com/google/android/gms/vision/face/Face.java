package com.google.android.gms.vision.face;

/**
 * Stand-in for Google Play services vision's Face (Play services are not part of this build): a
 * detected face and its right-eye classification.
 */
public class Face {
    public static final float UNCOMPUTED_PROBABILITY = -1.0f;

    private final float isRightEyeOpenProbability;

    public Face(float isRightEyeOpenProbability) {
        this.isRightEyeOpenProbability = isRightEyeOpenProbability;
    }

    /** The probability that the subject's right eye is open, or UNCOMPUTED_PROBABILITY. */
    public float getIsRightEyeOpenProbability() {
        return isRightEyeOpenProbability;
    }
}
