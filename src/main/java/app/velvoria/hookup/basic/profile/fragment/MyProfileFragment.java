/*
 * Shows the signed-in user's profile page: name with age, region, avatar and photo-verify state,
 * plus rows that open profile editing, album, relationship binding, settings, moments and photo
 * verification. viewCreated hides the host toolbar, fills the views from App.getSignedInUser(),
 * registers with EventBus, fetches any pending bind request and optionally scrolls to a requested
 * spot. EventBus events for avatar, photo order, profile and location changes refresh the views
 * until releaseResource unregisters the fragment on destroy or detach.
 */
package app.velvoria.hookup.basic.profile.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.http.HttpApiClient;
import app.velvoria.hookup.basic.profile.activity.AddPhotoActivity;
import app.velvoria.hookup.basic.profile.activity.DetailsEditActivity;
import app.velvoria.hookup.basic.profile.activity.InvitationActivity;
import app.velvoria.hookup.basic.profile.activity.PhotoVerifyActivity;
import app.velvoria.hookup.basic.profile.activity.UnbindRelationshipActivity;
import app.velvoria.hookup.basic.profile.model.BindRequestBean;
import app.velvoria.hookup.basic.profile.model.RequestUserBean;
import app.velvoria.hookup.basic.profile.widget.BindRequestLayout;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.lib.app.BaseFragment;
import app.velvoria.hookup.lib.app.BasePermissionListener;
import app.velvoria.hookup.lib.app.ToolbarActivity;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.profile.BindWithUserBean;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileStatusBean;
import app.velvoria.hookup.lib.config.ActivityIntentConfig;
import app.velvoria.hookup.lib.event.AvatarUpdatedEvent;
import app.velvoria.hookup.lib.event.EditPhotoOrderEvent;
import app.velvoria.hookup.lib.event.UpdateLocationEvent;
import app.velvoria.hookup.lib.event.UpdateMyProfileEvent;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.manager.PhotoLoader;
import app.velvoria.hookup.lib.utils.StringUtils;
import app.velvoria.hookup.lib.utils.Utils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class MyProfileFragment extends BaseFragment implements ActivityIntentConfig {

    @BindViewById
    private TextView tvName;
    @BindViewById
    private TextView tvVerify;
    @BindViewById
    private TextView tvRegion;
    @BindViewById
    private SimpleDraweeView sdvPhoto;
    @BindViewById
    private BindRequestLayout mBindRequestLayout;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_profile, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        setToolBar();
        PhotoLoader.setMyAvatar(sdvPhoto);
        setBasicInfo();
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Accepting or rejecting a bind request only hides the request panel here.
        mBindRequestLayout.setListener(new BindRequestLayout.OnOperListener() {
            @Override
            public void onAccept() {
                //接受
                mBindRequestLayout.setVisibility(View.GONE);
            }

            @Override
            public void onInject() {
                //取消,拒绝本次绑定
                mBindRequestLayout.setVisibility(View.GONE);
            }
        });

        httpGetNotice();
        scrollIfAsked(view);
    }

    /**
     * Opened scrolled when asked: down to the photo-verify row (from chat) or to the end (the main
     * menu's PROFILE_WITH_SCROLL).
     */
    private void scrollIfAsked(View view) {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        // The photo-verify flag wins when both flags are set. A missing key reads as false, so
        // with neither flag nothing is scrolled.
        final boolean toVerify = args.getBoolean("EXTRA_MY_PROFILE_NEED_SCROLL_TO_PHOTO_VERIFY");
        if (toVerify || args.getBoolean("EXTRA_MY_PROFILE_NEED_SCROLL")) {
            final ScrollView scrollView = (ScrollView) view.findViewById(R.id.svMyProfile);
            final View verifyRow = view.findViewById(R.id.flProfileVerify);
            // Posting defers the scroll until the ScrollView has been laid out, so
            // verifyRow.getTop() gives its real position rather than 0.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    if (toVerify) {
                        scrollView.scrollTo(0, verifyRow.getTop());
                    } else {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                }
            });
        }
    }

    /**
     * Builds "username, age" from the signed-in user; for example, username "user123" and a
     * calculated age of 29 give "user123, 29". If any of year, month or day is not numeric, the
     * age is left out and only the username is shown.
     */
    private String getBasicStr() {
        UserBean user = App.getSignedInUser();

        String ageNumber = "";
        if (StringUtils.isNumeric(user.getAge_year()) && StringUtils.isNumeric(user.getAge_month()) && StringUtils.isNumeric(user.getAge_day())) {
            ageNumber = "" + Utils.calculateAge(Integer.parseInt(user.getAge_year()), Integer.parseInt(user.getAge_month()), Integer.parseInt(user.getAge_day()));
        }

        return new StringBuilder().append(user.getUsername()).append(TextUtils.isEmpty(ageNumber) ? "" : (", " + ageNumber)).toString();
    }

    private void httpGetNotice() {
        //获取是否有挂起的申请
        Call<BindRequestBean> call = HttpApiClient.getInviationNotice();
        // The request runs asynchronously and updates mBindRequestLayout in the callback. The
        // panel is shown only when the response carries at least one request, and only the first
        // request is displayed. Any other successful response hides the panel, while an error
        // leaves it as it was.
        call.enqueue(new CustomCallBack<BindRequestBean>() {
            @Override
            public void onSuccess(Call<BindRequestBean> call, BindRequestBean response) {
                if (response != null && response.res != null && response.res.request != null && response.res.request.size() > 0) {
                    //有刷新过来的绑定处理
                    mBindRequestLayout.setVisibility(View.VISIBLE);
                    RequestUserBean requestUserBean = response.res.request.get(0);
                    showRequest(requestUserBean);
                } else {
                    mBindRequestLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {

            }
        });
    }

    private void showRequest(RequestUserBean requestUserBean) {
        mBindRequestLayout.setReceiverBean(requestUserBean);
    }

    @Override
    protected void onHiddenChanged() {
        // The toolbar belongs to the host activity, so it is hidden again each time this fragment
        // becomes visible.
        if (isVisible) {
            setToolBar();
        }
    }

    public void setToolBar() {
        // mActivity is cast to ToolbarActivity; a null host skips the change.
        ToolbarActivity mainActivity = (ToolbarActivity) mActivity;
        if (mainActivity != null) {
            mainActivity.getToolBar().setVisibility(View.GONE);
        }
    }

    @OnClickEvent(
            ids = {"sdvPhoto", "flProfileBind", "flEditProfile", "flAlbum", "flProfileMoments", "flSettings", "tvMyMoments", "flProfileVerify"}
    )
    public void onClickEvent(View v) {
        if (mActivity == null) {
            return;
        }
        // Rapid repeated taps are dropped, so one tap opens one screen.
        if (ViewUtils.isFastClick()) return;
        int viewId = v.getId();
        if (viewId == R.id.flEditProfile) {
            startActivity(new Intent(mContext, DetailsEditActivity.class));
        } else if (viewId == R.id.flAlbum || viewId == R.id.sdvPhoto) {
            //我的相册
            Intent it = new Intent(mContext, AddPhotoActivity.class);
            // photo_type 0 is passed to AddPhotoActivity for both the album row and the avatar.
            it.putExtra("photo_type", 0);
            startActivity(it);
        } else if (viewId == R.id.flProfileBind) {
            UserProfileStatusBean statusBean = App.getSignedInUser().getComplete_profile_info().getStatus();
            // A relationship status of 2 opens the unbind screen; any other value opens the
            // invitation screen.
            boolean relationshipState = statusBean.getUsr_current_relationship() == 2 ? true : false;

            Intent it;
            if (!relationshipState) {
                it = new Intent(mContext, InvitationActivity.class);
            } else {
                it = new Intent(mContext, UnbindRelationshipActivity.class);
                //解绑时，需要传递一些信息
                if (statusBean.getBind_with_user() == null) {
                    return;
                }
                BindWithUserBean bindWithUserBean = statusBean.getBind_with_user();
                it.putExtra("user_id", bindWithUserBean.usr_id);
                // photo_url stays an empty string when the bound user has no picture.
                String hubIcon1 = "";
                if (bindWithUserBean.picture != null) {
                    hubIcon1 = bindWithUserBean.picture.getIcon();
                }
                it.putExtra("photo_url", hubIcon1);
            }

            startActivity(it);
        } else if (viewId == R.id.flSettings) {
            openPage("Settings");
        } else if (viewId == R.id.flProfileMoments || viewId == R.id.tvMyMoments) {
            // 跳我的元气
            Bundle b = new Bundle();
            b.putString("activity_profile_id", App.getSignedInUser().getUsr_id());
            // The moments page gets the signed-in user's id and the activity_type value "2,53,21".
            b.putString("activity_type", "2,53,21");
            openPage("MomentsActivity", b);
        } else if (viewId == R.id.flProfileVerify) {
            String status = App.getSignedInUser().getComplete_profile_info().getVerify_status().getPhoto_verify();
            // Verification is offered only while the status is not "1", the same value
            // setBasicInfo treats as verified; a tap when it is "1" does nothing.
            if (!"1".equals(status)) {
                BaseActivity activity = (BaseActivity) mActivity;
                activity.requestRunTimePermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new BasePermissionListener(mContext) {
                            @Override
                            public void onLessTarget() {
                                // onLessTarget and the no-argument onGranted both open
                                // PhotoVerifyActivity with need_open_main set to false; the list
                                // overload opens nothing.
                                Intent it = new Intent(MyProfileFragment.this.mContext, PhotoVerifyActivity.class);
                                it.putExtra("need_open_main", false);
                                startActivity(it);
                            }

                            @Override
                            public void onGranted() {
                                Intent it = new Intent(MyProfileFragment.this.mContext, PhotoVerifyActivity.class);
                                it.putExtra("need_open_main", false);
                                startActivity(it);
                            }

                            @Override
                            public void onGranted(List<String> grantedPermission) {

                            }
                        });
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent avatarUpdatedEvent) {
        // Avatar changes and photo reordering both reload the avatar image.
        PhotoLoader.setMyAvatar(sdvPhoto);
    }

    @Subscribe
    public void onEditPhotoOrderEvent(EditPhotoOrderEvent editPhotoOrderEvent) {
        PhotoLoader.setMyAvatar(sdvPhoto);
    }

    @Subscribe
    public void updateMyProfile(UpdateMyProfileEvent updateMyProfileEvent) {
        // Profile and location events both rebuild the name, region and verify label through
        // setBasicInfo.
        setBasicInfo();
    }

    @Subscribe
    public void onUpdateLocation(UpdateLocationEvent updateLocationEvent) {
        setBasicInfo();
    }

    private void setBasicInfo() {
        String basicStr = getBasicStr();
        tvName.setText(basicStr);
        tvRegion.setText(StringUtils.getMyBaseRegion());

        // The user counts as verified when photo_verify equals "1"; any other value, including
        // null, shows the unverified icon and label.
        boolean isVerify = "1".equals(App.getSignedInUser().getComplete_profile_info().getVerify_status().getPhoto_verify());
        Drawable drawable = this.getResources().getDrawable(isVerify ? R.drawable.ic_profile_verified : R.drawable.ic_profile_verify);
        // setCompoundDrawables draws nothing unless bounds are set, so the bounds are taken from
        // the drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvVerify.setCompoundDrawables(null, drawable, null, null);
        tvVerify.setText(isVerify ? R.string.label_verified : R.string.label_verify);
    }

    @Override
    public void onDestroy() {
        // releaseResource runs from both onDestroy and onDetach.
        releaseResource();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        releaseResource();
        super.onDetach();
    }

    private void releaseResource() {
        // The isRegistered check makes whichever call comes second a no-op.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
