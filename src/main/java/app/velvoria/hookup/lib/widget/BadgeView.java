/*
 * Places a small label over a corner of a target view by swapping the target, in its old parent,
 * for a private FrameLayout subclass that takes the target's index and layout params, then
 * stacking the target and the badge inside it. The constructor styles the label and runs attach
 * once. After that, the position and margin setters rebuild the badge's params only while it has a
 * parent, and show and hide just toggle visibility. A second badge made for the same target finds
 * the existing frame and joins it instead of wrapping again.
 */
package app.velvoria.hookup.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.velvoria.hookup.lib.utils.ScreenUtils;

/**
 * A red count or dot on a corner of another view. The target is put into a frame in its place,
 * with the badge above it; the badge starts hidden.
 */
public class BadgeView extends TextView {
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private final View target;
    private int badgePosition = POSITION_TOP_RIGHT;
    private int marginHorizontal;
    private int marginVertical;
    private final GradientDrawable background = new GradientDrawable();

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        setGravity(Gravity.CENTER);
        background.setColor(Color.parseColor("#E53935"));
        background.setCornerRadius(ScreenUtils.dip2px(context, 8));
        setBackground(background);
        setVisibility(View.GONE);
        attach();
    }

    private void attach() {
        // If the target has no ViewGroup parent yet (for example, it is not added to a layout),
        // nothing is attached, and no other method attaches it later.
        if (!(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof BadgeFrame) {
            parent.addView(this, layoutParams());
            return;
        }
        // Index and params are read before removeView because the frame must take exactly the
        // target's slot. For example, a target at index 2 of a LinearLayout leaves, and the frame
        // goes in at index 2 with the target's width, height and weight.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout frame = new BadgeFrame(getContext());
        parent.addView(frame, index, params);
        // The target fills the frame, so the frame keeps the target's old size and the badge's
        // corners line up with the target's.
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(this, layoutParams());
    }

    private FrameLayout.LayoutParams layoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The default branch serves POSITION_TOP_RIGHT and any unknown value alike.
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        // Margins are pixels and are set on both sides, but gravity makes only the corner's two
        // edges count. For example, (4, 2) at top right sits 4 px from the right and 2 px from the
        // top, and for POSITION_CENTER equal opposite margins cancel out.
        lp.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical);
        return lp;
    }

    public View getTarget() {
        return target;
    }

    public void setBadgePosition(int position) {
        badgePosition = position;
        // Without a parent there are no params to replace, so the value is only stored.
        if (getParent() != null) {
            setLayoutParams(layoutParams());
        }
    }

    /** The same margin from both edges of the corner. */
    public void setBadgeMargin(int margin) {
        setBadgeMargin(margin, margin);
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        marginHorizontal = horizontal;
        marginVertical = vertical;
        if (getParent() != null) {
            setLayoutParams(layoutParams());
        }
    }

    /** A round badge instead of a rounded rectangle. */
    public void setHasCircle(boolean circle) {
        // An OVAL ignores the 8 dp corner radius, and it is a true circle only when the badge is
        // as wide as it is high.
        background.setShape(circle ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /** The frame that holds a target and its badges. */
    private static class BadgeFrame extends FrameLayout {
        BadgeFrame(Context context) {
            super(context);
        }
    }
}
