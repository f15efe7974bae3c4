package app.velvoria.hookup.spark.model;

/** One circle of LetsMeetWavesView: it starts opaque at the centre and grows while it fades. */
public class RoundBean {
    private int alpha = 255;
    private int radius = 0;

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
