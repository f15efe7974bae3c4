package app.velvoria.hookup.basic.model;

/**
 * The answer of the face comparison: how sure the service is (0 to 100) that the two photos show
 * the same person.
 */
public class FaceDetectionBean {
    public double confidence;
}
