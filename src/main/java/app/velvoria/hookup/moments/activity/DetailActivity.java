/*
 * Shows one moment with its full comment list and a comment box, and keeps that moment in sync
 * with like, comment and block events. getExtraData reads the intent extras. initUI then either
 * fetches the moment by activity id (retRefresh, which chains to httpGetComments) or renders the
 * passed-in bean at once and loads its comments. mActivityItemBean is the shared state: every
 * like, comment or block change is applied to it and then re-rendered through initMoments.
 * commentsList is shared with the adapter. A posted comment is inserted locally and broadcast as
 * ActivityCommentEvent, which this activity's own subscriber also receives to raise the comment
 * count.
 */
package app.velvoria.hookup.moments.activity;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.app.ToolbarActivity;
import app.velvoria.hookup.lib.bean.ActivityBean;
import app.velvoria.hookup.lib.bean.ActivityItemBean;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.MomentCommentBean;
import app.velvoria.hookup.lib.bean.MomentLikeBean;
import app.velvoria.hookup.lib.callback.UnBlockCallBack;
import app.velvoria.hookup.lib.config.IntentExtraDataKeyConfig;
import app.velvoria.hookup.lib.event.ActivityCommentEvent;
import app.velvoria.hookup.lib.event.ActivityDetailToMyProfileEvent;
import app.velvoria.hookup.lib.event.ActivityLikeEvent;
import app.velvoria.hookup.lib.event.BrowseRefreshEvent;
import app.velvoria.hookup.lib.event.MomentsNotificationDeleteEvent;
import app.velvoria.hookup.lib.event.NetworkChangeEvent;
import app.velvoria.hookup.lib.event.UserBlockEvent;
import app.velvoria.hookup.lib.event.UserProfileBlockEvent;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.listener.OnActivityItemOperateListener;
import app.velvoria.hookup.lib.manager.ProfileManager;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.ScreenUtils;
import app.velvoria.hookup.lib.utils.StringUtils;
import app.velvoria.hookup.lib.utils.ToastUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindLayoutById;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.lib.widget.DetectDelEventEditText;
import app.velvoria.hookup.lib.widget.ProgressCombineView;
import app.velvoria.hookup.moments.R;
import app.velvoria.hookup.moments.adapter.CommentsAdapter;
import app.velvoria.hookup.moments.http.HttpApiClient;
import app.velvoria.hookup.moments.model.MomentCommentListBean;
import app.velvoria.hookup.moments.utils.OwnUserUtils;
import app.velvoria.hookup.moments.view.CustomLinearLayoutManager;
import app.velvoria.hookup.moments.widget.ActivityItemView;

import com.alibaba.fastjson.JSONObject;
import com.am.utility.utils.ToastHelper;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

@BindLayoutById(layoutId = "activity_moments_detail")
public class DetailActivity extends ToolbarActivity implements OnActivityItemOperateListener, View.OnLayoutChangeListener, IntentExtraDataKeyConfig {

    /**
     * Keys for the intent extras read in getExtraData. EXTRA_IS_FROMME carries an int that becomes
     * momentsTag, not a boolean.
     */
    public static final String EXTRA_IS_FROMME = "is_fromMe";
    public static final String EXTRA_ACTIVITY_ITEM_BEAN = "activity_item_bean";
    public static final String EXTRA_OPEN_KEYBOARD = "open_keyboard";
    public static final String EXTRA_IS_MOMENTS = "is_moments";
    public static final String EXTRA_FROM_PROFILE_TOMOMENTSDETAIL = "extra_from_profile_tomomentsdetail";
    public static final String EXTRA_SHOW_COMMENT = "show_comments";
    public static final String EXTRA_USER_IS_BLOCK = "user_is_block";

