/*
 * Stores the member and the chat flag in the constructor, but builds the views only in onCreate,
 * which runs on the first show. Both fields are read only at that point. Each button dismisses the
 * dialog first; the chat button then opens the chat with the stored member.
 */
package app.velvoria.hookup.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.velvoria.hookup.lib.R;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;
import app.velvoria.hookup.lib.manager.PhotoLoader;
import app.velvoria.hookup.lib.utils.IntentUtils;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * "It's a match": both avatars after a mutual like; "Send a message" opens the chat with the
 * member (shown when canChat), "Keep browsing" closes.
 */
public class LetsMeetMatchDialog extends Dialog {
    private final UserProfileItemBean userProfileItemBean;
    private final boolean canChat;

    public LetsMeetMatchDialog(Context context, UserProfileItemBean userProfileItemBean, boolean canChat) {
        super(context);
        this.userProfileItemBean = userProfileItemBean;
        this.canChat = canChat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate but before setContentView, which is the order Android
        // requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_lets_meet_match);
        PhotoLoader.setMyAvatar((SimpleDraweeView) findViewById(R.id.sdvMatchMe));
        // Your own avatar needs no arguments, while the member's avatar is loaded from the gender
        // and picture held by the stored bean.
        PhotoLoader.setUserAvatar((SimpleDraweeView) findViewById(R.id.sdvMatchUser),
                userProfileItemBean.getGender(), userProfileItemBean.getPicture());
        ((TextView) findViewById(R.id.tvMatchTips)).setText(
                getContext().getString(R.string.lets_meet_match_tips, userProfileItemBean.getUsername()));
        View btnMatchChat = findViewById(R.id.btnMatchChat);
        // GONE takes the chat button out of the layout rather than just hiding it. The click
        // listener below is still attached, but a gone view cannot be tapped.
        btnMatchChat.setVisibility(canChat ? View.VISIBLE : View.GONE);
        btnMatchChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog before the chat screen starts. getContext() still returns the
                // context that was passed to the constructor.
                dismiss();
                IntentUtils.toChat(getContext(), userProfileItemBean);
            }
        });
        findViewById(R.id.btnMatchClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
