package app.velvoria.hookup.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A range bar the spark filter screen binds but does not use (the range is a CrystalRangeSeekbar). */
public class RangeBar extends View {

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
