/*
 * Binds each row of the conversation list. A row shows the other user's name and avatar, the
 * unread count, a preview of the last message, its time, a blocked background, a failed-send
 * marker and a favorite star. An optional header view takes position 0. The two-argument
 * onBindViewHolder skips the header, attaches the click listeners, resolves the IMUser and hands
 * off to the three-argument overload. When a regular user's age and location text would be empty,
 * requestUserInfo fetches the profile over the network and saves it through a separate MessageDao.
 * requestUserInfoHashMap tracks pending calls by user id, so repeated binds of a row don't start a
 * second request while one is pending.
 */
package app.velvoria.hookup.message.singlechat.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.message.UserInfoXMPPBean;
import app.velvoria.hookup.lib.constant.im.MsgType;
import app.velvoria.hookup.lib.constant.im.UserType;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.lib.manager.PhotoLoader;
import app.velvoria.hookup.lib.mustache.manager.MustacheManager;
import app.velvoria.hookup.lib.utils.LibIMUtils;
import app.velvoria.hookup.lib.utils.StringUtils;
import app.velvoria.hookup.lib.utils.TimeUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.widget.CustomTextView;
import app.velvoria.hookup.message.R;
import app.velvoria.hookup.message.adapter.BaseRealmAdapter;
import app.velvoria.hookup.message.db.MessageDao;
import app.velvoria.hookup.message.model.IMUser;
import app.velvoria.hookup.message.model.Msg;
import app.velvoria.hookup.message.util.IMTool;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;

public class ConversationAdapter extends ConversationBaseAdapter {

    /**
     * Same value as the base class constant, so the type returned by the inherited getItemViewType
     * matches either one.
     */
    public static final int TYPE_HEADER = 0;//header

    /**
     * Keys are user ids and values are the enqueued Retrofit calls. An entry exists from just
     * after enqueue until a callback removes it.
     */
    private ConcurrentHashMap<Integer, Object> requestUserInfoHashMap = new ConcurrentHashMap<Integer, Object>();

    public ConversationAdapter(Context context, MessageDao messageDao, List<IMUser> datas) {
        super(context, messageDao, datas);
    }

