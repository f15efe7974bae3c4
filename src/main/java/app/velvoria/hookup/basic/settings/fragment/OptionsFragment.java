/*
 * Drives the settings menu: a version line, a message-notification switch kept in step with the
 * server, entries that ask the host's OnPageChangeListener to switch pages, and a sign-out flow.
 * Suspension status is computed in the constructor from the cached signed-in user and hides the
 * normal settings and account-change entries. The fragment registers on the event bus in onAttach
 * and unregisters in onDestroy, so a UserSuspendedEvent received in between recomputes that
 * status. The switch is reconciled through mNoticeOn: the fetch on view creation sets it, a user
 * flip sends an update only when it differs, and a failed update flips the switch back.
 */
package app.velvoria.hookup.basic.settings.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.http.HttpApiClient;
import app.velvoria.hookup.basic.model.SettingNotificationBean;
import app.velvoria.hookup.basic.settings.dialog.EnterPasswordDialog;
import app.velvoria.hookup.basic.settings.listener.OnPageChangeListener;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.app.BaseFragment;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.config.PageConfig;
import app.velvoria.hookup.lib.dialog.CustomAlertDialog;
import app.velvoria.hookup.lib.event.UserSuspendedEvent;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.payment.PaymentService;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.PackageUtils;
import app.velvoria.hookup.lib.utils.ToastUtils;
import app.velvoria.hookup.lib.utils.Utils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.lib.widget.BeautyTextView;

