/*
 * Holds the free-rose flag and an optional listener. onCreate, which runs on the first show,
 * builds the view, enables the free button only when the flag is true, and wires both buttons
 * through send with their GiftType. The dialog never dismisses itself.
 */
package app.velvoria.hookup.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import app.velvoria.hookup.lib.R;
import app.velvoria.hookup.lib.constant.GiftType;

/**
 * Offers the roses to send: the free rose (only while one is free) and a bouquet for coins; the
 * listener is told the type chosen.
 */
public class SendRoseDialog extends Dialog {
    private final boolean canSendFree;
    private OnSendRoseListener listener;

    public SendRoseDialog(Context context, boolean canSendFree) {
        super(context);
        this.canSendFree = canSendFree;
    }

    public void setOnSendRoseListener(OnSendRoseListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_send_rose);
        View free = findViewById(R.id.btnSendFreeRose);
        // A disabled button ignores taps, so the free type is reported only when canSendFree was
        // true at construction.
        free.setEnabled(canSendFree);
        send(free, GiftType.ONE_FREE_ROSE);
        send(findViewById(R.id.btnSendBouquet), GiftType.BOUQUET);
    }

    /**
     * type is final so the anonymous listener can capture it, and each button gets its own
     * listener.
     */
    private void send(View button, final int type) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it may be set after show. With no listener
                // set, a tap does nothing.
                if (listener != null) {
                    listener.onClickSend(type);
                }
            }
        });
    }

    public interface OnSendRoseListener {
        void onClickSend(int type);
    }
}