    @Override
    public BaseRealmAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRealmAdapter.BaseViewHolder holder = null;
        // The headerView check means a header type with no header view set falls back to inflating
        // a normal conversation row.
        if (viewType == TYPE_HEADER && headerView != null) {
            // Full width and wrapped height, so the header spans the list like the rows below it.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headerView.setLayoutParams(lp);
            holder = new TipHolder(headerView);
        } else {
            holder = new ConversationBaseAdapter.ChildViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_conversion, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row has no IMUser behind it, so nothing is bound and no listeners are
        // attached.
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        if (mListener != null) {
            // The position is stored as the view's tag, so the click and long-click handlers this
            // adapter provides can tell which row was touched.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
            holder.itemView.setOnLongClickListener(this);
        }
        // getItem subtracts one when a header is present, so position 1 maps to data index 0.
        IMUser item = getItem(position);
        onBindViewHolder(holder, item, position);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder baseHolder, IMUser imUser, int position) {
        ChildViewHolder textViewHolder = (ChildViewHolder) baseHolder;
        showUnreadNum(textViewHolder, imUser);

        // Only the block flag "1" gives the blocked background. Anything else, including null,
        // resets it to transparent, so a recycled view never keeps the old background.
        if ("1".equals(imUser.getBlock_by_me())) {
            textViewHolder.lnlContentView.setBackgroundResource(R.drawable.blocked_messages_list);
        } else {
            textViewHolder.lnlContentView.setBackgroundResource(R.color.transparent);
        }

        // The failed marker applies only to the user's own last message with an app message id.
        // The stored Msg is looked up, and a send state of -2 or 2006 shows the marker. Any other
        // state, or no stored message, hides it.
        if ("1".equals(imUser.getIs_from_me()) && !TextUtils.isEmpty(imUser.getAppmessageid())) {
            Msg msg = messageDao.getOldMsgByAppMessageId(imUser.getAppmessageid());
            if (msg != null && (-2 == msg.getSendState() || 2006 == msg.getSendState())) {
                textViewHolder.ivFailed.setVisibility(View.VISIBLE);
            } else {
                textViewHolder.ivFailed.setVisibility(View.GONE);
            }
        } else {
            textViewHolder.ivFailed.setVisibility(View.GONE);
        }

        textViewHolder.tvUsername.setText(imUser.getUsername());
        textViewHolder.sdvAvatar.setTag(imUser.getUserid());
        textViewHolder.sdvAvatar.setClickable(false);

        // The type comes from the username and a boolean resource flag. SUPPORT, LIVESUPPORT and
        // MMCOUNSELOR rows get a fixed avatar and a name from string resources, and never show the
        // favorite star.
        UserType userType = LibIMUtils.getImUserType(imUser.getUsername(), ViewUtils.getBoolean(R.bool.is_show_MMCounselor));

        if (userType == UserType.SUPPORT) {
            PhotoLoader.setImage(textViewHolder.sdvAvatar, R.drawable.support_avatar);
            textViewHolder.tvUsername.setText(R.string.Support);
            textViewHolder.ivFavority.setVisibility(View.GONE);
        } else if (userType == UserType.LIVESUPPORT) {
            PhotoLoader.setImage(textViewHolder.sdvAvatar, R.drawable.support_avatar);
            textViewHolder.tvUsername.setText(R.string.Live_Support);
            textViewHolder.ivFavority.setVisibility(View.GONE);
        } else if (userType == UserType.MMCOUNSELOR) {
            PhotoLoader.setImage(textViewHolder.sdvAvatar, R.drawable.mm_counselor_avatar);
            textViewHolder.tvUsername.setText(R.string.MM_Counselor);
            textViewHolder.ivFavority.setVisibility(View.GONE);
        } else {
            // Gender reaches the avatar loader only for an open profile. Otherwise it stays empty,
            // and the last argument passes true for a closed profile.
            String gender = "";
            if (imUser.isOpenProfile()) {
                gender = imUser.getGender();
            }
            PhotoLoader.setUserAvatar(textViewHolder.sdvAvatar, gender, imUser.getPhoto(), !imUser.isOpenProfile());

            // Every occurrence of "removed_" is deleted from the displayed name, so "removed_abc"
            // is shown as "abc".
            if (!TextUtils.isEmpty(imUser.getUsername()) && imUser.getUsername().contains("removed_")) {
                textViewHolder.tvUsername.setText(imUser.getUsername().replace("removed_", ""));
            } else {
                textViewHolder.tvUsername.setText(imUser.getUsername());
            }
        }

        if ("1".equals(imUser.getOnline())) {
            textViewHolder.ivOnline.setVisibility(View.GONE);
        } else {
            textViewHolder.ivOnline.setVisibility(View.GONE);
        }

        if (userType != UserType.SUPPORT && userType != UserType.LIVESUPPORT && userType != UserType.MMCOUNSELOR) {
            // A country equal to the signed-in user's own country is blanked before the address
            // text is built from country, state and city. When the IMUser has no country at all,
            // state and city are not used and the location stays empty.
            String selfCountry = App.getSignedInUser().getCountry_name();
            String countryName = "";
            if (!TextUtils.isEmpty(imUser.getCountry())) {
                if (imUser.getCountry().equals(selfCountry)) {
                    countryName = "";
                } else {
                    countryName = imUser.getCountry();
                }
                countryName = StringUtils.getAddressString(countryName, imUser.getState(), imUser.getCity());
            }

            String showTextAge = "";
            // The gender text is looked up from the Mustache gender data, with "" as the default.
            // With age 30 and gender text "x" the result is "30, x · ". Without gender text it is
            // "30 · ". A null age gives "".
            String gender_key = MustacheManager.getInstance().getGender().getData(imUser.getGender(), "");
            if (!TextUtils.isEmpty(gender_key)) {
                if (imUser.getAge() == null) {
                    showTextAge = "";
                } else {
                    showTextAge = imUser.getAge() + ", " + gender_key + " · ";
                }
            } else {
                if (imUser.getAge() == null) {
                    showTextAge = "";
                } else {
                    showTextAge = imUser.getAge() + " · ";
                }
            }
            // showAll is used here only as a test. When age and location are both empty, the
            // profile is fetched so a later bind has data.
            String showAll = showTextAge + countryName;

            if (TextUtils.isEmpty(showAll)) {
                requestUserInfo(imUser);
            }
            // The star is shown, and set to selected, only when IsFaved equals 1.
            if (imUser.getIsFaved() == 1) {
                textViewHolder.ivFavority.setVisibility(View.VISIBLE);
                textViewHolder.ivFavority.setSelected(true);
            } else {
                textViewHolder.ivFavority.setVisibility(View.GONE);
            }
        } else {
            textViewHolder.ivFavority.setVisibility(View.GONE);
        }

        // The time string is parsed as HTML. API 24 and above use the overload that takes a mode
        // flag, and older versions use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textViewHolder.tvTime.setText(Html.fromHtml(TimeUtils.transformTimeOutSide(imUser.getTime()), Html.FROM_HTML_MODE_LEGACY));
        } else {
            textViewHolder.tvTime.setText(Html.fromHtml(TimeUtils.transformTimeOutSide(imUser.getTime())));
        }

