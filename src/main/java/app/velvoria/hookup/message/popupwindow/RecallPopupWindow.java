/*
 * Builds a small popup menu over one message bubble: copy puts the message body on the clipboard,
 * and recall hands the message to the RecallCallBack. Either choice closes the menu. The caller
 * constructs it for one Msg, then calls show with the bubble as anchor, which measures the menu
 * and places it centred above that view.
 */
package app.velvoria.hookup.message.popupwindow;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.velvoria.hookup.lib.constant.im.MsgType;
import app.velvoria.hookup.message.R;
import app.velvoria.hookup.message.model.Msg;
import app.velvoria.hookup.message.model.RoomMsg;

/** The menu of a long-pressed message of mine: copy its text, recall it. */
public class RecallPopupWindow extends PopupWindow {

    /**
     * What the chat supplies to act on a message. This menu only calls recall(Msg); showRecall is
     * what a row's long press calls to open it.
     */
    public interface RecallCallBack {
        void recall(Msg msg);

        void recall(RoomMsg msg);

        void showRecall(View convertView, Msg msg);
    }

    public TextView recallTextView;
    public TextView copyTextView;

    public RecallPopupWindow(final Activity activity, final Msg msg, final RecallCallBack callBack) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_window_recall, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a transparent background, so a tap outside the menu
        // closes it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00));
        setOutsideTouchable(true);
        recallTextView = (TextView) view.findViewById(R.id.tvRecall);
        copyTextView = (TextView) view.findViewById(R.id.tvCopy);
        // An image message's body is its picture address, so copy is hidden for those.
        copyTextView.setVisibility(MsgType.TYPE.IMAGE.toString().equals(msg.getType()) ? View.GONE : View.VISIBLE);
        recallTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes before the callback runs, so the callback never sees it still
                // open.
                dismiss();
                callBack.recall(msg);
            }
        });
        copyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("message", msg.getBody()));
                dismiss();
            }
        });
    }

    /** Shows the menu above the message. */
    public void show(View anchor) {
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Offsets from the anchor's lower left: x centres the menu (anchor 300 wide, menu 120
        // gives 90), and y lifts it by both heights so it sits on top (anchor 80, menu 40 gives
        // -120).
        showAsDropDown(anchor, (anchor.getWidth() - getContentView().getMeasuredWidth()) / 2,
                -anchor.getHeight() - getContentView().getMeasuredHeight());
    }
}
