/*
 * A RecyclerView adapter for a list of user profiles. Each row shows an unseen red dot, the
 * avatar, the username, an "age, gender · location" line and an optional disability line. The wink
 * button uses an optimistic update: the bean and icon are marked winked first, and a popup sends
 * the wink, with its error callbacks rolling that state back. Rows also get chat, click-to-profile
 * and long-click handlers, and a day label is carried from row to row through each bean's time
 * string. setContentView must be called before a wink is tapped, because the popup is anchored on
 * that view.
 */
package app.velvoria.hookup.spark.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;
import app.velvoria.hookup.lib.callback.WinkCallback;
import app.velvoria.hookup.lib.manager.PhotoLoader;
import app.velvoria.hookup.lib.mustache.manager.MustacheManager;
import app.velvoria.hookup.lib.utils.CustomAlertDialogUtil;
import app.velvoria.hookup.lib.utils.DateUtils;
import app.velvoria.hookup.lib.utils.IntentUtils;
import app.velvoria.hookup.lib.utils.StringUtils;
import app.velvoria.hookup.lib.utils.ToastUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.widget.WinkPopWindow;
import app.velvoria.hookup.spark.R;

import java.util.List;

public class LetsmeetLastRoundAdapter extends RecyclerView.Adapter<LetsmeetMatchesItemViewHolder> {
    public static final int LIST_TYPE_LIKE_YOU = 2;
    public static final int LIST_TYPE_YOU_LIKE = 1;

    private OnRecyclerViewListener onRecyclerViewListener;
    private List<UserProfileItemBean> mListBean;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private WinkPopWindow mWinkPopWindow;
    private View mContentView;
    /**
     * The separator string from resources with a space on each side, placed between the age/gender
     * part and the location.
     */
    private String DOT;
    /**
     * The list type is stored from the constructor; onBindViewHolder never reads it.
     */
    private int listType = -1;

    public LetsmeetLastRoundAdapter(Context context, List<UserProfileItemBean> data,
                              Boolean hasCard, Boolean showRightHeart, int type) {
        this.mContext = context;
        mListBean = data;
        this.listType = type;
        mLayoutInflater = LayoutInflater.from(mContext);
        DOT = " " + mContext.getResources().getString(R.string.dot) + " ";
    }

    public void setContentView(View view) {
        this.mContentView = view;
    }

    @Override
    public LetsmeetMatchesItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View rootView = mLayoutInflater.inflate(R.layout.favorite_list_item_view, viewGroup, false);
        LetsmeetMatchesItemViewHolder vh = new LetsmeetMatchesItemViewHolder(rootView);

