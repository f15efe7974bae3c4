/*
 * Shows the signed-in user's own invitation code and lets them submit someone else's code to
 * request a relationship, or cancel a pending request. initUI fetches the user's own code into
 * tvInvitationCode. Each onResume picks the normal panel or the requested panel from the stored
 * relationship status. A successful send or cancel flips the panels and writes 1 or 0 into that
 * status, then persists it through App.saveUser, so later resumes show the matching panel.
 * onDestroy cancels whichever of the three network calls were started.
 */
package app.velvoria.hookup.basic.profile.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.http.HttpApiClient;
import app.velvoria.hookup.basic.profile.model.InviteCodeBean;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.app.ToolbarActivity;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileStatusBean;
import app.velvoria.hookup.lib.config.FragmentPageConfig;
import app.velvoria.hookup.lib.dialog.CustomProgressDialog;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.manager.PhotoLoader;
import app.velvoria.hookup.lib.utils.ProgressDialogUtil;
import app.velvoria.hookup.lib.utils.ToastUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindLayoutById;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;

import com.facebook.drawee.view.SimpleDraweeView;
import com.race604.drawable.wave.WaveDrawable;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_invitation")
public class InvitationActivity extends ToolbarActivity implements FragmentPageConfig {

    @BindViewById
    private EditText etInvitationCode;

    @BindViewById
    private TextView btnBind;

    @BindViewById
    private SimpleDraweeView sdvProfile;

    @BindViewById
    private LinearLayout lnlNormal;
    @BindViewById
    private LinearLayout lnlRequested;
    @BindViewById
    private LinearLayout lnlShare;
    @BindViewById
    private TextView tvInvitationCode;
    @BindViewById
    private ImageView ivLoading;
    @BindViewById
    private Button btnCancelInvite;

    /**
     * Each request's Call is kept in a field so onDestroy can cancel it if it is still pending.
     */
    private Call getCodeCall;
    private Call sendInvitationCall;
    private Call<BaseBean> cancelInvitationCall;

    /**
     * 等待进度对话框
     */
    protected CustomProgressDialog loadingDialog;

    @Override
    protected void initTopBar() {
        mToolbar.setTitle("");
        setCenterTitle(R.string.label_invitation);
    }

    @Override
    protected void initUI() {
        // The code request is started before loadingDialog exists, which is fine because only
        // httpSendInvitation uses the dialog.
        httpGetInviteCode();

        PhotoLoader.setMyAvatar(sdvProfile);

        // 等待进度对话框
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);

