/*
 * A ListView subclass with the three standard view constructors, each passing straight to
 * ListView; MessageRelativeLayout takes it as the list it keeps at its end.
 */
package app.velvoria.hookup.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The list of a chat's messages. */
public class ChatListView extends ListView {
    public ChatListView(Context context) {
        super(context);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
