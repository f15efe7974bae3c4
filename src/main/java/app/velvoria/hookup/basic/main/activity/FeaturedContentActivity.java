/*
 * Shows a two-column staggered grid of profiles fetched once from RestClient.getMostBlogOwners,
 * lets the user follow or unfollow each one, then continues to the main page. initUI ties the
 * adapter to mProfileList, shows the loading view and starts the request, and the callback fills
 * that shared list and refreshes the adapter. Follow and unfollow flip an item's isFollow flag at
 * once and flip it back if the request reports an error or fails. Back presses do nothing, so the
 * tvDone button is the way out, and onDestroy cancels whichever of the three calls were started.
 */
package app.velvoria.hookup.basic.main.activity;

import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.main.adapter.MostBlogOwnerAdapter;
import app.velvoria.hookup.basic.main.widget.SpaceItemDecoration;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.app.ToolbarActivity;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.MostBlogOwnersBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;
import app.velvoria.hookup.lib.event.NetworkChangeEvent;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.lib.utils.ActivityUtils;
import app.velvoria.hookup.lib.utils.IntentUtils;
import app.velvoria.hookup.lib.utils.ScreenUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindLayoutById;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.lib.widget.NoScrollRecyclerView;
import app.velvoria.hookup.lib.widget.ProgressCombineView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_featured_content")
public class FeaturedContentActivity extends ToolbarActivity {
    @BindViewById
    private TextView tvDone;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private NoScrollRecyclerView rvProfileList;
    @BindViewById
    private TextView tv_tip;
    /**
     * The adapter is given this same list object, so rows appear by adding to it and calling
     * notifyDataSetChanged; assigning a new list here would leave the adapter on the old one.
     */
    private List<UserProfileItemBean> mProfileList;
    private MostBlogOwnerAdapter mAdapter;
    /**
     * Each Call field holds only the most recent request of its kind, which is what onDestroy
     * cancels.
     */
    private Call requestProfileListCall;
    private Call followCall;
    private Call cancelFollowCall;

    @Override
    protected void initTopBar() {
        // The toolbar inherited from ToolbarActivity is hidden on this screen.
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void initUI() {
        // Two columns scrolling vertically, with items of different heights packed into staggered
        // columns.
        rvProfileList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // 10dp of spacing converted for the screen density, e.g. 20 px at a density of 2.0.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(ScreenUtils.dip2px(this, 10f));
        rvProfileList.addItemDecoration(spaceItemDecoration);
        mProfileList = new ArrayList<>();
        mAdapter = new MostBlogOwnerAdapter(this, mProfileList);
        mAdapter.setOnItemClickListener(new MostBlogOwnerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The click position indexes mProfileList directly, so adapter positions must
                // match the list order.
                UserProfileItemBean itemBean = mProfileList.get(position);
                IntentUtils.toUserProfile(mContext, itemBean);
            }

            @Override
            public void onFollowClick(int position) {
                doFollow(position);
            }

            @Override
            public void onCancelFollowCLick(int position) {
                cancelFollow(position);
            }
        });
        rvProfileList.setAdapter(mAdapter);
        // Loading stays on until onSuccess shows the content, or an error handler shows the retry
        // view.
        mProgressCombineView.showLoading();
        // The tip string is used as a format whose placeholder receives the app name string.
        tv_tip.setText(String.format(ViewUtils.getString(R.string.featured_content_tip), ViewUtils.getString(R.string.mason_app_name)));
        requestProfileList();
    }

    /**
     * The empty override swallows the back press, so leaving this screen goes through tvDone and
     * openMain.
     */
    @Override
    public void onBackPressed() {

    }

    @OnClickEvent(ids = {"tvDone"})
    public void onClickEvent(View view) {
        // The fast-click guard stops a double tap from opening the main page twice.
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.tvDone) {
            openMain();
        }
    }

    private void openMain() {
        Bundle extras = new Bundle();
        // The main page gets this key as false, while InitUserProfileActivity passes its own
        // isShowFeaturedContent under the same key.
        extras.putBoolean("EXTRA_NEED_SHOW_FEATURED_CONTENT", false);
        ActivityUtils.getInstance().openPageMain(mContext, false, extras, false);
    }

    private void requestProfileList() {
        requestProfileListCall = RestClient.getMostBlogOwners();
        requestProfileListCall.enqueue(new CustomCallBack<MostBlogOwnersBean>() {
            @Override
            public void onSuccess(Call<MostBlogOwnersBean> call, MostBlogOwnersBean response) {
                // Content is shown even for an empty or null result, leaving an empty grid rather
                // than the error view; addAll runs only once in practice because retries are
                // offered only after an error.
                mProgressCombineView.showContent();
                if (response != null && response.getRes() != null && response.getRes().size() > 0) {
                    mProfileList.addAll(response.getRes());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                // The server answered with an error; the retry button shows loading again and
                // re-runs the request, which replaces requestProfileListCall.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        requestProfileList();
                    }
                });
            }

            @Override
            public void onFailure(Call<MostBlogOwnersBean> call, Throwable t) {
                // Calls cancelled by onDestroy end here, and returning early keeps the views from
                // being touched after the activity is destroyed.
                if (call.isCanceled()) {
                    return;
                }
                super.onFailure(call, t);
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        requestProfileList();
                    }
                });
                // Only a transport failure, not onError, posts NetworkChangeEvent(false) on the
                // default EventBus for other subscribers.
                NetworkChangeEvent networkChangeEvent = new NetworkChangeEvent(false);
                EventBus.getDefault().post(networkChangeEvent);
            }

            @Override
            public void onFinish(Call<MostBlogOwnersBean> call) {
                super.onFinish(call);
            }
        });
    }

    private void cancelFollow(final int position) {
        // The flag changes and the grid redraws before the request is sent; onError and onFailure
        // set it back to 1. The final position captured here is reused by those callbacks.
        mProfileList.get(position).setIsFollow(0);
        mAdapter.notifyDataSetChanged();
        UserProfileItemBean itemBean = mProfileList.get(position);
        // App.getSignedInUser() must return a user here, or getUsr_id throws.
        cancelFollowCall = RestClient.cancelBlogFollowing(App.getSignedInUser().getUsr_id(), itemBean.getUsr_id());
        cancelFollowCall.enqueue(new CustomCallBack<BaseBean>() {
            // Nothing to do on success because the grid already shows the new state.
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {

            }

            @Override
            public void onError(BaseBean errorBean) {
                mProfileList.get(position).setIsFollow(1);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                mProfileList.get(position).setIsFollow(1);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void doFollow(final int position) {
        // Mirror of cancelFollow: set to 1 first, reverted to 0 if the request reports an error or
        // fails.
        mProfileList.get(position).setIsFollow(1);
        mAdapter.notifyDataSetChanged();
        UserProfileItemBean itemBean = mProfileList.get(position);
        followCall = RestClient.blogFollowing(App.getSignedInUser().getUsr_id(), itemBean.getUsr_id());
        followCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {

            }

            @Override
            public void onError(BaseBean errorBean) {
                mProfileList.get(position).setIsFollow(0);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                // This callback has no isCanceled check, so a follow call cancelled by onDestroy
                // also resets the flag to 0.
                super.onFailure(call, t);
                mProfileList.get(position).setIsFollow(0);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With Retrofit, cancelling an enqueued call delivers onFailure with isCanceled() true,
        // which requestProfileList's callback checks.
        if (requestProfileListCall != null) {
            requestProfileListCall.cancel();
        }
        if (followCall != null) {
            followCall.cancel();
        }
        if (cancelFollowCall != null) {
            cancelFollowCall.cancel();
        }

    }
}
