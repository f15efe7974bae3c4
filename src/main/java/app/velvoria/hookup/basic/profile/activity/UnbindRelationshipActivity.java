/*
 * Shows the signed-in user's icon next to a partner's photo passed in the intent. After the user
 * confirms their password, it asks the server to unbind the invitation for that partner's user_id.
 * On success it clears the local current-relationship value, saves the user, posts
 * StatusChangeEvent(0) and closes.
 */
package app.velvoria.hookup.basic.profile.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.event.StatusChangeEvent;
import app.velvoria.hookup.basic.http.HttpApiClient;
import app.velvoria.hookup.basic.settings.dialog.EnterPasswordDialog;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.app.ToolbarActivity;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileStatusBean;
import app.velvoria.hookup.lib.config.FragmentPageConfig;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindLayoutById;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;

import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Unbind Relationship Activity
 */

@BindLayoutById(layoutId = "activity_unbind_relationship")
public class UnbindRelationshipActivity extends ToolbarActivity implements FragmentPageConfig {

    @BindViewById
    public SimpleDraweeView sdvProfileMain;

    @BindViewById
    public SimpleDraweeView sdvProfileSub;

    /**
     * Both are set only when the intent carries a non-empty user_id; otherwise they stay null.
     */
    private String userId;
    private String photoUrl;

    @Override
    protected void getExtraData() {
        Intent intent = getIntent();
        // A missing or empty user_id also leaves photoUrl unset, even if photo_url was supplied.
        if(intent != null && !TextUtils.isEmpty(intent.getStringExtra("user_id"))){
            userId = intent.getStringExtra("user_id");
            photoUrl = intent.getStringExtra("photo_url");
        }
    }

    @Override
    protected void initTopBar() {
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void initUI() {
        // Reads the profile icon of the signed-in user, which must be present for this screen to
        // open.
        sdvProfileMain.setImageURI(App.getSignedInUser().getComplete_profile_info().getPhoto().getIcon());
        sdvProfileSub.setImageURI(photoUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClickEvent(ids={
            "ivBack",
            "btnUnbind"
    })
    public void onClickEvent(final View view) {
        if(mActivity == null) return;
        if(ViewUtils.isFastClick()) return;

        int id = view.getId();
        if(id == R.id.ivBack) {
            onBackPressed();
        } else if(id == R.id.btnUnbind) {
            // Unbinding only starts from the dialog's success callback; a failed password check
            // does nothing.
            EnterPasswordDialog passwordDialog = new EnterPasswordDialog(mContext);
            passwordDialog.setOnValidatePasswordResult(new EnterPasswordDialog.OnValidatePasswordResult() {
                @Override
                public void onSuccess() {
                    unbindRelationship();
                }

                @Override
                public void onFailed() {
                }
            });
            passwordDialog.show();
        }
    }

    /**
     * Server errors are swallowed by the empty onError, so the screen stays open and the local
     * profile is unchanged.
     */
    private void unbindRelationship() {
        Call call = HttpApiClient.unbindInvitation(userId);
        call.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // The local relationship value is set to 0 and saved only after the server
                // confirms the unbind; the StatusChangeEvent(0) lets subscribers react to the
                // change.
                UserProfileStatusBean status = App.getSignedInUser().getComplete_profile_info().getStatus();
                status.setUsr_current_relationship(0);
                App.saveUser();
                EventBus.getDefault().post(new StatusChangeEvent(0));
                finish();
            }

            @Override
            public void onError(BaseBean errorBean) {
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The isRegistered check means unregister runs only for a subscriber the bus actually holds.
     */
    @Override
    protected void onDestroy() {
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
