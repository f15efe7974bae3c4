/*
 * A row showing one pending request, with the sender's avatar and name and reject and accept
 * buttons. The constructor inflates layout_bind_request, injects the annotated views, adds the row
 * and prepares a progress dialog. setReceiverBean must come before any button press, because both
 * network calls read the stored user's id. Clicks are debounced and routed by view id to a reject
 * or accept request. Each request disables its button and shows the dialog until the callback
 * returns, then either notifies OnOperListener or shows the server's error message.
 */
package app.velvoria.hookup.basic.profile.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.http.HttpApiClient;
import app.velvoria.hookup.basic.profile.model.RequestUserBean;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.profile.BindWithUserBean;
import app.velvoria.hookup.lib.dialog.CustomProgressDialog;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.manager.PhotoLoader;
import app.velvoria.hookup.lib.utils.ProgressDialogUtil;
import app.velvoria.hookup.lib.utils.ToastUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.lib.viewinject.utils.MasonViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import retrofit2.Call;

public class BindRequestLayout extends FrameLayout {

    /**
     * These views are set by the injection in the constructor and are null before it runs.
     */
    @BindViewById
    private LinearLayout lnlRootView;
    @BindViewById
    private SimpleDraweeView sdvProfile;
    @BindViewById
    private TextView tvName;
    @BindViewById
    private TextView btnInject;
    @BindViewById
    private TextView btnAccept;

    protected Context mContext;
    protected View contentView;

    private RequestUserBean requestUserBean;

    protected CustomProgressDialog loadingDialog;

    /**
     * The listener is optional; without one a success only resets the button and dialog, plus the
     * local partner update on accept.
     */
    public void setListener(OnOperListener listener) {
        this.mListener = listener;
    }

    private OnOperListener mListener;


    public BindRequestLayout(@NonNull Context context) {
        this(context, null);
    }

    public BindRequestLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BindRequestLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflating with a null parent means the root element's layout_ attributes are ignored,
        // and the view then gets default FrameLayout params from addView.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_bind_request, null,
                false);
        MasonViewUtils.getInstance(context).inject(this, contentView);
        addView(contentView);
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
    }

    /**
     * requestUserBean and its picture must be non-null here; the bean is kept for the later reject
     * and accept requests.
     */
    public void setReceiverBean(RequestUserBean requestUserBean) {
        this.requestUserBean = requestUserBean;

        PhotoLoader.setUserAvatar(sdvProfile, requestUserBean.gender,
                requestUserBean.picture.getIcon());
        tvName.setText(requestUserBean.username);
    }

    /**
     * Overrides View.getRootView, so callers get the inner row container instead of the top of the
     * view hierarchy.
     */
    @Override
    public LinearLayout getRootView(){
        return lnlRootView;
    }

    /**
     * Both buttons route here; a press soon after another one is dropped by isFastClick before the
     * id is checked.
     */
    @OnClickEvent(ids = {"btnInject", "btnAccept"})
    public void onButtonClick(View view){

        if(ViewUtils.isFastClick()){
            return;
        }

        int id = view.getId();
        if (id == R.id.btnInject) {
            httpInjectRequest();
        } else if (id == R.id.btnAccept) {
            httpAcceptRequest();
        }
    }

    // 拒绝请求
    private void httpInjectRequest() {

        // Only the reject button is disabled, so accept can still be pressed while this request
        // runs.
        btnInject.setEnabled(false);
        loadingDialog.show();

        Call<BaseBean> call = HttpApiClient.rejectInvitation(requestUserBean.getUsr_id());
        // The request is asynchronous; every outcome re-enables the button and cancels the dialog
        // before anything else happens.
        call.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                btnInject.setEnabled(true);
                loadingDialog.cancel();

                // The listener is told only after the server reports success, never on error.
                if(mListener != null){
                    mListener.onInject();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                btnInject.setEnabled(true);
                loadingDialog.cancel();

                ToastUtils.textToast(mContext, errorBean.getErrmsg(), ToastUtils.TOAST_LEVEL_FAIL);
            }
        });
    }

    // 接受请求
    private void httpAcceptRequest() {

        // Only the accept button is disabled, so reject stays pressable while this request runs.
        btnAccept.setEnabled(false);
        loadingDialog.show();

        Call<BaseBean> call = HttpApiClient.acceptInvitation(requestUserBean.getUsr_id());
        call.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                btnAccept.setEnabled(true);
                loadingDialog.cancel();

                // The local user's relationship status is set to 2, with the sender as the partner
                // the Partner row opens, and saved before the listener runs, so the listener sees
                // the new value.
                BindWithUserBean partner = new BindWithUserBean();
                // Four fields are copied into a new bean; picture is assigned by reference, so
                // both beans share the same object.
                partner.usr_id = requestUserBean.usr_id;
                partner.username = requestUserBean.username;
                partner.gender = requestUserBean.gender;
                partner.picture = requestUserBean.picture;
                App.getSignedInUser().getComplete_profile_info().getStatus()
                        .setUsr_current_relationship(2);
                App.getSignedInUser().getComplete_profile_info().getStatus().setBind_with_user(partner);
                App.saveUser();

                if(mListener != null){
                    mListener.onAccept();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                btnAccept.setEnabled(true);
                loadingDialog.cancel();

                ToastUtils.textToast(mContext, errorBean.getErrmsg(), ToastUtils.TOAST_LEVEL_FAIL);
            }
        });
    }

    /**
     * onAccept runs after the local user has been updated and saved; onInject runs after a
     * successful reject. Neither is called on error.
     */
    public interface OnOperListener{
        void onAccept();
        void onInject();
    }
}
