/*
 * Runs a swipe-to-match screen as a small state machine: the int `state` picks which single view
 * fills the root container. It shows the first-time intro, a loading view, a stack of cards, or a
 * cooling view with a countdown. initStates chooses the first state from the LetsMeetStatus saved
 * through LetsMeetPreference and from cards cached in LetsMeetGamesPreferences, and switchView
 * then builds the view for it. EventBus subscribers move the screen between states as loading
 * ends, cards run out, or cooling buttons are pressed. Many methods read, change and save the same
 * stored LetsMeetStatus, while setLetsMeet refreshes its isNeedOpenProfile flag from a privacy
 * request.
 */
package app.velvoria.hookup.spark.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.app.BaseFragment;
import app.velvoria.hookup.lib.app.ToolbarActivity;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.spark.LetsMeetGameBean;
import app.velvoria.hookup.lib.event.BackgroundEvent;
import app.velvoria.hookup.lib.event.LetsMeetMatchEvent;
import app.velvoria.hookup.lib.event.LetsMeetOpenProfileEvent;
import app.velvoria.hookup.lib.event.OpenProfileEvent;
import app.velvoria.hookup.lib.event.PhotoUploadSuccessEvent;
import app.velvoria.hookup.lib.event.UpdateLocationEvent;
import app.velvoria.hookup.lib.event.UpdateMyProfileEvent;
import app.velvoria.hookup.lib.event.UserBlockEvent;
import app.velvoria.hookup.lib.event.UserGoldServiceEvent;
import app.velvoria.hookup.lib.event.UserLikeEvent;
import app.velvoria.hookup.lib.event.UserProfileBlockEvent;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.lib.sharedpreference.LockSharedpreferences;
import app.velvoria.hookup.lib.utils.DateUtils;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.FieldTypeUtils;
import app.velvoria.hookup.lib.utils.ToastUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.spark.R;
import app.velvoria.hookup.spark.activity.FilterActivity;
import app.velvoria.hookup.spark.activity.MatchActivity;
import app.velvoria.hookup.spark.cache.LetsMeetGamesPreferences;
import app.velvoria.hookup.spark.cache.LetsMeetPreference;
import app.velvoria.hookup.spark.event.LeetsmeetChooseMatchEvent;
import app.velvoria.hookup.spark.event.LeetsmeetCoolingEvent;
import app.velvoria.hookup.spark.event.LeetsmeetLoadingEvent;
import app.velvoria.hookup.spark.event.LeetsmeetSlideEvent;
import app.velvoria.hookup.spark.event.LetsMeetCanUndoEvent;
import app.velvoria.hookup.spark.event.LetsMeetCoolingStopEvent;
import app.velvoria.hookup.spark.event.LetsmeetIsfirstlikeEvent;
import app.velvoria.hookup.spark.http.HttpApiClient;
import app.velvoria.hookup.spark.model.LetsMeetGameListBean;
import app.velvoria.hookup.spark.model.LetsMeetStatus;
import app.velvoria.hookup.spark.model.MyStatus;
import app.velvoria.hookup.spark.view.LetsMeetCoolingView;
import app.velvoria.hookup.spark.view.LetsMeetFrameLayoutView;
import app.velvoria.hookup.spark.view.LetsMeetLoadingView;
import app.velvoria.hookup.spark.view.LetsMeetUploadPhoto;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SparkFragment extends BaseFragment {

    /**
     * Starts at -1, which matches no named constant, so a switchView call made before initStates
     * would fall to the default (cooling) branch.
     */
    private int state = -1;

    private static final int STATE_UPLOAD_PHOTO = 1;
    private static final int STATE_LOADING = 2;
    private static final int STATE_CHOOSE_MATCH = 3;
    /**
     * No case in switchView names this value, so it is handled by the default branch, which builds
     * or reuses the cooling view and asks obtainStatus for the cooling type.
     */
    private static final int STATE_COOLING = 4;
    private static final int STATE_FIRST_LEANING = 5;
    private static final int STATE_START = 6;


    private LetsMeetCoolingView letsMeetCoolingView;
    private LetsMeetFrameLayoutView letsMeetFrameLayoutView;
    private LetsMeetLoadingView letsMeetLoadingView;
    /**
     * Holds the cards for STATE_CHOOSE_MATCH. switchView calls getRes() on it in that case, so it
     * must be set before that state is shown.
     */
    private LetsMeetGameListBean letsmeetGameListBean;
    private LetsMeetUploadPhoto letsMeetUploadPhoto;
    private ViewGroup mContainer;

    /**
     * Both calls are kept only so onDestroy can cancel any request still pending: call1 is the
     * privacy read, call is the privacy change.
     */
    private Call<String> call1;
    private Call<BaseBean> call;
    //第一次不喜歡
    private boolean isFirstDislike = false;
    //是否顯示過 “長按撤銷” 提示
    private boolean hasUndoTipShowed = false;
    /**
     * Block and like targets are queued here by event handlers and applied to the card stack in
     * onResume. Each is cleared once it has been applied.
     */
    private String willBlockUserId;
    private String willLikeUserId;

    /**
     * Set by onLetsMeetMatchEvent only when no cooling view exists. It is cleared by the stop
     * event or when switchView creates a new cooling view.
     */
    private Boolean hasMatch = false;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here, before any state is chosen, lets loading and cooling events reach this
        // fragment as soon as the first view posts them.
        EventUtils.registerEventBus(this);
        View view = inflater.inflate(R.layout.fragment_spark, container, false);
        // The inflated layout has no parent yet, so getRootView returns the layout itself. Every
        // state's view is swapped in and out of this container.
        mContainer = (ViewGroup) view.getRootView();
        return view;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        setToolBar();
        // Must run before switchView, because it sets both `state` and, for cached cards,
        // letsmeetGameListBean.
        initStates();
        switchView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // A non-empty extra asks for the match screen to open at tab 0 straight away, on top of
        // this fragment.
        final String lable = getActivity().getIntent().getStringExtra("EXTRA_SPARK_LIKE_ME_PAGE");
        if (!TextUtils.isEmpty(lable)) {
            startMatchActivity(getActivity(), 0);
        }
    }

    @Override
    protected void onHiddenChanged() {
        if (isVisible && mActivity != null) {
            setToolBar();
        }
    }

    public void setToolBar() {
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        activity.getToolBar().setVisibility(View.VISIBLE);
        activity.setCenterTitle(R.string.label_spark_title);
    }


    protected void initStates() {
        // A null status means the screen has never been opened. Both flags then get first-run
        // defaults: dislikes are still counted as first, and the undo tip is not yet shown.
        LetsMeetStatus status = LetsMeetPreference.getLetsMeetStatus(getActivity());

        if (status == null) {
            isFirstDislike = true;
            hasUndoTipShowed = false;
        } else {
            isFirstDislike = status.isFirstDislike;
            hasUndoTipShowed = status.hasUndoTipShowed;
        }

        if (status == null || (status.isFirst)) {
            // 第一次拍攝
            if (status == null) {
                // 第一次進入
                status = new LetsMeetStatus();
            }
            // The status is saved with isFirst cleared before the intro is drawn, so the intro
            // appears only on this first entry.
            status.isFirst = false;
            LetsMeetPreference.saveLetsMeetStatus(getActivity(), status);
            state = STATE_FIRST_LEANING;
        } else {
            final List<LetsMeetGameBean> listBean = LetsMeetGamesPreferences.fetch(getActivity());
            // Cards cached from an earlier load skip both the cooling check and the network, so
            // the stack is shown directly.
            if (listBean.size() > 0) {
                // 已經從緩存中拿到資料
                letsmeetGameListBean = new LetsMeetGameListBean();
                letsmeetGameListBean.setRes(listBean);
                state = STATE_CHOOSE_MATCH;
            } else {
                final MyStatus myStatus = obtainStatus();
                if (myStatus.isCooling) {
                    state = STATE_COOLING;
                } else {
                    // 重新獲取資料
                    state = STATE_LOADING;
                    // Sets a non-zero time, so the `time == 0` tests in obtainStatus no longer
                    // treat the time as unset when this status is read again.
                    status.time = 1;
                    LetsMeetPreference.saveLetsMeetStatus(getActivity(), status);
                }
            }
        }
    }

    // 根據是否金牌用戶和連續成功次數 status.round 判斷是否需要冷卻
    private MyStatus obtainStatus() {
        // Builds its result from the stored round counter and time, and saves back any time or
        // round it changes. It can also start one or two privacy requests through setLetsMeet, so
        // each call has side effects.
        MyStatus myStatus = new MyStatus();

        LetsMeetStatus status = LetsMeetPreference.getLetsMeetStatus(getActivity());

        long now = System.currentTimeMillis();
        // The resource flag chooses between two rule sets. With it on, golden users never cool
        // down and others cool every 6 rounds. With it off, golden users cool for 30 minutes every
        // 6 rounds and others cool every 3 rounds.
        if (ViewUtils.getBoolean(R.bool.gold_can_always_spark)) {
            //普通用戶也可以無限次spark,除了需要冷卻else代碼,其它的邏輯都是金牌用戶的邏輯
            if (getSignedInUser().isGolden()) {
                setLetsMeet();
                // 用戶是金牌用戶
                myStatus.type = 0;
            } else {
                // Example: round 12 with time 0 gives 12 % 6 == 0 and an unset time, so time is
                // stamped now and cooling type 2 lasts until DateUtils.isPassAtLeastADay reports
                // true.
                if (status.round > 0 && status.round % 6 == 0 && (status.time == 0 || !DateUtils.isPassAtLeastADay(status.time))) {
                    System.out.println(new Date(status.time));
                    // 本次需要冷卻
                    if (status.time == 0) {
                        status.time = now;
                        LetsMeetPreference.saveLetsMeetStatus(getActivity(), status);
                    }
                    myStatus.isCooling = true;
                    myStatus.type = 2;
                } else if (status.round > 0 && status.round % 6 != 0 && DateUtils.isPassAtLeastADay(status.time)) {
                    status.time = now;
                    if (status.round > 60) {
                        status.round -= 60;
                    }
                    LetsMeetPreference.saveLetsMeetStatus(getActivity(), status);
                }
            }
        } else {
            // Type 1 is the only type with a remainTime in milliseconds. switchView passes it to
            // setMaxTime.
            if (getSignedInUser().isGolden()) {
                // 金牌用戶

                if (status.round > 0 && status.round % 6 == 0 && (status.time == 0 || (now - status.time) < 1800000L)) {
                    // 本次需要冷卻
                    myStatus.isCooling = true;
                    if (status.time == 0) {
                        status.time = now;
                        LetsMeetPreference.saveLetsMeetStatus(getActivity(), status);
                        myStatus.remainTime = 1800000L;
                    } else {
                        // Example: time stamped 10 minutes ago gives 1800000 - 600000 = 1200000
                        // ms, so 20 minutes are left.
                        myStatus.remainTime = 1800000L - (now - status.time);
                    }
                    setLetsMeet();
                    myStatus.type = 1;
                } else {
                    // Once the 30 minutes have passed, or the round is not a multiple of 6, a
                    // stamped time is reset to 0. The next multiple-of-6 round then starts a fresh
                    // 30-minute window.
                    if (status.time != 0) {
                        status.time = 0;
                        if (status.round > 60) {
                            status.round -= 60;
                        }
                        LetsMeetPreference.saveLetsMeetStatus(getActivity(), status);
                    }
                }
            } else {
                // Same pattern as the flag-on branch, but the cooling comes every third round.
                // Example: round 9 with an unstamped time cools with type 2 until a day has
                // passed.
                if (status.round > 0 && status.round % 3 == 0 && (status.time == 0 || !DateUtils.isPassAtLeastADay(status.time))) {
                    System.out.println(new Date(status.time));
                    // 本次需要冷卻
                    if (status.time == 0) {
                        status.time = now;
                        LetsMeetPreference.saveLetsMeetStatus(getActivity(), status);
                    }
                    myStatus.isCooling = true;
                    myStatus.type = 2;
                } else if (status.round > 0 && status.round % 3 != 0 && DateUtils.isPassAtLeastADay(status.time)) {
                    status.time = now;
                    if (status.round > 60) {
                        status.round -= 60;
                    }
                    LetsMeetPreference.saveLetsMeetStatus(getActivity(), status);
                }
            }
        }

        // Runs on every path, so each status check also refreshes the stored isNeedOpenProfile
        // flag.
        setLetsMeet();//获取隐私

        return myStatus;
    }

    private void setLetsMeet() {
        // The callback uses the application context rather than the fragment, so it can still read
        // and save the status after the fragment has gone.
        final Context myContext = App.getInstance();
        call1 = HttpApiClient.getProfilePrivacy();
        call1.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // An empty or unparseable body, or a missing "privacy" object, ends the callback
                // without saving anything. A failed request is ignored in the same way.
                final JSONObject jsonObj = JSONObject.parseObject(response.body());
                if (jsonObj == null) {
                    return;
                }

                final JSONObject jsonObject = jsonObj.getJSONObject("privacy");

                if (jsonObject == null) {
                    return;
                }

                JSONObject jsonObjectMan = null;
                JSONObject jsonObjectWoman = null;

                if (jsonObject != null) {
                    jsonObjectMan = jsonObject.getJSONObject("2");
                    jsonObjectWoman = jsonObject.getJSONObject("1");
                }

                // hidden_from_all is read from the top-level object, while photo_hidden is read
                // from the "2" and "1" entries inside "privacy". A missing entry counts as 0.
                int hiddenAll = jsonObj.getIntValue("hidden_from_all");
                int manHidenPhoto = 0;
                if (jsonObjectMan != null) {
                    manHidenPhoto = jsonObjectMan.getIntValue("photo_hidden");
                }

                int womanHidenPhoto = 0;
                if (jsonObjectWoman != null) {
                    womanHidenPhoto = jsonObjectWoman.getIntValue("photo_hidden");
                }

                LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(myContext);
                if (letsMeetStatus == null) {
                    letsMeetStatus = new LetsMeetStatus();
                }

                // The profile needs no opening only when all three values are 0. In that case the
                // card stack, if present, is told at once through setOpenProfileOK.
                if (hiddenAll == 0 && manHidenPhoto == 0 && womanHidenPhoto == 0) {
                    //不隐藏所有人
                    letsMeetStatus.isNeedOpenProfile = false;
                    if (letsMeetFrameLayoutView != null) {
                        letsMeetFrameLayoutView.setOpenProfileOK();
                    }
                } else {
                    letsMeetStatus.isNeedOpenProfile = true;
                }

                LetsMeetPreference.saveLetsMeetStatus(myContext, letsMeetStatus);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }


    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        if (letsMeetLoadingView != null) {
            // Lets the loading view stop its own request, along with the two calls this fragment
            // made, so no callback arrives after destruction.
            letsMeetLoadingView.closeHttp();
        }
        if (call != null) {
            call.cancel();
        }

        if (call1 != null) {
            call1.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first stops this fragment's items from being added next to menu items already
        // put in by the host activity.
        menu.clear();
        inflater.inflate(R.menu.menu_spark, menu);
    }

    public void startMatchActivity(Activity cxt, int label) {
        final Intent intent = new Intent(cxt, MatchActivity.class);
        // REORDER_TO_FRONT brings an existing MatchActivity forward rather than stacking a second
        // one. target_tab picks its tab (0 or 1 in this code).
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("target_tab", label);
        cxt.startActivity(intent);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A fast repeat tap is consumed by returning true, so neither the filter screen nor the
        // parent handling runs.
        if (ViewUtils.isFastClick()) {
            return true;
        }
        int id = item.getItemId();
        if (id == R.id.action_spark_filter) {
            startActivity(new Intent(getActivity(), FilterActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    protected void switchView() {

        // Shows the menu by default. Individual cases hide it where the current state should offer
        // no filter.
        setMenuVisibility(true);

        switch (state) {
            case STATE_UPLOAD_PHOTO:
                //阔前的上传你pic 界面
                setNull();
                mContainer.removeAllViews();
                mContainer.setBackgroundResource(R.color.activity_bg);
                letsMeetUploadPhoto = new LetsMeetUploadPhoto(getActivity());
                mContainer.addView(letsMeetUploadPhoto);
                break;
            case STATE_LOADING:
                // setNull releases any cooling view first, so a later cooling state builds a fresh
                // one.
                setNull();
                // A loading view that still has a request running is left in place, so the same
                // load is not started twice.
                if (letsMeetLoadingView != null && letsMeetLoadingView.isRequest()) {
                    break;
                }
                mContainer.removeAllViews();
                mContainer.setBackgroundResource(R.color.activity_bg);
                letsMeetLoadingView = new LetsMeetLoadingView(mActivity);
                mContainer.addView(letsMeetLoadingView);
                break;
            case STATE_CHOOSE_MATCH:
                // The filter menu shows only when the signed-in user has at least one picture.
                setMenuVisibility(App.getSignedInUser().getComplete_profile_info().getPictures().size() > 0 ? true : false);
                //先必所有以前的frag
                setNull();
                // isFirstDislike is passed on so the card stack knows whether the next dislike is
                // the first one. isFirstlikecallback keeps the field current.
                letsMeetFrameLayoutView = new LetsMeetFrameLayoutView(mActivity, letsmeetGameListBean.getRes(), isFirstDislike);
                mContainer.removeAllViews();
                mContainer.setBackgroundResource(R.color.game_bg);
                mContainer.addView(letsMeetFrameLayoutView);
                break;
            case STATE_FIRST_LEANING:
                setMenuVisibility(false);
                setNull();
                mContainer.removeAllViews();

                LayoutInflater layoutflater = LayoutInflater.from(getActivity());
                View view = layoutflater.inflate(R.layout.letsmeet_newcomer, null);
                // The intro's OK button leads to STATE_COOLING, which the default branch turns
                // into the cooling view with the type from obtainStatus.
                view.findViewById(R.id.gulet_button_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        state = STATE_COOLING;
                        switchView();
                    }
                });
                mContainer.addView(view);
                break;

            case STATE_START:
                if (letsMeetCoolingView != null) {
                    // An existing cooling view is attached again only if it has been detached, so
                    // one that is already on screen keeps its current display.
                    if (letsMeetCoolingView.getParent() == null) {
                        mContainer.removeAllViews();
                        mContainer.setBackgroundResource(R.color.activity_bg);
                        mContainer.addView(letsMeetCoolingView);
                    }
                } else {
                    mContainer.removeAllViews();
                    mContainer.setBackgroundResource(R.color.activity_bg);
                    letsMeetCoolingView = new LetsMeetCoolingView(getActivity());
                    mContainer.addView(letsMeetCoolingView);
                    if (hasMatch) {
                        hasMatch = false;
                    }
                }
                // STATE_START forces type 0 without calling obtainStatus, so no cooling rules are
                // checked here.
                letsMeetCoolingView.setCoolingType(0);

                setMenuVisibility(true);
                break;

            default:
                if (letsMeetCoolingView != null) {
                    if (letsMeetCoolingView.getParent() == null) {
                        mContainer.removeAllViews();
                        mContainer.setBackgroundResource(R.color.activity_bg);
                        mContainer.addView(letsMeetCoolingView);
                    }
                } else {
                    mContainer.removeAllViews();
                    mContainer.setBackgroundResource(R.color.activity_bg);
                    letsMeetCoolingView = new LetsMeetCoolingView(getActivity());
                    mContainer.addView(letsMeetCoolingView);
                    if (hasMatch) {
                        hasMatch = false;
                    }
                }
                // Both cooling view branches run first, so letsMeetCoolingView is never null by
                // the time the status is applied.
                final MyStatus myStatus = obtainStatus();
                if (myStatus.type == 1) {
                    letsMeetCoolingView.setMaxTime(myStatus.remainTime);
                }
                letsMeetCoolingView.setCoolingType(myStatus.type);
                // Any cooling type other than 0 hides the filter menu while the countdown is
                // shown.
                if (myStatus.type != 0) {
                    setMenuVisibility(false);
                } else {
                    setMenuVisibility(true);
                }
                break;
        }
    }


    private void setNull() {
        if (letsMeetCoolingView != null) {
            // Frees the cooling view's resources and drops the reference, so the next cooling
            // state has to create a new one.
            letsMeetCoolingView.recycleResource();
            letsMeetCoolingView = null;
        }
    }

    private void changeStates() {
        // Only changes fields. The caller must call switchView for the cooling view to appear.
        setLetsMeet();//获取隐私
        state = STATE_COOLING;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the privacy flag each time the screen returns to the front, for example after
        // the user changes privacy elsewhere.
        setLetsMeet();//获取隐私

        if (letsMeetFrameLayoutView != null) {
            if (!TextUtils.isEmpty(willBlockUserId)) {
                // The one-second delay gives the card stack time to be ready after resuming before
                // it blocks or likes the queued user. Each id is then cleared so it is used once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        letsMeetFrameLayoutView.blockNowOne(willBlockUserId);
                        willBlockUserId = null;
                    }
                }, 1000);
            }

            if (!TextUtils.isEmpty(willLikeUserId)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        letsMeetFrameLayoutView.likeNowOne(willLikeUserId);
                        willLikeUserId = null;
                    }
                }, 1000);
            }
            // Runs right away, before the delayed block and like actions.
            letsMeetFrameLayoutView.resetCardStatus();
        }
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }


    @Override
    @OnClickEvent(ids = "gulet_button_ok")
    public void onClick(View v) {
        // Same action as the listener set in switchView for the intro's OK button: go to the
        // cooling state and redraw.
        switch (v.getId()) {
            case R.id.gulet_button_ok:
                state = STATE_COOLING;
                switchView();
                break;
        }
    }


    /*******************************************************************
     * BEGIN: OTHER EVENTS
     ******************************************************************/

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        // The poster has stored the gold state already. A cooling view that already shows type 1
        // is left as it is.
        if (event.isGold && letsMeetCoolingView != null) {
            // Type 1 is the 30-minute golden cooling. Any other type shown is switched to its
            // golden form through beGold.
            final int nowtype = letsMeetCoolingView.nowType;
            if (nowtype != 1) {
                letsMeetCoolingView.beGold();
            }
        }

        // Applies only when the event reports gold and the signed-in user is not yet golden while
        // the card stack exists. It queues the id "-2" for blockNowOne on the next resume, without
        // posting through the bus.
        if (!App.getSignedInUser().isGolden() && (event.isGold && letsMeetFrameLayoutView != null)) {
            UserBlockEventEventListener(new UserBlockEvent("-2", "1"));
        }
    }

    @Subscribe
    public void loadingCallBack(LeetsmeetLoadingEvent event) {
        // A missing status is replaced with a new one, so a fresh round can still be counted and
        // saved.
        LetsMeetStatus status = LetsMeetPreference.getLetsMeetStatus(getActivity());
        if (status == null) {
            status = new LetsMeetStatus();
        }

        Context context = getActivity();
        // Without an activity the event is ignored as a whole, and nothing is saved.
        if (context != null) {
            // A null bean counts a round and gets an empty list holder, so STATE_CHOOSE_MATCH can
            // still call getRes(). The higher round then feeds the cooling rules in obtainStatus.
            if (event.bean == null) {
                status.round++;
                event.bean = new LetsMeetGameListBean();
            }

            LetsMeetPreference.saveLetsMeetStatus(context, status);
            state = STATE_CHOOSE_MATCH;
            letsmeetGameListBean = event.bean;
            switchView();
        }
    }

    @Subscribe
    public void chooseMatchCallBack(LeetsmeetChooseMatchEvent event) {
        // When the cards run out, the privacy flag is refreshed and the screen moves to cooling.
        // The old list is dropped so it cannot be shown again.
        changeStates();
        letsmeetGameListBean = null;
        switchView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LeetsmeetSlideEventListener(LeetsmeetSlideEvent event) {
        if (letsMeetFrameLayoutView != null) {
            // Runs on the main thread because it animates the card stack directly.
            letsMeetFrameLayoutView.slide(event.actionType);
        }
    }

    @Subscribe
    public void UserBlockEventEventListener(UserBlockEvent event) {
        if (letsMeetFrameLayoutView != null) {
            // Only block state "1" is queued, and only while a card stack exists. onResume applies
            // it.
            if (event.blockState.equals("1")) {
                willBlockUserId = event.userId;
            }
        }
    }

    @Subscribe
    public void UserProfileBlockEventListener(UserProfileBlockEvent event) {
        if (letsMeetFrameLayoutView != null) {
            // Blocking from a profile page queues that profile's user id, so its card is taken off
            // when this screen resumes.
            if (event.action.equals("action_block_user")) {
                willBlockUserId = event.userProfileItemBean.getUsr_id();
            }
        }
    }

    @Subscribe
    public void updateUserLike(UserLikeEvent event) {
        if (letsMeetFrameLayoutView != null) {
            // Only a like is queued. The undo clearing below runs for every like event, whatever
            // its value.
            if (event.isLike()) {
                willLikeUserId = event.getUser_id();
            }
        }

        //喜欢或者不喜欢将撤销tip 消除掉
        onLetsMeetCanUndoEventListener(new LetsMeetCanUndoEvent(false));
    }

    @Subscribe
    public void isFirstlikecallback(LetsmeetIsfirstlikeEvent event) {
        isFirstDislike = event.isFirstDislike;
    }

    @Subscribe
    public void coolingCallBack(LeetsmeetCoolingEvent event) {
        final int id = event.coolingType;
        // Called before the test, so its saves and privacy request run even when the event is then
        // ignored.
        final MyStatus myStatus = obtainStatus();
        // Example: id 1 while state is COOLING and the type is 2 fails all three tests, so
        // pressing start during a cooling does nothing. Ids 2 and 4 always get through.
        if (state == STATE_START || myStatus.type == 0 || id != 1) {
            if (id == 2) {//long like
                startMatchActivity(getActivity(), 0);
            } else if (id == 4) {//wait 24hr
                //有新的meet的话就打开meet页面
                if (App.getInstance().cache_noticeBean.getNew_meet_count() > 0) {
                    startMatchActivity(getActivity(), 1);
                } else {
                    startMatchActivity(getActivity(), 0);
                }
            } else if (state == STATE_COOLING || state == STATE_START) {
                // Leaving cooling or start with id 1 asks for new cards through the loading view.
                if (id == 1) {
                    state = STATE_LOADING;
                    switchView();
                }
            }
        }
    }

    @Subscribe
    public void openProfile(LetsMeetOpenProfileEvent event) {

        final Context myContext = App.getInstance();

        LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(myContext);
        if (letsMeetStatus == null) {
            letsMeetStatus = new LetsMeetStatus();
        }

        // The flag is cleared before any request, so the open-profile prompt is not shown again
        // whether or not the change succeeds.
        letsMeetStatus.isNeedOpenProfile = false;//只要点击了Open Profile不管成功失败第一次进去are you ready 不需要再open profile了
        LetsMeetPreference.saveLetsMeetStatus(myContext, letsMeetStatus);

        // When the caller says no request is needed, the card stack is only unlocked, and no
        // privacy change is sent.
        if (event.getNeedRequestHttp() == false) {
            if (letsMeetFrameLayoutView != null) {
                letsMeetFrameLayoutView.setOpenProfileOK();
            }

            return;
        }

        // Local state and listeners are updated before the server replies. Only onError puts
        // isNeedOpenProfile back to true; success and onFailure leave the stored flag cleared.
        LockSharedpreferences.saveHideToAll(myContext, false);
        EventUtils.post(new OpenProfileEvent());

        call = RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.HideFromAll.toString(), "0");
        call.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {

            }

            @Override
            public void onError(BaseBean errorBean) {
                LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(myContext);
                if (letsMeetStatus == null) {
                    letsMeetStatus = new LetsMeetStatus();
                }

                letsMeetStatus.isNeedOpenProfile = true;

                LetsMeetPreference.saveLetsMeetStatus(myContext, letsMeetStatus);
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    @Subscribe
    public void onLetsMeetMatchEvent(final LetsMeetMatchEvent event) {
        // A match that arrives while no cooling view exists is remembered in hasMatch.
        if (letsMeetCoolingView == null) {
            hasMatch = true;
        }
    }

    @Subscribe
    public void onLetsMeetCoolingStopEvent(final LetsMeetCoolingStopEvent event) {
        hasMatch = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadSuccess(PhotoUploadSuccessEvent event) {
        if (!TextUtils.isEmpty(event.uploadPhotoFrom)) {
            // The toast shows only for uploads tagged "letmeet", so uploads from other screens
            // give no message here.
            if ("letmeet".equals(event.uploadPhotoFrom)) {
                ToastUtils.textToast(R.string.successful_please_wait_for_approval, ToastUtils.TOAST_LEVEL_SUCCESS);
            }
        }
    }

    @Subscribe
    public void backgroundEventListener(BackgroundEvent event) {
        if (letsMeetFrameLayoutView != null) {
            // Tells the card stack the app has gone to the background.
            letsMeetFrameLayoutView.inBackground();
        }
    }

    @Subscribe
    public void onLetsMeetCanUndoEventListener(LetsMeetCanUndoEvent event) {
        if (event.isCan()) {
            // The tip-shown mark is stored once. The in-memory hasUndoTipShowed is set only by
            // initStates from the stored value.
            if (!hasUndoTipShowed) {
                LetsMeetStatus status = LetsMeetPreference.getLetsMeetStatus(mContext);
                //没有显示过，标记成
                if (status == null) {
                    status = new LetsMeetStatus();
                }
                status.hasUndoTipShowed = true;
                LetsMeetPreference.saveLetsMeetStatus(mContext, status);
            }
        } else {
            //置空缓存中的数据
            if (letsMeetFrameLayoutView != null) {
                // A false event drops the card stack's remembered previous card, so undo is no
                // longer possible.
                letsMeetFrameLayoutView.setPreNull();
            }
        }
    }

    @Subscribe
    public void onUpdateLocation(UpdateLocationEvent event) {
        onLookingForUpdate();
    }

    @Subscribe
    public void onUpdateMyProfileEvent(UpdateMyProfileEvent event) {
        onLookingForUpdate();
    }

    /**
     * looking  for 更新后清缓存
     */
    private void onLookingForUpdate() {
        // The cached cards are cleared in every case, so any later load fetches cards that fit the
        // new location or profile.
        LetsMeetGamesPreferences.clear(mContext);
        // Cards are reloaded now only when they are on screen, or when loading has not yet
        // produced data. Cooling and intro states just pick up the cleared cache the next time
        // they load.
        if (state == STATE_CHOOSE_MATCH || (state == STATE_LOADING && letsMeetLoadingView != null && !letsMeetLoadingView.hasData())) {
            // 重新获取数据
            state = STATE_LOADING;
            if (letsMeetFrameLayoutView != null) {
                letsMeetFrameLayoutView.setPreNull();
            }
            switchView();
        }
    }


    /*******************************************************************
     * END: OTHER EVENTS
     ******************************************************************/

}