import com.facebook.login.LoginManager;
import com.suke.widget.SwitchButton;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class OptionsFragment extends BaseFragment implements PageConfig {
    @BindViewById
    private TextView tvVersion;
    @BindViewById
    private TextView btvAccountChange;
    @BindViewById
    private LinearLayout lnlNormalSettings;
    @BindViewById
    private SwitchButton mSwitchButton;
    @BindViewById
    private BeautyTextView btvPasswordChange;
    private OnPageChangeListener mListener;
    /**
     * Drives setUserSuspended; recomputed only in the constructor and in onUserSuspendedEvent.
     */
    private boolean isUserSuspended;
    /**
     * The last message-notice state the server is known to hold. The switch listener compares
     * against it, which stops programmatic setChecked calls from sending requests.
     */
    private boolean mNoticeOn;

    public OptionsFragment() {
        // A user counts as suspended when either the top-level flag or the complete-profile flag
        // equals 1. App.getSignedInUser() and its profile info must be non-null when the fragment is
        // constructed.
        isUserSuspended = App.getSignedInUser().getUser_suspended() == 1
                || App.getSignedInUser().getComplete_profile_info().getUser_suspended() == 1;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (OnPageChangeListener)context;
        } catch (Exception e) {
            throw new RuntimeException(context.toString()
                    + " must implement OnPageChangeListener");
        }
        // Registered once the host is known; the matching unregister is in onDestroy.
        EventUtils.registerEventBus(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_options, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Applies the suspension state from the constructor before the rest of the view is set up.
        setUserSuspended();

        String versionName = ViewUtils.getString(R.string.copy_right_years
                , PackageUtils.getVersionName(App.getInstance())
                , PackageUtils.getVersionCode(App.getInstance()));
        tvVersion.setText(versionName);

        // request notification setting data
        mNoticeOn = mSwitchButton.isChecked();
        mSwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Worked case: mNoticeOn is false and the user turns the switch on, so true
                // differs and an update is sent. If that update fails, setChecked(false) fires
                // this listener with false, which equals mNoticeOn, so no second request goes out.
                if (isChecked != mNoticeOn) {
                    updateMessageNoticeStatus(isChecked);
                }
            }
        });
        requestNotification();
    }

    private void setUserSuspended() {
        lnlNormalSettings.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
        btvAccountChange.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
    }

    private void requestNotification() {
        // Called with no field name, so the response is used only to read the current
        // message-notice value.
        HttpApiClient.setNotification("", "", "", "", false).enqueue(new CustomCallBack<SettingNotificationBean>() {
            @Override
            public void onSuccess(Call<SettingNotificationBean> call, SettingNotificationBean bean) {
                // Only the string "1" counts as on; "0", any other value or null means off.
                boolean isOpen = "1".equals(bean.getMessage_notice_on());
                // mNoticeOn is set before setChecked, so the listener sees equal values and does
                // not send the server's value back as an update.
                mNoticeOn = isOpen;
                mSwitchButton.setChecked(isOpen);
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<SettingNotificationBean> call, Throwable t) {}
        });
    }

    private void updateMessageNoticeStatus(final boolean isOpen) {
        // Names only the message_notice_on field and sends the new value with it.
        HttpApiClient.setNotification("message_notice_on", "", "", "", isOpen).enqueue(new CustomCallBack<SettingNotificationBean>() {
            @Override
            public void onSuccess(Call<SettingNotificationBean> call, SettingNotificationBean bean) {
                // The cache is written only after the server accepts the change, using the same
                // "1"/"0" strings that the fetch reads.
                mNoticeOn = isOpen;
                cacheMessageNoticeStatus(isOpen);
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
                // On a server error the switch goes back to its previous state; the cache keeps
                // the value the server still has.
                mSwitchButton.setChecked(!isOpen);
            }

            @Override
            public void onFailure(Call<SettingNotificationBean> call, Throwable t) {
                super.onFailure(call, t);
                showErrorPrompt(ViewUtils.getString(R.string.network_offline));
                // Same rollback as onError, but after an offline prompt instead of the server
                // message.
                mSwitchButton.setChecked(!isOpen);
            }
        });
    }

    /**
     * Stores the flag on the cached signed-in user and persists that user.
     */
    private void cacheMessageNoticeStatus(boolean isOpen) {
        App.getSignedInUser().setMessage_notice_on(isOpen ? "1" : "0");
        App.saveUser(App.getSignedInUser());
    }

    @OnClickEvent(ids = {"btvEmailChange","btvPasswordChange",
            "btvFeedback","btvAccountChange", "btvBlockList", "btvSignOut"})
    public void onClickEvent(View view) {
        // Ignores clicks once the fragment has no activity, and rapid repeats.
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.btvEmailChange) {
            // Each entry asks the host to switch from 257 to a target page; the host's
            // OnPageChangeListener decides what these ids open.
            mListener.onPageChange(257, 263);
        } else if (id == R.id.btvPasswordChange) {
            mListener.onPageChange(257, 262);
        } else if (id == R.id.btvFeedback) {
            mListener.onPageChange(257, 276);
        } else if (id == R.id.btvAccountChange) {
            // Account change first requires the password in EnterPasswordDialog. Only its
            // onSuccess navigates; a failed check leaves the user on this page.
            EnterPasswordDialog enterPasswordDialog = new EnterPasswordDialog(mContext);
            enterPasswordDialog.setOnValidatePasswordResult(new EnterPasswordDialog.OnValidatePasswordResult() {
                @Override
                public void onSuccess() {
                    mListener.onPageChange(257, 264);
                }

                @Override
                public void onFailed() {
                }
            });
            enterPasswordDialog.show();
        } else if (id == R.id.btvBlockList) {
            mListener.onPageChange(257, 259);
        } else if (id == R.id.btvSignOut) {
            doSignOut();
        }
    }

    @OnClickEvent(ids = {"btvServiceAgreement","btvPrivacyPolicy"})
    public void onLegalClickEvent(View view) {
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }
        Bundle bundle = new Bundle();

        // Which legal page opens is carried in extra_target_page; the page change itself is the
        // same for both entries.
        int id = view.getId();
        if (id == R.id.btvServiceAgreement) {
            bundle.putInt("extra_target_page", 272);
        } else if (id == R.id.btvPrivacyPolicy) {
            bundle.putInt("extra_target_page", 273);
        }
        mListener.onPageChange(261, 274, bundle);
    }

    /**
     * Asks for confirmation first. With a pending payment, confirming keeps the user signed in,
     * shows a tip and starts the payment service setup. Otherwise the Facebook session is ended
     * before the app-level logout, which targets the Login page with disabilitySplash set.
     */
    private void doSignOut() {
        final CustomAlertDialog confirmDialog = new CustomAlertDialog(getActivity());
        confirmDialog.builder()
            .setCanceledOnTouchOutside(true)
            .setTitle(R.string.logout_dialog_title)
            .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDialog.dismiss();
                }
            })
            .setPositiveButton(R.string.btn_sign_out, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDialog.dismiss();

                    //check unHand payment
                    PaymentService paymentService = Utils.getPaymentService();
                    // A null payment service counts as nothing pending, so sign-out goes ahead.
                    if (paymentService != null && paymentService.isUnhandPayment()) {
                        //if there a pending Transactions exist, prompt the user to process the transaction later
                        showPayingTipsDialog(R.string.tips_paying);

                        paymentService.startSetup();
                    } else {
                        LoginManager.getInstance().logOut();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("disabilitySplash", true);

                        Utils.logout(mContext, bundle, "Login", true);
                    }
                }
            }).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onAttach.
        EventUtils.unregisterEventBus(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void showPayingTipsDialog(int content) {
        CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder();
        dialog.setMsg(content)
                .setPositiveButton(R.string.label_ok, this)
                .show();
    }

    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent event) {
        UserBean userBean = App.getSignedInUser();
        // Same rule as the constructor, read again from the cached user, which must still be
        // non-null and have profile info.
        isUserSuspended = userBean.getUser_suspended() == 1
                || userBean.getComplete_profile_info().getUser_suspended() == 1;
        // The menu is invalidated and the visibility applied again so both reflect the new state
        // without recreating the fragment.
        getActivity().invalidateOptionsMenu();
        setUserSuspended();
    }
}
