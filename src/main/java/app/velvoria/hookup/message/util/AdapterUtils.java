package app.velvoria.hookup.message.util;

import android.view.View;

import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;
import app.velvoria.hookup.lib.constant.im.UserType;
import app.velvoria.hookup.lib.utils.IntentUtils;
import app.velvoria.hookup.lib.utils.LibIMUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.message.R;
import app.velvoria.hookup.message.model.IMUser;

/** What the chat rows share. */
public class AdapterUtils {

    /** Refreshes the chat screen after a row changed something (a wink answered). */
    public interface RefreshUI {
        void refresh();
    }

    /**
     * A tap on an avatar of the chat: my own opens my profile, the partner's opens theirs (not
     * for the app's own support accounts).
     */
    public static class OnHeadClickListener implements View.OnClickListener {
        private final BaseActivity activity;
        private final IMUser user;
        private final boolean isMine;
        private final boolean isShowDelete;

        public OnHeadClickListener(BaseActivity activity, IMUser user, boolean isMine, boolean isShowDelete) {
            this.activity = activity;
            this.user = user;
            this.isMine = isMine;
            this.isShowDelete = isShowDelete;
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils.isFastClick()) {
                return;
            }
            if (isMine) {
                activity.openPage("MyProfileActivity");
            } else if (LibIMUtils.getImUserType(user.getUsername(), ViewUtils.getBoolean(R.bool.is_show_MMCounselor)) == UserType.NORMAL) {
                UserProfileItemBean bean = new UserProfileItemBean();
                bean.setUsr_id(String.valueOf(user.getUserid()));
                bean.setUsername(user.getUsername());
                bean.setGender(user.getGender());
                IntentUtils.toUserProfile(activity, bean);
            }
        }
    }
}