        // The preview is chosen by message type, and the "1" value of is_from_me selects the
        // sender-side wording. A wink from the other user shows its body when there is one,
        // otherwise a default wink text.
        if (MsgType.TYPE.WINK.toString().equals(imUser.getMessage_type())) {
            if ("1".equals(imUser.getIs_from_me())) {
                showMessageContent(ViewUtils.getString(R.string.wink_note_message, imUser.getUsername()), textViewHolder.tvMessage);
            } else {
                if (!TextUtils.isEmpty(imUser.getBody())) {
                    showMessageContent(imUser.getBody(), textViewHolder.tvMessage);
                } else {
                    showMessageContent(ViewUtils.getString(R.string.wink_message), textViewHolder.tvMessage);
                }
            }
        } else if (MsgType.TYPE.IMAGE.toString().equals(imUser.getMessage_type())) {
            if ("1".equals(imUser.getIs_from_me())) {
                showMessageContent(ViewUtils.getString(R.string.tips_send_photo), textViewHolder.tvMessage);
            } else {
                showMessageContent(ViewUtils.getString(R.string.tips_receive_photo), textViewHolder.tvMessage);
            }
        } else if (MsgType.TYPE.ALBUM_ACCEPT.toString().equals(imUser.getMessage_type())) {
            if ("1".equals(imUser.getIs_from_me())) {
                showMessageContent(ViewUtils.getString(R.string.message_request_private_photos, imUser.getUsername()), textViewHolder.tvMessage);
            } else {
                showMessageContent(ViewUtils.getString(R.string.message_received_private_photos, imUser.getUsername()), textViewHolder.tvMessage);
            }
        } else if (MsgType.TYPE.WINK_BEEN_DELETED.toString().equals(imUser.getMessage_type())) {
            // The username is put into the resource text with String.format.
            showMessageContent(String.format(ViewUtils.getString(R.string.wink_been_deleted_message), imUser.getUsername()), textViewHolder.tvMessage);
        } else if (MsgType.TYPE.RETRACTED.toString().equals(imUser.getMessage_type())) {
            if ("1".equals(imUser.getIs_from_me())) {
                showMessageContent(ViewUtils.getString(R.string.You_recall), textViewHolder.tvMessage);
            } else {
                showMessageContent(ViewUtils.getString(R.string.XXX_recall, imUser.getUsername()), textViewHolder.tvMessage);
            }
        } else {
            // For the special accounts only the first line of the body is previewed, and a null
            // body gives "". For other users the whole body is passed on.
            if (userType == UserType.SUPPORT || userType == UserType.LIVESUPPORT || userType == UserType.MMCOUNSELOR) {
                showMessageContent(imUser.getBody() != null ? imUser.getBody().split("\n")[0] : "", textViewHolder.tvMessage);
            } else {
                showMessageContent(imUser.getBody(), textViewHolder.tvMessage);
            }
        }
    }

    /**
     * A count of 0 or less hides the badge. Counts above 999 show "999+", so 1500 gives "999+" and
     * 12 gives "12".
     */
    public void showUnreadNum(ChildViewHolder textViewHolder, IMUser imUser) {
        textViewHolder.tvUnreadMessage.setText("+");
        int unReadNum = imUser.getNewMsgCount();
        textViewHolder.tvUnreadMessage.setVisibility(unReadNum > 0 ? View.VISIBLE : View.GONE);
        textViewHolder.tvUnreadMessage.setText((unReadNum > 999) ? "999+" : "" + unReadNum);
    }

    /**
     * Does nothing while an entry for this user id is in the map. Otherwise it copies the row's
     * IMUser, fills the copy from the server response, stamps the fetch time and saves it through
     * the new MessageDao. Every callback removes the map entry.
     */
    public void requestUserInfo(IMUser imUser) {
        Object o = requestUserInfoHashMap.get(imUser.getUserid());
        if (o == null) {
            MessageDao msgDao = new MessageDao();

            // copyFromRealm returns an unmanaged copy, which the callback can modify later without
            // a Realm write transaction.
            final IMUser copyUser = msgDao.mRealm.copyFromRealm(imUser);
            if (copyUser != null) {

                final Integer imUserId = imUser.getUserid();
                // The call is created before the second map check, but it is enqueued and stored
                // only if that check still finds no entry.
                Call<UserInfoXMPPBean> infoCall = RestClient.getIMUserInfo(imUserId + "");
                Object o1 = requestUserInfoHashMap.get(copyUser.getUserid());

                if (o1 == null) {
                    final MessageDao finalMsgDao = msgDao;
                    infoCall.enqueue(new CustomCallBack<UserInfoXMPPBean>() {
                        @Override
                        public void onSuccess(Call<UserInfoXMPPBean> call, UserInfoXMPPBean userBean) {
                            requestUserInfoHashMap.remove(imUserId);
                            if (userBean != null) {

                                // The user id is replaced with the id in the response before the
                                // copy is saved.
                                copyUser.setUserid(userBean.getUsr_id());

                                if (userBean.getPicture() != null) {
                                    copyUser.setPhoto(userBean.getPicture().getPicture());
                                } else {
                                    copyUser.setPhoto("");
                                }

                                copyUser.setUsername(userBean.getUsername());
                                copyUser.setGender(userBean.getGender());
                                copyUser.setAge(userBean.getAge());
                                copyUser.setHide_by_me(userBean.getHide_by_me());
                                // The open-profile flag is true only for the string "1".
                                copyUser.setOpenProfile(userBean.getIsOpenProfile().equals("1") ? true : false);
                                copyUser.setBlock_by_me(userBean.getBlock_by_me());
                                copyUser.setIsGuest(userBean.getIsGuest());
                                copyUser.setOnline(userBean.getOnline());
                                copyUser.setHide_from_me(userBean.getHide_from_me());
                                copyUser.setCountry(userBean.getCountry());
                                copyUser.setCity(userBean.getCity());
                                copyUser.setCan_reply(userBean.getCan_reply());
                                copyUser.setIsSharePrivatePhotos(userBean.getUser_can_access_my_private_ablum());

                                // The fetch time is set to the current time in milliseconds, just
                                // before the copy is written back.
                                copyUser.setFetchTime(System.currentTimeMillis());
                                finalMsgDao.saveOrUpdate(copyUser);
                            }
                        }

                        @Override
                        public void onFailure(Call<UserInfoXMPPBean> call, Throwable t) {
                            requestUserInfoHashMap.remove(imUserId);
                        }

                        @Override
                        public void onError(BaseBean errorBean) {
                            requestUserInfoHashMap.remove(imUserId);
                        }

                        @Override
                        public void onFinish(Call<UserInfoXMPPBean> call) {
                            // Besides clearing the map entry, this closes the Realm held by the
                            // MessageDao created for this request.
                            requestUserInfoHashMap.remove(imUserId);
                            if (finalMsgDao != null) {
                                finalMsgDao.closeRealm();
                            }
                        }
                    });
                    // The entry is added right after enqueue, under the same id that the callbacks
                    // remove.
                    requestUserInfoHashMap.put(imUserId, infoCall);
                }
            }
        }
    }

    /**
     * Content detected as an image becomes a bracketed label from a string resource. Any other
     * content is shown as it is.
     */
    private void showMessageContent(String text, CustomTextView textView) {
        if (IMTool.isMessageImg(text)) {
            String tempText = "[ " + textView.getContext().getString(R.string.label_from_website) + " ]";
            textView.setText(tempText);
        } else {
            textView.setText(text);
        }
    }
}
