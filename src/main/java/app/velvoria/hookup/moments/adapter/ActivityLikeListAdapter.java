/*
 * Lists the users who liked a moment. Each row shows an avatar, the user name, an "age, gender ·
 * region" line and a badge, and tapping a row opens that user's profile. The signed-in user's row
 * uses the user's own avatar, region and gender, and the hidden flag is ignored for that row. For
 * other users, a non-zero hidden flag removes the region line and shows a default avatar.
 */
package app.velvoria.hookup.moments.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.MomentLikeBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;
import app.velvoria.hookup.lib.mustache.LocationDao;
import app.velvoria.hookup.lib.manager.PhotoLoader;
import app.velvoria.hookup.lib.mustache.manager.MustacheManager;
import app.velvoria.hookup.lib.utils.IntentUtils;
import app.velvoria.hookup.lib.utils.StringUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewholder.RecycleBaseViewHolder;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.moments.R;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ActivityLikeListAdapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this empty list with the caller's list reference. Later changes the
     * caller makes to that list show up after a notify.
     */
    protected List<MomentLikeBean> likeBeanList = new ArrayList<>();
    protected LayoutInflater mLayoutInflater;
    private Context mContext;

    public ActivityLikeListAdapter(Context context, List<MomentLikeBean> list) {
        this.mContext = context;
        this.likeBeanList = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so full-width, wrap-content params are set on it
        // by hand.
        View view = this.mLayoutInflater.inflate(R.layout.activity_item_like_list, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        MomentLikeBean momentLikeBean = likeBeanList.get(position);
        holder.mMomentLikeBean = momentLikeBean;

        // Age is read once because all three visible text formats begin with it.
        String age = holder.mMomentLikeBean.getUser_item().getAge();

        // The current user's row takes its region from getMyBaseRegion and its gender from
        // App.getSignedInUser, not from the bean, and ignores the hidden flag.
        if(momentLikeBean.getUser_item().getUsr_id().equals(App.getSignedInUser().getUsr_id())) {
            holder.tvAgeAndRegion.setVisibility(View.VISIBLE);
            String address = StringUtils.getMyBaseRegion();
            if(TextUtils.isEmpty(App.getSignedInUser().getGender())){
                // With no gender, the text reads like "25 · region". Otherwise the gender code is
                // mapped to a label (default "") and the text reads like "25, label · region".
                holder.tvAgeAndRegion.setText(age + " · " + address);
            }else{
                String gender = MustacheManager.getInstance().getGender().getData(App.getSignedInUser().getGender(), "");
                holder.tvAgeAndRegion.setText(age + ", " + gender + " · " + address);
            }
        }else{
            if (momentLikeBean.getUser_item().getIs_profile_hidden() == 0) {
                // Visibility is set back to VISIBLE because a recycled row may have been hidden
                // for a previous hidden profile.
                holder.tvAgeAndRegion.setVisibility(View.VISIBLE);
                String address = StringUtils.getAddressString(momentLikeBean.getUser_item().getCountry(), momentLikeBean.getUser_item().getState(), momentLikeBean.getUser_item().getCity());
                if (TextUtils.isEmpty(momentLikeBean.getUser_item().getGender())) {
                    holder.tvAgeAndRegion.setText(age + " · " + address);
                } else {
                    String gender = MustacheManager.getInstance().getGender().getData(momentLikeBean.getUser_item().getGender(), "");
                    holder.tvAgeAndRegion.setText(age + ", " + gender + " · " + address);
                }
            } else {
                // The text is cleared as well as hidden so that a recycled row carries no old
                // text.
                holder.tvAgeAndRegion.setText("");
                holder.tvAgeAndRegion.setVisibility(View.GONE);
            }
        }


        holder.tvUserName.setText(momentLikeBean.getUser_item().getUsername());
        // The badge shows for any isGuest value other than exactly "1", including null.
        if (!"1".equals(momentLikeBean.getUser_item().getIsGuest())) {
            holder.ivGold.setVisibility(View.VISIBLE);
        } else {
            holder.ivGold.setVisibility(View.GONE);
        }

        // The avatar follows the same three-way split as the text, in the same order: own avatar
        // first, then the visible profile picture, then the default.
        if(momentLikeBean.getUser_item().getUsr_id().equals(App.getSignedInUser().getUsr_id())) {
            PhotoLoader.setMyAvatar(holder.ivHeader);
        } else if (momentLikeBean.getUser_item().getIs_profile_hidden() == 0) {
            PhotoLoader.setUserAvatar(holder.ivHeader, momentLikeBean.getUser_item().getGender(), momentLikeBean.getUser_item().getPicture());
        } else {
            PhotoLoader.setDefaultAvatar(holder.ivHeader, null, true);
        }
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getItemCount() {
        return this.likeBeanList.size();
    }

    public class ViewHolder extends RecycleBaseViewHolder {
        @BindViewById(id = "ivHeader")
        public SimpleDraweeView ivHeader;
        @BindViewById(id = "tvUserName")
        public TextView tvUserName;
        @BindViewById(id = "tvAgeAndRegion")
        public TextView tvAgeAndRegion;
        @BindViewById
        public ImageView ivGold;
        public MomentLikeBean mMomentLikeBean;
        /**
         * Each holder creates its own LocationDao from the outer adapter's context.
         */
        public LocationDao locationDao = new LocationDao(mContext);

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * mMomentLikeBean is null until the holder is first bound, so an earlier tap does nothing.
         * isFastClick drops repeated taps.
         */
        @OnClickEvent(ids = "lnlRootView")
        public void onItemClick(View view) {
            if (mMomentLikeBean == null) {
                return;
            }

            if (!ViewUtils.isFastClick()) {
                // Only name, id, picture and gender are copied into the bean passed to the profile
                // screen.
                UserProfileItemBean itemBean = new UserProfileItemBean();
                itemBean.setUsername(mMomentLikeBean.getUser_item().getUsername());
                itemBean.setUsr_id(mMomentLikeBean.getUser_item().getUsr_id());
                itemBean.setPicture(mMomentLikeBean.getUser_item().getPicture());
                itemBean.setGender(mMomentLikeBean.getUser_item().getGender());

                IntentUtils.toUserProfile(mContext, itemBean);
            }
        }
    }
}
