/*
 * Shows one card per user profile in a RecyclerView, with avatar, name and age, a gender icon,
 * location and a like button. Each bind stores the row's bean in its ItemViewHolder, so the
 * holder's click handler acts on the user shown at that moment. A tap opens the profile or a chat,
 * or sends a like request. When the request returns, the shared bean is marked as liked, a match
 * dialog opens if the user had already liked back, and like and match events are posted for other
 * screens.
 */
package app.velvoria.hookup.browse.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velvoria.hookup.browse.R;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;
import app.velvoria.hookup.lib.bean.spark.MatchBean;
import app.velvoria.hookup.lib.dialog.LetsMeetMatchDialog;
import app.velvoria.hookup.lib.event.LetsMeetMatchEvent;
import app.velvoria.hookup.lib.event.UserLikeEvent;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.lib.manager.PhotoLoader;
import app.velvoria.hookup.lib.mustache.manager.MustacheManager;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.IntentUtils;
import app.velvoria.hookup.lib.utils.StringUtils;
import app.velvoria.hookup.lib.utils.ToastUtils;
import app.velvoria.hookup.lib.utils.UploadPhotoUtil;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewholder.RecycleBaseViewHolder;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;

import com.am.utility.utils.NetworkUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class BrowseAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<UserProfileItemBean> userProfileItemList;
    /**
     * Holds the match dialog only while it is showing; its dismiss listener sets it back to null.
     */
    private LetsMeetMatchDialog mMatchDialog;

    public BrowseAdapter(Context context, List<UserProfileItemBean> userProfileItemList) {
        this.mContext = context;
        this.userProfileItemList = userProfileItemList;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever viewType is, so getItemViewType is not
        // overridden. The inflated view's params are swapped for LinearLayout params that fill the
        // width and wrap the height.
        LinearLayout.LayoutParams lnlParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View itemLayout = mLayoutInflater.inflate(R.layout.item_browse, parent, false);
        itemLayout.setLayoutParams(lnlParams);
        ItemViewHolder itemViewHolder = new ItemViewHolder(itemLayout);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        UserProfileItemBean itemBean = userProfileItemList.get(position);
        // The holder keeps the bean so that clicks and the async like callback know which user
        // this row shows after recycling.
        itemViewHolder.userProfileItemBean = itemBean;
        // The avatar is requested at size 300, and the app_need_black_white_main_photo resource
        // decides whether it is drawn in black and white.
        PhotoLoader.setUserAvatar(itemViewHolder.sdvPhoto, itemBean.getGender(), itemBean
                .getPicture(), 300, false,
                ViewUtils.getBoolean(R.bool.app_need_black_white_main_photo));
        itemViewHolder.tvBasicInfo.setText(itemBean.getUsername() + ", " + itemBean.getAge());

        if (TextUtils.isEmpty(itemBean.getGender())) {
            itemViewHolder.ivGender.setVisibility(View.GONE);
        } else {
            itemViewHolder.ivGender.setVisibility(View.VISIBLE);
            showGender(itemViewHolder.ivGender, itemBean.getGender());
        }

        String address = StringUtils.getAddressString(itemBean.getCountry(), itemBean.getState(), itemBean.getCity());
        itemViewHolder.tvLocation.setText(address);

        // A value of 1 shows the active heart and disables the button, so an already-liked user
        // cannot be liked again from this row. Any other value restores the normal, clickable
        // state, which a recycled row needs.
        if (1 == itemBean.getI_like()) {
            itemViewHolder.ivLiked.setImageResource(R.drawable.ic_browse_like_activity);
            itemViewHolder.ivLiked.setEnabled(false);
        } else {
            itemViewHolder.ivLiked.setImageResource(R.drawable.ic_browse_like_normal);
            itemViewHolder.ivLiked.setEnabled(true);
        }

    }

    /**
     * Picks the icon through the gender helper. If the value matches none of the male, female or
     * couple checks, the image is left as it was.
     */
    private void showGender(ImageView view, String gender) {
        MustacheManager.MustacheGender mustacheGender = MustacheManager.getInstance().getGender();

        if (mustacheGender.isMale(gender)) {
            view.setImageResource(R.drawable.ic_signup_male_normal);
        } else if (mustacheGender.isFemale(gender)) {
            view.setImageResource(R.drawable.ic_signup_female_normal);
        } else if (mustacheGender.isCouple(gender)) {
            view.setImageResource(R.drawable.ic_signup_couple_normal);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list as well as an empty one.
        return userProfileItemList != null && userProfileItemList.size() > 0 ? userProfileItemList.size() : 0;
    }

    public class ItemViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        private SimpleDraweeView sdvPhoto;

        @BindViewById
        public TextView tvBasicInfo;

        @BindViewById
        public TextView tvLocation;

        @BindViewById
        public ImageView ivGender;

        @BindViewById
        public ImageView ivLiked;

        public UserProfileItemBean userProfileItemBean;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @OnClickEvent(ids = {"lnlRootView", "ivLiked", "btnMessage"})
        public void onClickEvent(View v) {
            // When ViewUtils.isFastClick reports a rapid repeat, the click is dropped, so one
            // burst of taps cannot start two requests or two screens.
            if (!ViewUtils.isFastClick()) {
                int id = v.getId();
                if (id == R.id.lnlRootView) {
                    IntentUtils.toUserProfile(mContext, userProfileItemBean);
                } else if (id == R.id.ivLiked) {
                    doUserLike();
                } else if (id == R.id.btnMessage) {
                    IntentUtils.toChat(mContext, userProfileItemBean);
                }
            }
        }

        private void doUserLike() {

            // Captures the current bean because the holder may be rebound to another user before
            // the response arrives.
            final UserProfileItemBean likedBean = userProfileItemBean;
            // Sends the like with an empty second argument; the result is a MatchBean describing
            // the other side.
            Call<MatchBean> likeCall = RestClient.meetAction(likedBean.getUsr_id(), "");
            likeCall.enqueue(new CustomCallBack<MatchBean>() {
                @Override
                public void onSuccess(Call call, MatchBean response) {
                    // The bean itself is updated even if the row has scrolled away, so the next
                    // bind of this user shows the liked state.
                    likedBean.setI_like(1);
                    // The icon is changed only if this holder still shows the same bean; otherwise
                    // the callback would mark an unrelated row as liked.
                    if (userProfileItemBean == likedBean) {
                        ivLiked.setImageResource(R.drawable.ic_browse_like_activity);
                        ivLiked.setEnabled(false);
                    }
                    // A like_me of "1" means the other user already liked back. The bean is then
                    // marked mutual, the match dialog is shown and a LetsMeetMatchEvent is posted
                    // on the default EventBus.
                    if ("1".equals(likedBean.getLike_me())) {
                        likedBean.setMutually_like(1);
                        mMatchDialog = new LetsMeetMatchDialog(mContext, likedBean, true);
                        mMatchDialog.show();
                        mMatchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                mMatchDialog = null;
                            }
                        });
                        EventBus.getDefault().post(new LetsMeetMatchEvent(likedBean.getUsr_id()));
                    }

                    // Posted on every successful like, mutual or not, with true as the liked flag.
                    UserLikeEvent event = new UserLikeEvent(likedBean.getUsr_id(), true);
                    EventUtils.post(event);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    // Error code "401" opens the upload-photo dialog instead of a toast, with a
                    // bundle that sets the caller code, the no-description flag and the center
                    // flag. Any other error shows the server's errmsg.
                    if ("401".equals(errorBean.getErrcode())) {
                        Bundle uploadPhotoData = new Bundle();
                        uploadPhotoData.putInt("ImageSelectorCallFrom", 2);
                        uploadPhotoData.putBoolean("UploadPhotoWithoutDesc", true);
                        uploadPhotoData.putBoolean("needshowcenter", true);
                        UploadPhotoUtil.showUploadPhotoDialog(mContext, uploadPhotoData);
                    } else {
                        ToastUtils.textToast(errorBean.errmsg);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // The base callback runs first, then a toast whose text depends on the
                    // device's connection state.
                    super.onFailure(call, t);
                    showNetWorkTip();
                }
            });
        }

        private void showNetWorkTip() {
            // With a network present, network_offline is shown against the adapter's context;
            // without one, network_offline_msg is shown against the application context.
            if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                ToastUtils.textToastOnce(mContext, R.string.network_offline);
            } else {
                ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
            }
        }

    }

}
