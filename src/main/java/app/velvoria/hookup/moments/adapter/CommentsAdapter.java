/*
 * Shows the comments on one moment as RecyclerView rows, each with the commenter's avatar, name, a
 * region and gender line, and a comment text split into two tappable parts. onCreateViewHolder
 * inflates a row into an ItemViewHolder. onBindViewHolder stores the comment on that holder,
 * builds the two-part text, picks an avatar source and hands the region and gender line to
 * initAgeAndRegionData. The holder's @OnClickEvent methods read the comment stored at bind time,
 * and the row click goes through openDetail. getItemCount caps the rows when a positive limit was
 * given.
 */
package app.velvoria.hookup.moments.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.ActivityItemBean;
import app.velvoria.hookup.lib.bean.MomentCommentBean;
import app.velvoria.hookup.lib.bean.PictureBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;
import app.velvoria.hookup.lib.config.IntentExtraDataKeyConfig;
import app.velvoria.hookup.lib.mustache.LocationDao;
import app.velvoria.hookup.lib.manager.PhotoLoader;
import app.velvoria.hookup.lib.mustache.manager.MustacheManager;
import app.velvoria.hookup.lib.utils.ActivityUtils;
import app.velvoria.hookup.lib.utils.IntentUtils;
import app.velvoria.hookup.lib.utils.StringUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.view.NoLineSpan;
import app.velvoria.hookup.lib.viewholder.RecycleBaseViewHolder;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.moments.R;
import app.velvoria.hookup.moments.activity.DetailActivity;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter implements IntentExtraDataKeyConfig {

    protected Context mContext;
    protected List<MomentCommentBean> commentList;
    /**
     * Maximum number of rows to show; zero or a negative value shows the whole list (see
     * getItemCount).
     */
    protected int limitCommentCnt;
    /**
     * The moment these comments belong to; both the comment-text span and openDetail put it in the
     * Bundle sent to DetailActivity.
     */
    protected ActivityItemBean activityBean;

    public CommentsAdapter(Context context, ActivityItemBean activityBean, List<MomentCommentBean> list, int limitCommentCnt) {
        this.mContext = context;
        this.activityBean = activityBean;
        this.commentList = list;
        this.limitCommentCnt = limitCommentCnt;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout's root layout params, so full width is set
        // explicitly on the next lines.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_activity_comment, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(lp);
        ItemViewHolder itemViewHolder = new ItemViewHolder(rootView);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder viewHolder = (ItemViewHolder) holder;

        // position is always below getItemCount, so with a limit only the first limitCommentCnt
        // comments are ever read.
        final MomentCommentBean commentBean = commentList.get(position);
        viewHolder.mMomentCommentBean = commentBean;
        final String username = viewHolder.mMomentCommentBean.getUser_item().getUsername();
        final String userid = viewHolder.mMomentCommentBean.getUser_item().getUsr_id();
        final PictureBean pictureBean = viewHolder.mMomentCommentBean.getUser_item().getPicture();
        final String gender = viewHolder.mMomentCommentBean.getUser_item().getGender();
        final String age = viewHolder.mMomentCommentBean.getUser_item().getAge();
        // These lengths set the span boundaries below; a null or empty name or age counts as 0.
        int userNameLen = TextUtils.isEmpty(username) ? 0 : username.length();
        int ageLen = TextUtils.isEmpty(age) ? 0 : age.length();
        // 入口一：用户名和年龄区域，去查看用户资料
        viewHolder.spannableComment = new SpannableString(username + ", " + age + ": " + commentBean.getText());
        // Worked example: username "Ann", age "25", text "hi" gives "Ann, 25: hi". This first span
        // runs from 0 to 3+2+3 = 8 (exclusive), covering "Ann, 25:".
        viewHolder.spannableComment.setSpan(new NoLineSpan() {
            @Override
            public void onClick(View view) {
                UserProfileItemBean itemBean = new UserProfileItemBean();
                itemBean.setUsername(username);
                itemBean.setUsr_id(userid);
                itemBean.setPicture(pictureBean);
                itemBean.setGender(gender);
                itemBean.setCountry(commentBean.getUser_item().getCountry());
                itemBean.setCity(commentBean.getUser_item().getCity());
                itemBean.setState(commentBean.getUser_item().getState());
                itemBean.setAge(commentBean.getUser_item().getAge());
                IntentUtils.toUserProfile(mContext, itemBean);
                // When the commenter is the signed-in user, the profile is opened and the hosting
                // screen is then finished; the cast requires mContext to be a DetailActivity in
                // that case.
                if (App.getSignedInUser().getUsr_id().equals(itemBean.getUsr_id())) {
                    DetailActivity detailActivity = (DetailActivity) mContext;
                    detailActivity.finish();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ViewUtils.getColor(R.color.text_theme));//设置超链接文本颜色
                ds.setUnderlineText(false);//设置是否显示下划线
            }
        }, 0, userNameLen + ageLen + 3, 256);

        // 入口二： 评论文本区域，去查看 comment 所在动态的全部评论
        viewHolder.spannableComment.setSpan(new NoLineSpan() {
            @Override
            public void onClick(View view) {
                // With the example above, this second span starts at 3+2+4 = 9, so only "hi" is
                // tappable and the space at index 8 belongs to neither span.
                // FLAG_ACTIVITY_SINGLE_TOP makes an existing DetailActivity on top of the task
                // receive the intent instead of stacking a new one.
                Bundle bd = new Bundle();
                bd.putSerializable("activity_item_bean", activityBean);
                bd.putBoolean("show_comments", true);
                ActivityUtils.getInstance().switchActivity(mContext, DetailActivity.class, bd, Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ViewUtils.getColor(R.color.text_gray));//设置超链接文本颜色
                ds.setUnderlineText(false);//设置是否显示下划线
            }
        }, userNameLen + ageLen + 4, viewHolder.spannableComment.length(), 256);

        //头像圆角
        RoundingParams roundingParams = new RoundingParams();
        // A new circular hierarchy is built on every bind, so a recycled avatar view never keeps
        // an older hierarchy.
        roundingParams.setRoundAsCircle(true);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mContext.getResources());
        GenericDraweeHierarchy hierarchy = builder.build();
        hierarchy.setRoundingParams(roundingParams);
        viewHolder.ivAvatar.setHierarchy(hierarchy);
        //头像
        if (commentBean.getUser_item().getUsr_id().equals(App.getSignedInUser().getUsr_id())) {
            // The user's own comments use their own avatar; other commenters get their picture, or
            // a gender-based default when they have none, both adjusted by the comment's
            // hidden-profile value.
            PhotoLoader.setMyAvatar(viewHolder.ivAvatar);
        } else if (pictureBean != null) {
            PhotoLoader.setUserAvatar(viewHolder.ivAvatar, commentBean.getUser_item().getGender(), commentBean.getProfileHidden(), pictureBean);
        } else {
            PhotoLoader.setDefaultAvatar(viewHolder.ivAvatar, commentBean.getUser_item().getGender(), commentBean.getProfileHidden());
        }
        // 姓名
        viewHolder.tvName.setText(username);
        // 地址，性别
        initAgeAndRegionData(viewHolder.tvAgeAndRegion, viewHolder.ivGender, commentBean);
        // 评论文本: the name and age open the profile, the text opens the moment.
        viewHolder.tvComment.setText(viewHolder.spannableComment);
        // Without LinkMovementMethod the TextView would not pass taps to the spans' onClick
        // methods.
        viewHolder.tvComment.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The icon is made visible before matching; if the gender matches none of the three checks, it
     * keeps whatever image the recycled view already had.
     */
    private void showGender(String gender, ImageView ivGender) {
        ivGender.setVisibility(View.VISIBLE);
        final MustacheManager.MustacheGender genderMustache = MustacheManager.getInstance().getGender();
        if (genderMustache.isMale(gender)) {
            ivGender.setImageResource(R.drawable.ic_signup_male_normal);
        } else if (genderMustache.isFemale(gender)) {
            ivGender.setImageResource(R.drawable.ic_signup_female_normal);
        } else if (genderMustache.isCouple(gender)) {
            ivGender.setImageResource(R.drawable.ic_signup_couple_normal);
        }
    }

    /**
     * For the signed-in user's own comment, the line is built from the signed-in profile. For
     * other commenters it comes from the comment's user item, but only when hide_profile is 0; any
     * other value clears and hides the line. In both visible cases an empty gender hides the icon.
     */
    protected void initAgeAndRegionData(TextView tvAgeAndRegion, ImageView ivGender, MomentCommentBean commentBean) {
        String city = "";
        if (commentBean.getUser_item().getUsr_id().equals(App.getSignedInUser().getUsr_id())) {
            // city stays "" unless the complete profile info and its account are both present.
            if (App.getSignedInUser() != null && App.getSignedInUser().getComplete_profile_info() != null && App.getSignedInUser().getComplete_profile_info().getAccount() != null) {
                city = App.getSignedInUser().getComplete_profile_info().getAccount().getCity();
            }
            // The state short name is preferred, and the full state name is used when it is empty.
            String address = StringUtils.getAddressString(App.getSignedInUser().getCountry_name(), TextUtils.isEmpty(App.getSignedInUser().getState_short_name()) ? App.getSignedInUser().getState_name() : App.getSignedInUser().getState_short_name(), city);
            if (TextUtils.isEmpty(App.getSignedInUser().getGender())) {
                tvAgeAndRegion.setText(address);
                ivGender.setVisibility(View.GONE);
            } else {
                tvAgeAndRegion.setText(address);
                showGender(App.getSignedInUser().getGender(), ivGender);
            }
            tvAgeAndRegion.setVisibility(View.VISIBLE);
        } else {
            if (commentBean.getHide_profile() == 0) {
                String address = StringUtils.getAddressString(commentBean.getUser_item().getCountry(), commentBean.getUser_item().getState(), commentBean.getUser_item().getCity());
                if (TextUtils.isEmpty(commentBean.getUser_item().getGender())) {
                    tvAgeAndRegion.setText(address);
                    ivGender.setVisibility(View.GONE);
                } else {
                    tvAgeAndRegion.setText(address);
                    showGender(commentBean.getUser_item().getGender(), ivGender);
                }
                tvAgeAndRegion.setVisibility(View.VISIBLE);
            } else {
                tvAgeAndRegion.setText("");
                tvAgeAndRegion.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // 有数量限制
        if (limitCommentCnt > 0) {
            // Example: limit 3 with 10 comments gives 3 rows, with 2 comments gives 2, and a null
            // list gives 0.
            return commentList == null ? 0 : commentList.size() > limitCommentCnt ? limitCommentCnt : commentList.size();
        } else {
            return commentList == null ? 0 : commentList.size();
        }
    }

    public class ItemViewHolder extends RecycleBaseViewHolder {

        /**
         * Reset on every bind, so both click handlers below act on the comment the row currently
         * shows.
         */
        public MomentCommentBean mMomentCommentBean;

        @BindViewById(id = "ivAvatar")
        public SimpleDraweeView ivAvatar;
        @BindViewById
        public TextView tvName;
        @BindViewById
        public ImageView ivGender;
        @BindViewById(id = "tvAgeAndRegion")
        public TextView tvAgeAndRegion;
        @BindViewById(id = "tvComment")
        public TextView tvComment;
        @BindViewById(id = "lnlCommentRootView")
        public LinearLayout lnlCommentRootView;

        public LocationDao locationDao = new LocationDao(mContext);

        /**
         * Rebuilt on each bind in onBindViewHolder.
         */
        public SpannableString spannableComment;

        public ItemViewHolder(View view) {
            super(view);
        }

        /**
         * A tap anywhere on the row opens the whole moment through the outer openDetail.
         */
        @OnClickEvent(ids = {"lnlCommentRootView"})
        public void openDetail(View v) {
            CommentsAdapter.this.openDetail();
        }

        // 点击用户头像或用户名的事件
        @OnClickEvent(ids = {"ivAvatar", "tvName", "tvNameDetail"})
        public void openUserprofile(View v) {
            // Unlike the name span in onBindViewHolder, this copies no picture, passes true as the
            // extra argument and never finishes the current screen.
            UserProfileItemBean itemBean = new UserProfileItemBean();
            itemBean.setUsername(mMomentCommentBean.getUser_item().getUsername());
            itemBean.setUsr_id(mMomentCommentBean.getUser_item().getUsr_id());
            itemBean.setGender(mMomentCommentBean.getUser_item().getGender());
            itemBean.setCountry(mMomentCommentBean.getUser_item().getCountry());
            itemBean.setCity(mMomentCommentBean.getUser_item().getCity());
            itemBean.setState(mMomentCommentBean.getUser_item().getState());
            itemBean.setAge(mMomentCommentBean.getUser_item().getAge());
            IntentUtils.toUserProfile(mContext, itemBean, true);
        }

    }

    /**
     * Opens the moment in DetailActivity with open_keyboard set to false, again using SINGLE_TOP
     * to reuse an existing detail screen that is on top.
     */
    public void openDetail() {
        Bundle bd = new Bundle();
        bd.putSerializable("activity_item_bean", activityBean);
        bd.putBoolean("open_keyboard", false);
        ActivityUtils.getInstance().switchActivity(mContext, DetailActivity.class, bd, Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

}