    @BindViewById
    protected ActivityItemView mActivityItemView;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "rlRequestView")
    private RelativeLayout rlRequestView;
    @BindViewById
    private TextView tvCommentCnt;
    @BindViewById(id = "etComment")
    protected DetectDelEventEditText etComment;
    @BindViewById(id = "btnSubmit")
    protected ImageView btnSubmit;
    @BindViewById(id = "activity_first_text")
    protected TextView activity_first_text;
    @BindViewById(id = "rvCommentsList")
    protected XRecyclerView rvCommentsList;
    @BindViewById(id = "rl_bottom")
    private RelativeLayout rl_bottom;
    @BindViewById(id = "svContent")
    private ScrollView svContent;

    /**
     * Built by setAdapterListener through getCommentsAdapter and wrapped around commentsList, so
     * changing commentsList and then calling notifyDataSetChanged is what refreshes the list.
     */
    protected CommentsAdapter mCommentsAdapter;

    protected boolean isMoments;
    protected boolean isFromUserProfile;

    /**
     * Boxed, but only ever assigned from getBoolean, which yields false for a missing key, so it
     * is never null here.
     */
    protected Boolean needOpenKeyboard = false;
    /**
     * Passed unchanged to the item view on every initMoments call.
     */
    protected int momentsTag;

    /**
     * Owned by this activity and shared with the adapter: httpGetComments replaces its contents,
     * and doComment inserts new comments at index 0.
     */
    protected List<MomentCommentBean> commentsList = new ArrayList<>();

    /**
     * When non-empty after getExtraData, the moment is fetched by this id. httpGetComments later
     * overwrites it from the bean, so doComment posts under the bean's own id.
     */
    String activityId = null;

    private boolean isEnterFromNotification = false;

    /**
     * Stays "" unless the screen is entered from a notification. A non-empty value makes
     * retRefresh look the comment up in activity_comment_status.
     */
    String commentId = "";
    /**
     * When set, retRefresh checks whether this user still appears in the moment's like list.
     */
    String notifi_like_userId = null;

    private int screenHeight = 0;//屏幕高度
    private int keyHeight = 0; //软件盘弹起后所占高度阀值

    /**
     * Defaults to "", is handed to the item view, and is the id sent in
     * MomentsNotificationDeleteEvent with flag "0".
     */
    private String notificationId = "";
    protected boolean isBlock;

    /**
     * Set from extras, replaced by retRefresh on success, then mutated in place by the event
     * subscribers before each re-render.
     */
    protected volatile ActivityItemBean mActivityItemBean;
    /**
     * Holds the in-flight comment-list request so onDestroy can cancel it. Its onFailure then sees
     * isCanceled and returns without touching the UI.
     */
    Call call1;

    protected boolean isPreviewMyProfile = false;

    /**
     * Reads every extra the screen uses. When "activity_id" is given, retRefresh later replaces
     * the bean read here.
     */
    @Override
    public void getExtraData() {
        mActivityItemBean = (ActivityItemBean) getIntent().getExtras().getSerializable(EXTRA_ACTIVITY_ITEM_BEAN);
        needOpenKeyboard = getIntent().getExtras().getBoolean(EXTRA_OPEN_KEYBOARD);
        isMoments = getIntent().getExtras().getBoolean(EXTRA_IS_MOMENTS);
        momentsTag = getIntent().getExtras().getInt(EXTRA_IS_FROMME);
        isFromUserProfile = getIntent().getExtras().getBoolean(EXTRA_FROM_PROFILE_TOMOMENTSDETAIL);
        activityId = getIntent().getExtras().getString("activity_id");
        isEnterFromNotification = getIntent().getExtras().getBoolean("enter_from_notification", false);
        notifi_like_userId = getIntent().getExtras().getString("notification_like_userId");

        // The comment id is read only on the notification path, so other entry paths never trigger
        // the comment-status lookup in retRefresh.
        if (isEnterFromNotification) {
            commentId = getIntent().getExtras().getString("moments_comment_id");
        } else {
            commentId = "";
        }

        // Defaults to unblocked. userBlock events overwrite it afterwards.
        isBlock = getIntent().getExtras().getBoolean(EXTRA_USER_IS_BLOCK, false);
        notificationId = getIntent().getExtras().getString("notification_id", "");

        isPreviewMyProfile = getIntent().getExtras().getBoolean("extra_is_preview_my_profile", false);
    }

    @Override
    protected void initTopBar() {
        // The default title is cleared so that only the centered title is shown.
        mToolbar.setTitle("");
        setCenterTitle(R.string.activity_details_title);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy keeps later events from reaching views that are
        // being torn down. Only the comment-list call is cancelled here.
        EventUtils.unregisterEventBus(this);
        if (call1 != null)
            call1.cancel();
        super.onDestroy();
    }

    /**
     * Fetches the moment by activityId, passing "1" and commentId. On success it binds the moment
     * and chains to httpGetComments; the retry button on failure runs this method again.
     */
    private void retRefresh() {
        mProgressCombineView.showLoading();
        HttpApiClient.getActivityDetails(activityId, "1", commentId).enqueue(new CustomCallBack<ActivityBean>() {
            @Override
            public void onSuccess(Call<ActivityBean> call, ActivityBean activityBean) {
                // Skips all binding when the context is already gone.
                if (mContext == null) return;

                // The comment box is made editable and touch-focusable once the moment has
                // arrived.
                etComment.setEnabled(true);
                etComment.setClickable(true);
                etComment.setFocusableInTouchMode(true);

                String ifCommentDelete = "";

                // activity_comment_status is parsed as a JSON object keyed by comment id, and only
                // when a comment id came from a notification.
                if (!TextUtils.isEmpty(commentId)) {
                    JSONObject jsonObject = JSONObject.parseObject(activityBean.getActivity_comment_status());
                    ifCommentDelete = jsonObject.getString(commentId);
                }

                // An empty result list shows the empty state with the comment_delete text instead
                // of the moment.
                if (activityBean.getRes().size() > 0) {
                    mActivityItemBean = activityBean.getRes().get(0);

                    // On the user's own moment, the item's picture is replaced by the user's first
                    // profile picture, and only when the user has one.
                    if (mActivityItemBean.getUsr_id().equals(getSignedInUser().getUsr_id())
                            && getSignedInUser().getComplete_profile_info().getPictures().size() > 0)
                        mActivityItemBean.setPicture(getSignedInUser().getComplete_profile_info().getPictures().getFirst());

                    // A status of "0" for the notified comment posts a delete event for that
                    // comment id with flag "1".
                    if ("0".equals(ifCommentDelete)) {
                        EventBus.getDefault().post(new MomentsNotificationDeleteEvent(commentId, "1"));
                    }

                    initMoments();

                    // For a like notification, the notification is dropped when its user is no
                    // longer in the like list. For example, with notifi_like_userId "u7" and likes
                    // from u3 and u5, no match is found and the event is posted with
                    // notificationId and "0".
                    if (!TextUtils.isEmpty(notifi_like_userId)) {
                        boolean existUser = false;
                        List<MomentLikeBean> likeBeanList = mActivityItemBean.getLike_list();

                        if (likeBeanList != null && likeBeanList.size() > 0) {
                            for (MomentLikeBean bean : likeBeanList) {
                                if (bean.getUsr_id().equals(notifi_like_userId)) {
                                    existUser = true;
                                    break;
                                }
                            }
                        }

                        if (!existUser) {
                            EventBus.getDefault().post(new MomentsNotificationDeleteEvent(notificationId, "0"));
                        }
                    }

                    // Must run after mActivityItemBean is assigned, because httpGetComments reads
                    // the activity id and owner id from the bean.
                    httpGetComments();
                } else {
                    mProgressCombineView.showEmpty(null, "", ViewUtils.getString(R.string.comment_delete));
                }
            }

            @Override
            public void onFailure(Call<ActivityBean> call, Throwable t) {
                super.onFailure(call, t);
                // The retry view replaces the loading view, since nothing has been bound yet.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retRefresh();
                    }
                });

                // Broadcasts a lost-network state to other subscribers.
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<ActivityBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Any server error shows the empty state and posts the notification delete event.
                // The toast is skipped when the message is empty or the error code is "132".
                mProgressCombineView.showEmpty(null, "", ViewUtils.getString(R.string.comment_delete));
                EventBus.getDefault().post(new MomentsNotificationDeleteEvent(notificationId, "0"));
                if (errorBean != null && !TextUtils.isEmpty(errorBean.errmsg) && !"132".equals(errorBean.getErrcode())) {
                    ToastUtils.textToast(App.getInstance(), errorBean.errmsg);
                }
            }
        });
    }

    /**
     * Re-renders the whole item view from the current bean and refreshes the comment count label.
     * Every local change to likes, comments or blocks ends with this call.
     */
    private void initMoments() {
        mActivityItemView.init(mActivityItemBean, isBlock, "", isMoments, momentsTag, true, notificationId, true, false, true, true, null);
        tvCommentCnt.setText(ViewUtils.getString(R.string.label_comments_cnt, "" + mActivityItemBean.getComment_cnt()));
    }


    /**
     * Runs once the comments request has succeeded. The hide branch is posted 100 ms later on a
     * new Handler rather than run at once.
     */
    private void openOrHideSoftKeyBoard() {
        if (needOpenKeyboard) {
            // open soft keyboard
            etComment.requestFocus();
            ScreenUtils.showSoftKeyboard(this);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScreenUtils.hideSoftKeyboardIfShow(DetailActivity.this);
                    etComment.clearFocus();
                }
            }, 100);
        }
    }

    /**
     * Overridable factory, so a subclass can supply its own adapter. It receives the bean and the
     * shared commentsList.
     */
    protected CommentsAdapter getCommentsAdapter() {
        return new CommentsAdapter(mContext, mActivityItemBean, commentsList, 0);
    }

    @Override
    protected void initUI() {
        // Registered first, so events posted while this screen's requests are running are received
        // here.
        EventUtils.registerEventBus(this);

        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        // The threshold is a third of the screen height, for example 2400 px gives 800 px.
        // onLayoutChange compares against it.
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3

        // Layout changes of the progress view are routed to onLayoutChange.
        mProgressCombineView.addOnLayoutChangeListener(this);

        //输入框内容自动换行
        etComment.setHorizontallyScrolling(false);


        // Together with horizontal scrolling turned off, long input wraps and grows up to five
        // lines.
        etComment.setMaxLines(5);
        // The bottom comment bar stays hidden until the comment request settles. Its success,
        // failure and error callbacks all show it.
        rl_bottom.setVisibility(View.GONE);//默认不显示comment框
        activity_first_text.setVisibility(View.GONE);
        tvCommentCnt.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(activityId)) {
            retRefresh();
        } else {

            // Without an id, the bean from the extras is rendered directly and its comments are
            // loaded.
            initMoments();
            httpGetComments();

        }

        // Runs after the requests are enqueued. Retrofit delivers callbacks on the main thread
        // only after initUI returns, so mCommentsAdapter exists before any onSuccess notifies it.
        setAdapterListener();

        // Submit stays disabled until the text watcher sees non-empty text.
        btnSubmit.setEnabled(false);
        initCommentListeners();
    }

    /**
     * The watcher strips one leading space or newline per pass. Since setText fires
     * afterTextChanged again, input like "  hi" is trimmed step by step to "hi". Empty text
     * disables submit and switches to the light text color.
     */
    protected void initCommentListeners() {
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().startsWith(" ") || (s.toString().length() > 0 && s.toString().charAt(0) == '\n'))
                    etComment.setText(s.subSequence(1, s.toString().length()));

                if (TextUtils.isEmpty(etComment.getText().toString())) {
                    btnSubmit.setEnabled(false);
                    etComment.setTextColor(ViewUtils.getColor(R.color.moment_comment_input_light_text_color));
                } else {
                    btnSubmit.setEnabled(true);
                    etComment.setTextColor(ViewUtils.getColor(R.color.moment_comment_input_normal_text_color));
                }

            }
        });


        // Submit appears on focus and hides on blur only when the box is empty, so a draft keeps
        // its button.
        etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    btnSubmit.setVisibility(View.VISIBLE);
                } else {
                    if (TextUtils.isEmpty(etComment.getText().toString())) {
                        btnSubmit.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Scrolling inside the comments list is disabled and pull-refresh and load-more are off, so
     * the outer ScrollView scrolls everything and the list shows all loaded comments.
     */
    protected void setAdapterListener() {
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(mActivity);
        linearLayoutManager.setScrollEnabled(false);

        CustomLinearLayoutManager linearLayoutManagerComments = new CustomLinearLayoutManager(mActivity);
        linearLayoutManagerComments.setScrollEnabled(false);

        rvCommentsList.setLayoutManager(linearLayoutManagerComments);
        //set footer arrow ( down-arrow )
        rvCommentsList.setArrowImageView(R.drawable.iconfont_downgrey);
        mCommentsAdapter = getCommentsAdapter();
        rvCommentsList.setAdapter(mCommentsAdapter);
        rvCommentsList.setPullRefreshEnabled(false);
        rvCommentsList.setLoadingMoreEnabled(false);

    }

    /**
     * Requests comments from offset 0 with Integer.MAX_VALUE as the count, so all comments arrive
     * in one response. It resets activityId from the bean first.
     */
    private void httpGetComments() {
        mProgressCombineView.showLoading();
        activityId = mActivityItemBean.getActivity_id();
        call1 = HttpApiClient.getMomentComments(activityId, 0, Integer.MAX_VALUE, "", mActivityItemBean.getUsr_id());
        call1.enqueue(new CustomCallBack<MomentCommentListBean>() {
            @Override
            public void onSuccess(Call<MomentCommentListBean> call, MomentCommentListBean response) {

                List<MomentCommentBean> dataList = response.getRes();

                mProgressCombineView.showContent();

                // A non-empty result replaces commentsList. An empty or null one switches to the
                // first-comment prompt.
                if (dataList != null && dataList.size() > 0) {
                    commentsList.clear();
                    commentsList.addAll(dataList);
                    mCommentsAdapter.notifyDataSetChanged();

                    activity_first_text.setVisibility(View.GONE);
                    tvCommentCnt.setVisibility(View.VISIBLE);
                } else {
                    show2FirstComment();
                }
                // The bottom bar is shown, and the keyboard opened or hidden, only after the
                // comments have loaded.
                rl_bottom.setVisibility(View.VISIBLE);
                openOrHideSoftKeyBoard();
            }

            @Override
            public void onFailure(Call<MomentCommentListBean> call, Throwable t) {
                // A call cancelled by onDestroy ends here without touching the UI.
                if (call.isCanceled()) {
                    return;
                }
                super.onFailure(call, t);
                // The retry view replaces the spinner; the comment box stays usable.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        httpGetComments();
                    }
                });
                // The comment bar is shown even on failure, so the user can still post.
                rl_bottom.setVisibility(View.VISIBLE);

                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<MomentCommentListBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                // The moment stays on screen without its comments, with the comment box.
                mProgressCombineView.showContent();
                rl_bottom.setVisibility(View.VISIBLE);
                // A toast is shown only when the server sent a message.
                if (errorBean != null && !TextUtils.isEmpty(errorBean.errmsg)) {
                    ToastUtils.textToast(App.getInstance(), errorBean.errmsg);
                }
            }
        });
    }

    /**
     * 没有评论时显示first comment提示
     **/
    protected void show2FirstComment() {
        // Swaps the comment count label for the first-comment prompt.
        activity_first_text.setVisibility(View.VISIBLE);
        tvCommentCnt.setVisibility(View.GONE);
    }

    /**
     * After 100 ms, scrolls the outer ScrollView to the top of the comments list, where a new
     * comment is inserted.
     */
    private void scrollToComments() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                svContent.smoothScrollTo(0, rvCommentsList.getTop());
            }
        }, 100);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The comment box takes focus on every resume.
        etComment.requestFocus();
    }


    public void showFocus() {
        etComment.requestFocus();
    }

    @Override
    public void onActivityComment(View view) {

        if (!ScreenUtils.isImeShow(this)) {
            ScreenUtils.showSoftKeyboard(this);
            etComment.requestFocus();
        } else {
            ScreenUtils.hideSoftKeyboardIfShow(this);
        }

    }

    @Override
    public void onPictureClick(View view) {
    }

    @OnClickEvent(ids = {"btnSubmit"})
    public void submitComment(View view) {
        String commentStr = StringUtils.deleteUselessEnter(etComment.getText().toString().trim());

        if (!TextUtils.isEmpty(commentStr)) {
            btnSubmit.setEnabled(false);
            doComment(activityId, commentStr);
        }
    }

    /**
     * Posts the comment. Success means the response body parsed to a non-null JSON object. The
     * comment is then built locally, put first in the list, given the returned comment_id (or ""
     * when absent) and broadcast. Since this activity is also subscribed, eventComment adds it to
     * the bean and raises comment_cnt.
     */
    private void doComment(final String activityId, final String commentContent) {

        ScreenUtils.hideSoftKeyboardIfShow(this);
        HttpApiClient.postActivityComment(activityId, commentContent).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                JSONObject jsonObj = JSONObject.parseObject(response.body());
                if (jsonObj != null) {
                    MomentCommentBean commentBean = new MomentCommentBean();
                    commentBean.setActivity_id(activityId);
                    commentBean.setText(commentContent);
                    commentBean.setUser_item(OwnUserUtils.getOwnUserItem());
                    commentBean.setLike_cnt("0");
                    commentBean.setLiked("0");
                    // The bean is added before its id is set. It is the same object, so the
                    // adapter sees the id once it is assigned.
                    commentsList.add(0, commentBean);
                    mCommentsAdapter.notifyDataSetChanged();

                    activity_first_text.setVisibility(View.GONE);
                    tvCommentCnt.setVisibility(View.VISIBLE);

                    String commentId = "";
                    if (jsonObj.containsKey("comment_id"))
                        commentId = jsonObj.getString("comment_id");

                    commentBean.setId(commentId);
                    EventBus.getDefault().post(new ActivityCommentEvent(commentBean, activityId));
                    scrollToComments();
                    // Clears the box, which through the text watcher also keeps submit disabled.
                    HidePostButton();
                } else {
                    // A body that does not parse to an object counts as a failure: submit is
                    // re-enabled and a toast is shown.
                    btnSubmit.setEnabled(true);
                    ToastHelper.showToast(DetailActivity.this, R.string.toast_comment_failed);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                btnSubmit.setEnabled(true);
                // Puts the cleaned-up comment back into the box, so the user can retry it.
                etComment.setText(commentContent);
                ScreenUtils.hideSoftKeyboardIfShow(DetailActivity.this);
                ToastHelper.showToast(DetailActivity.this, R.string.toast_comment_failed);
            }
        });

    }


    /**
     * Toggles the signed-in user's like on this moment. If the user is already in the list, their
     * entry is removed, the count is decremented (for example "3" becomes "2") and liked becomes
     * "0". Otherwise the event's like is put first, the count is incremented and liked becomes
     * "1". Events for other moments are ignored.
     */
    @Subscribe
    public void eventLike(ActivityLikeEvent event) {

        if (event.likeBean != null && mActivityItemBean != null && event.likeBean.getActivity_id().equals(mActivityItemBean.getActivity_id())) {
            if (mActivityItemBean.getLike_list() != null) {
                List<MomentLikeBean> momentLikeBeanList = mActivityItemBean.getLike_list();
                for (MomentLikeBean likeBean : momentLikeBeanList) {
                    if (likeBean.getUsr_id().equals(App.getSignedInUser().getUsr_id())) {
                        momentLikeBeanList.remove(likeBean);
                        mActivityItemBean.setLike_cnt("" + (Integer.parseInt(mActivityItemBean.getLike_cnt()) - 1));
                        mActivityItemBean.setLiked("0");
                        initMoments();
                        // Returning right after the removal stops the loop from advancing over the
                        // modified list.
                        return;
                    }
                }
                mActivityItemBean.getLike_list().add(0, event.likeBean);
            } else {
                // A null like list is replaced by a new list holding only this like.
                List<MomentLikeBean> likeList = new ArrayList<>();
                likeList.add(event.likeBean);
                mActivityItemBean.setLike_list(likeList);
            }
            mActivityItemBean.setLike_cnt("" + (Integer.parseInt(mActivityItemBean.getLike_cnt()) + 1));
            mActivityItemBean.setLiked("1");
            initMoments();

        }
    }

    @Subscribe
    public void eventComment(ActivityCommentEvent event) {
        // Adds the comment from the event to the bean's list and raises the count. An empty count
        // is treated as 0, so "" becomes "1". The moment is also marked as commented by this user.
        if (event.commentBean != null && mActivityItemBean != null && event.commentBean.getActivity_id().equals(mActivityItemBean.getActivity_id())) {
            if (mActivityItemBean.getComment_list() != null) {
                mActivityItemBean.getComment_list().add(0, event.commentBean);
            } else {
                List<MomentCommentBean> commentList = new ArrayList<>();
                commentList.add(0, event.commentBean);
                mActivityItemBean.setComment_list(commentList);
            }
            int count = 0;
            if (!TextUtils.isEmpty(mActivityItemBean.getComment_cnt())) {
                count = Integer.parseInt(mActivityItemBean.getComment_cnt());
            }
            mActivityItemBean.setCommented(true);
            mActivityItemBean.setComment_cnt("" + (count + 1));
            initMoments();
        }
    }


    /**
     * 检测软键盘弹起（布局高度减少超过阀值），目前不做处理
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {

        if (oldBottom != 0 && bottom != 0 &&
                (oldBottom - bottom > keyHeight)) {

        }


    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获取当前获得焦点的View
            View v = getCurrentFocus();
            if (ScreenUtils.isShouldHideInput(v, ev) && !isTouchPublishRegin(ev)) {

                ScreenUtils.hideSoftKeyboardIfShow(this);
                etComment.clearFocus();
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了

        if (getWindow().superDispatchTouchEvent(ev))

            return true;

        return onTouchEvent(ev);

    }

    /**
     * Resets the input after a successful post: it empties the box, drops focus, and disables and
     * hides submit.
     */
    protected void HidePostButton() {
        etComment.setText("");
        etComment.clearFocus();
        btnSubmit.setEnabled(false);
        btnSubmit.setVisibility(View.GONE);

    }

    /**
     * Checks whether the touch lies inside rl_bottom's window bounds. Edges are excluded. For
     * example, a bar at y=1700 with height 200 matches only 1700 < y < 1900.
     */
    private boolean isTouchPublishRegin(MotionEvent event) {
        int[] publishLayout = {0, 0};

        rl_bottom.getLocationInWindow(publishLayout);// 获取控件在窗口中的位置

        int leftPublish = publishLayout[0];//控件左边在窗体的x位置
        int topPublish = publishLayout[1];//控件上边在窗体的y位置

        int bottomPblish = topPublish + rl_bottom.getHeight();
        int rightPublish = leftPublish + rl_bottom.getWidth();

        // 判断点击的点（x,y）是否在这个区域内;is in the editText
        boolean isInEt = event.getX() > leftPublish && event.getX() < rightPublish
                && event.getY() > topPublish && event.getY() < bottomPblish;

        return isInEt;
    }

    @Subscribe
    public void onBlockEvent(UserProfileBlockEvent event) {
        if (event.action.equals("action_block_user") && mActivityItemBean != null) {
            if (mActivityItemBean.getUsr_id().equals(event.userProfileItemBean.getUsr_id())) {
                finish();
            } else {
                if (mActivityItemBean != null && mActivityItemBean.getLike_list() != null && mActivityItemBean.getLike_list().size() > 0) {
                    List<MomentLikeBean> likelist = mActivityItemBean.getLike_list();
                    if (likelist != null) {
                        for (int j = 0; j < likelist.size(); j++) {
                            if (likelist.get(j).getUsr_id().equals(event.userProfileItemBean.getUsr_id())) {
                                likelist.remove(j);
                                mActivityItemBean.setLike_cnt("" + (Integer.parseInt(mActivityItemBean.getLike_cnt()) - 1));
                                break;
                            }
                        }
                    }
                }
                initMoments();
            }
        }

    }

    @Subscribe
    public void goToMyProfile(ActivityDetailToMyProfileEvent event) {
        // Leaving for the user's own profile closes this screen.
        finish();
    }


    @Subscribe
    public void userBlock(UserBlockEvent event) {
        // Only the value "1" counts as blocked. Anything else unblocks the item view.
        isBlock = event.blockState.equals("1");
        mActivityItemView.setBlock(isBlock);
    }

    /**
     * Uses "" as the user id when no moment is loaded. After a successful unblock it asks the
     * browse list to refresh and clears the block on the item view.
     */
    protected void showUnblockDialog() {
        String userId = mActivityItemBean != null ? mActivityItemBean.getUsr_id() : "";
        ProfileManager.getInstance(mContext).showUnblockDialog(userId, new UnBlockCallBack() {
            @Override
            public void onSuccess() {
                notifyRefreshBrowserDataAfterBlockAction();
                mActivityItemView.setBlock(false);
            }
        });
    }

    protected void notifyRefreshBrowserDataAfterBlockAction() {
        //通知浏览页数据已改变
        EventBus.getDefault().post(new BrowseRefreshEvent(true));
    }
}