        return vh;
    }

    @Override
    public void onBindViewHolder(final LetsmeetMatchesItemViewHolder holder, final int index) {
        final int position = index;
        final UserProfileItemBean data = mListBean.get(position);

        if (!data.isSeen()) {
            holder.mRedpoint.setVisibility(View.VISIBLE);
        } else {
            holder.mRedpoint.setVisibility(View.GONE);
        }
        // The row position is stored as the avatar view's tag. The avatar loader is also given the
        // hidden-profile flag.
        holder.mHeadImg.setTag(position);
        holder.mLinearLayoutPhoto.setVisibility(View.GONE);
        PhotoLoader.setUserAvatar(holder.mHeadImg, data.getGender(), data.getProfileHidden(), data.getPicture());

        holder.mLinearLayoutGolden.setVisibility(View.VISIBLE);
        holder.mBasicInfoTextGolden.setText(data.getUsername());
        StringBuilder stringBuilder = new StringBuilder();
        // Country, state and city are combined into one location string. Whether it is empty
        // decides if the second info line is filled.
        String address = StringUtils.getAddressString(data.getCountry(), data.getState(), data.getCity());
        stringBuilder.append(address);

        boolean hiddenProfile = data.getProfileHidden();
        if (hiddenProfile) {
            holder.mBasicInfo2TextGolden.setText("");
            holder.mBasicInfo2TextGolden.setVisibility(View.GONE);
        } else {
            // The second line is filled only when both age and location are non-empty, e.g. "25,
            // <gender><DOT><location>". The gender part is dropped when the mustache lookup
            // returns an empty string. Otherwise the text is cleared.
            if (!TextUtils.isEmpty(data.getAge()) && (!TextUtils.isEmpty(stringBuilder.toString()))) {
                String genderStr = MustacheManager.getInstance().getGender().getSourceData(data.getGender(), "");
                if (!TextUtils.isEmpty(genderStr)) {
                    holder.mBasicInfo2TextGolden.setText(data.getAge() + ", " + genderStr + DOT + stringBuilder.toString());
                } else {
                    holder.mBasicInfo2TextGolden.setText(data.getAge() +  DOT + stringBuilder.toString());
                }
                holder.mBasicInfo2TextGolden.setVisibility(View.VISIBLE);
            } else {
                holder.mBasicInfo2TextGolden.setText("");
            }
        }
        holder.mPhotoTextGolden.setText(data.getNumberofpictures());

        // The disability line appears only when the resource flag is on and the profile is not
        // hidden. It is hidden again if the lookup for the user's disability value yields an empty
        // string.
        if (mContext.getResources().getBoolean(R.bool.profile_living_with) && !data.getProfileHidden()) {
            holder.mLivingWithText.setVisibility(View.VISIBLE);
            String livingWith = MustacheManager.getInstance().getDisability().getData(data.getDisability(), 0, "");
            if (TextUtils.isEmpty(livingWith)) {
                holder.mLivingWithText.setVisibility(View.GONE);
            }
            holder.mLivingWithText.setText(livingWith);
        } else {
            holder.mLivingWithText.setVisibility(View.GONE);
        }

        //hide wink logo if user has no personal info.
        if (data.getProfileHidden()) {
            holder.mImageViewWink.setVisibility(View.GONE);
        } else {
            holder.mImageViewWink.setVisibility(View.VISIBLE);
        }
        if (data.isWinked()) {
            holder.mImageViewWink.setSelected(true);
        } else {
            holder.mImageViewWink.setSelected(false);
        }
        holder.mImageViewWink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A wink already recorded on the bean only shows a toast; no request is sent.
                if (data.isWinked()) {
                    //already send
                    ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
                } else {
                    // The bean and icon switch to the winked state before any server reply. The
                    // callbacks below undo this for error code "97", error code "99" and network
                    // errors. Any other error code leaves the wink marked.
                    data.setIsWinked();
                    holder.mImageViewWink.setSelected(true);
                    Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.heartbeat);
                    holder.mImageViewWink.startAnimation(anim);
                    App app = App.getInstance();
                    // The popup is created only when the app holds at least one wink message. With
                    // a null or empty list, the bean stays marked winked and nothing is sent.
                    if (app.winkMessageList != null && app.winkMessageList.size() > 0) {
                        mWinkPopWindow = new WinkPopWindow(mContext, app.winkMessageList, data,
                                new WinkCallback() {
                                    @Override
                                    public void onSuccess() {

                                    }
                                    @Override
                                    public void onError(BaseBean baseBean) {
                                        if (baseBean.getErrcode().equals("97")) {
                                            //97 missing personal info.
                                            data.setUnWinked();
                                            holder.mImageViewWink.setSelected(false);
                                            CustomAlertDialogUtil.getOpenProfileDialog(mContext,
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // After the user agrees to open their profile, this
                                                            // re-clicks the wink icon. The bean was unwinked
                                                            // just above, so the click takes the sending branch
                                                            // again.
                                                            holder.mImageViewWink.callOnClick();
                                                        }
                                                    }).setMsg(R.string.open_profile_to_use_feature).show();
                                        } else if (baseBean.getErrcode().equals("99")) {
                                            data.setUnWinked();
                                            holder.mImageViewWink.setSelected(false);
                                            ToastUtils.textToast(App.getInstance(), baseBean.getErrmsg(), Toast.LENGTH_LONG);
                                        }
                                    }
                                    @Override
                                    public void onNetworkError() {
                                        //wink network error
                                        data.setUnWinked();
                                        holder.mImageViewWink.setSelected(false);
                                    }
                                });
                        // mContentView comes from setContentView and serves as the anchor for
                        // centering the popup.
                        mWinkPopWindow.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
                    }
                }
            }
        });

        // 增加发送私信 按钮
        holder.mImageViewMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.toChat(mContext, data);
            }
        });

        // When the app-wide wink flag is off, the wink icon is hidden, overriding the
        // hidden-profile check above.
        if (!mContext.getResources().getBoolean(R.bool.app_show_wink)) {
            holder.mImageViewWink.setVisibility(View.GONE);
        }

        // A row with an added date gets its day label from DateUtils.getWeekDay. A row without one
        // copies the previous bean's time string, so consecutive undated rows join the same group.
        // This copy depends on the previous row having been bound earlier; at position 0 the bean
        // keeps whatever time string it already had.
        if (!TextUtils.isEmpty(data.getAdded_date())) {
            data.setTimeStr(DateUtils.getWeekDay( data.getAdded_date()));
            showTime( holder.mMatchTime,  data, position);
        } else {
            if (position > 0) {
                data.setTimeStr( mListBean.get(position-1).getTimeStr() );
            }
            holder.mMatchTime.setVisibility(View.GONE);
        }
        // The match time view ends up hidden in both branches. The text from showTime is still
        // set, and the time strings are still propagated to the beans.
        holder.mMatchTime.setVisibility(View.GONE);

        final int finalPosition = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are ignored. An accepted tap clears the red dot, marks the
                // bean seen in memory and opens the profile of the bean at this position.
                if (!ViewUtils.isFastClick()) {
                    holder.mRedpoint.setVisibility(View.GONE);
                    data.setSeen(true);
                    IntentUtils.toUserProfile(mContext,mListBean.get(finalPosition));
                }
            }
        });

        // The long-click handler is attached only when a listener is already set at bind time. It
        // forwards the bound position and returns the listener's result as the consumed flag.
        if (onRecyclerViewListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return onRecyclerViewListener.onItemLongClick(position);
                }
            });
        }

        // A chatted value of 1 selects the message icon; any other value clears it.
        if (mListBean.get(index).getIs_chatted() == 1) {
            holder.mImageViewMessage.setSelected(true);
        } else {
            holder.mImageViewMessage.setSelected(false);
        }

        //Hide wink button and chat button in last round interest list
        holder.mImageViewWink.setVisibility(View.GONE);
        holder.mImageViewMessage.setVisibility(View.GONE);
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position, so it shifts whenever the list changes.
        return position;
    }

    public UserProfileItemBean getItem(int index){
        return mListBean.get(index);
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null, since its size is read directly.
        return mListBean.size();
    }

    /**
     * The day label is shown for the first row, or when it differs from the previous row's. For
     * example, time strings "Mon", "Mon", "Tue" give visible, hidden, visible.
     */
    private void showTime(TextView mTextViewVisitTime, UserProfileItemBean data, int position) {
        mTextViewVisitTime.setText(data.getTimeStr());
        if (position == 0 || !data.getTimeStr().equals( getItem(position-1).getTimeStr())) {
            mTextViewVisitTime.setVisibility(View.VISIBLE);
        } else {
            mTextViewVisitTime.setVisibility(View.GONE);
        }
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }


    /**
     * Only onItemLongClick is called by this adapter, from the long-click handler set in
     * onBindViewHolder.
     */
    public interface OnRecyclerViewListener {
        void onItemClick(int position);
        boolean onItemLongClick(int position);
    }
}
