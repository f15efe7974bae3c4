package app.velvoria.hookup.lib.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The like button of a moment: its count as text, selected when liked; a like pops it up. */
public class LikeView extends TextView {
    private AnimatorSet animator;

    public LikeView(Context context) {
        super(context);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void doAnimationLike() {
        release();
        animator = new AnimatorSet();
        animator.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.3f, 1f),
                ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.3f, 1f));
        animator.setDuration(300);
        animator.start();
    }

    /** Stops a running animation. */
    public void release() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
