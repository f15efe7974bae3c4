package app.velvoria.hookup.lib.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The corner label on a photo tile (e.g. "Main" on the main photo); its text and colours come from the layout. */
public class CornerLabelView extends TextView {

    public CornerLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