        // The indeterminate wave drawable animates on its own; it is only visible while a cancel
        // request runs.
        WaveDrawable waveDrawable = new WaveDrawable(mContext, R.drawable.image_loading_mask);
        waveDrawable.setIndeterminate(true);
        ivLoading.setImageDrawable(waveDrawable);
    }

    private void httpGetInviteCode() {
        getCodeCall = HttpApiClient.getInvitationCode();
        getCodeCall.enqueue(new CustomCallBack<InviteCodeBean>() {

            // On failure the code view keeps its layout text, and onBindClick's same-code check
            // then compares against that text.
            @Override
            public void onError(BaseBean errorBean) {

            }

            @Override
            public void onSuccess(Call<InviteCodeBean> call, InviteCodeBean response) {
                if (response != null) {
                    // The text set here is the value onBindClick treats as the user's own code.
                    tvInvitationCode.setText(response.getRes());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The status is re-read on every resume, so the panel matches the value saved by the
        // callbacks below. Zero selects the normal panel, and any other value selects the
        // requested panel.
        UserProfileStatusBean statusBean = App.getSignedInUser().getComplete_profile_info().getStatus();
        if (statusBean.getUsr_current_relationship() == 0) {
            lnlNormal.setVisibility(View.VISIBLE);
            lnlRequested.setVisibility(View.GONE);
            // The input is cleared only when the normal panel is shown, so a returning user starts
            // with an empty field.
            etInvitationCode.setText("");
        } else {
            lnlNormal.setVisibility(View.GONE);
            lnlRequested.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定事件
     */
    @OnClickEvent(ids = {"btnBind"})
    public void onBindClick(View view) {
        // A click is ignored when ViewUtils.isFastClick reports it, which keeps a quick double tap
        // from sending twice.
        if (!ViewUtils.isFastClick()) {
            String userInput = etInvitationCode.getText().toString();
            if (TextUtils.isEmpty(userInput)) {
                ToastUtils.textToast(mContext, R.string.tips_invitation_code_requested, ToastUtils.TOAST_LEVEL_FAIL);
            } else {
                String code = tvInvitationCode.getText().toString();
                // The comparison is exact and case-sensitive. For example, if the user's own code
                // is "AB12" and they type "AB12", a toast shows and no request is sent, but typing
                // "ab12" goes through.
                if (userInput.equals(code)) {
                    ToastUtils.textToast(mContext, R.string.tips_invitation_code_same, ToastUtils.TOAST_LEVEL_FAIL);
                } else {
                    httpSendInvitation(userInput);
                }
            }
        }
    }

    private void httpSendInvitation(String code) {
        // Disabling the button and showing the modal dialog block a second submission until one of
        // the callbacks re-enables the button.
        btnBind.setEnabled(false);
        loadingDialog.show();
        sendInvitationCall = HttpApiClient.sendInvitation(code);
        sendInvitationCall.enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onError(BaseBean errorBean) {
                btnBind.setEnabled(true);
                // The button is re-enabled and the dialog dismissed in both callbacks, and the
                // server's error message is shown as a toast.
                if (loadingDialog != null && mActivity != null) loadingDialog.dismiss();
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
            }

            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                btnBind.setEnabled(true);
                if (loadingDialog != null && mActivity != null) loadingDialog.dismiss();
                lnlNormal.setVisibility(View.GONE);
                lnlRequested.setVisibility(View.VISIBLE);
                // The status is changed locally to 1 and saved, so the next onResume keeps the
                // requested panel without asking the server.
                UserProfileStatusBean statusBean = App.getSignedInUser().getComplete_profile_info().getStatus();
                statusBean.setUsr_current_relationship(1);
                App.saveUser();
            }
        });
    }

    @OnClickEvent(ids = {"btnCancelInvite"})
    public void onCancelBindClick(View view) {
        if (!ViewUtils.isFastClick()) {
            httpCancelInvitation();
        }
    }

    private void httpCancelInvitation() {
        // The cancel flow shows the inline wave indicator instead of loadingDialog, and it
        // disables only the cancel button.
        btnCancelInvite.setEnabled(false);
        ivLoading.setVisibility(View.VISIBLE);
        cancelInvitationCall = HttpApiClient.cancelInvitation();
        cancelInvitationCall.enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onError(BaseBean errorBean) {
                btnCancelInvite.setEnabled(true);
                // On error the panels and the saved status stay unchanged, so the user can try
                // again.
                ivLoading.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                btnCancelInvite.setEnabled(true);
                ivLoading.setVisibility(View.GONE);
                etInvitationCode.setText("");
                lnlNormal.setVisibility(View.VISIBLE);
                lnlRequested.setVisibility(View.GONE);
                UserProfileStatusBean statusBean = App.getSignedInUser().getComplete_profile_info().getStatus();
                // 0 is the value onResume maps to the normal panel, which keeps the saved status
                // and the panel shown here consistent.
                statusBean.setUsr_current_relationship(0);
                App.saveUser();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The check lets unregistering run safely whether or not the activity was registered with
        // EventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Any request still in flight is cancelled before the activity and its views are torn
        // down.
        if (getCodeCall != null) getCodeCall.cancel();
        if (sendInvitationCall != null) sendInvitationCall.cancel();
        if (cancelInvitationCall != null) cancelInvitationCall.cancel();

        super.onDestroy();
    }
}
