package app.velvoria.hookup.lib.rangeseekbar;

import app.velvoria.hookup.lib.widget.RangeSeekBar;

/** Told the values of a RangeSeekBar's two thumbs as they move. */
public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
