/*
 * Drives a paged moments feed whose subclass supplies the filter, views and adapter. viewCreated
 * wires these and calls load(0); refresh and sort changes reload from offset 0, and load more asks
 * for the next offset at the current list size. A generation counter ensures that only the newest
 * reload, and the pages after it, change activityList. Like, comment and delete events edit that
 * list in place. uploadPhoto publishes a cached moment and streams its photo through a request
 * body that reports progress to the head view on the main thread.
 */
package app.velvoria.hookup.moments.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.velvoria.hookup.lib.app.BaseFragment;
import app.velvoria.hookup.lib.app.ToolbarActivity;
import app.velvoria.hookup.lib.bean.ActivityBean;
import app.velvoria.hookup.lib.bean.ActivityItemBean;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.MomentsFilterBean;
import app.velvoria.hookup.lib.event.ActivityCommentEvent;
import app.velvoria.hookup.lib.event.ActivityLikeEvent;
import app.velvoria.hookup.lib.event.MomentsDeleteEvent;
import app.velvoria.hookup.lib.event.PhotoUploadSuccessEvent;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.utils.CacheUtils;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.ToastUtils;
import app.velvoria.hookup.lib.widget.ProgressCombineView;
import app.velvoria.hookup.moments.R;
import app.velvoria.hookup.moments.adapter.ActivityAdapter;
import app.velvoria.hookup.moments.dialog.SortByDialog;
import app.velvoria.hookup.moments.http.HttpApiClient;
import app.velvoria.hookup.moments.model.MomentsStatusBean;
import app.velvoria.hookup.moments.view.LocalCacheHeadView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import retrofit2.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of a moments feed: loads pages of moments with the subclass's filter into activityList
 * (pull to refresh, load more), shows loading, empty and error states, keeps the moments in step
 * with likes, comments and deletes, and publishes the moments the head view caches. With the
 * argument "activity_profile_id" it shows that member's moments ("activity_type" names the types).
 */
public abstract class DataLoadFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    /**
     * The size of every page; a page with fewer items, or none, is taken as the last one.
     */
    protected static final int PAGE_SIZE = 20;
    /**
     * Shared by all instances and only ever incremented, so each feed in the process gets its own
     * MOMENTTAG: the first feed gets 1, the second 2.
     */
    private static int feedCount = 0;

    /** Names this feed among the open ones, so that a publish picked from it is uploaded once. */
    protected final int MOMENTTAG = ++feedCount;
    /**
     * Holds all loaded pages in order; load more uses its size as the next offset, and the event
     * handlers edit it in place.
     */
    protected List<ActivityItemBean> activityList = new ArrayList<ActivityItemBean>();
    /**
     * Read from the fragment arguments in onCreate and passed unchanged to every getMoments call;
     * null when the argument is absent.
     */
    protected String profileId;
    protected String activityType;
    protected boolean needFooter = false;
    protected Toolbar mToolbar;
    protected LocalCacheHeadView mLocalCacheHeadView;
    protected ActivityAdapter mAdapter;
    /** The feed is on screen (not hidden behind another tab). */
    protected boolean isVisible = true;
    /**
     * Always the negation of isVisible; onHiddenChanged sets both together.
     */
    protected boolean isHidden = false;

    private XRecyclerView recyclerView;
    private ProgressCombineView progressCombineView;
    /**
     * True while a request is in flight; it blocks only load more, never a reload from offset 0.
     */
    private boolean loading;
    /**
     * Raised by each reload from offset 0; a reply is applied only while its captured value still
     * matches.
     */
    private int loadGeneration;
    /**
     * writeTo runs on the HTTP client's thread, and this handler moves each progress update onto
     * the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected abstract MomentsFilterBean getFilter();

    protected abstract ProgressCombineView getProgressCombineView();

    protected abstract XRecyclerView getRecyclerView();

    protected abstract TextView getEmptyTips();

    protected abstract Button getChangeFilter();

    protected abstract ActivityAdapter getAdapter();

    /**
     * Must give the RecyclerView a layout manager; it runs before the adapter is attached.
     */
    protected abstract void initLayoutManager();

    protected abstract LocalCacheHeadView getLocalCacheHeadView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            profileId = args.getString("activity_profile_id");
            activityType = args.getString("activity_type");
        }
        setHasOptionsMenu(true);
        // Registration lasts from onCreate to onDestroy, not just as long as the view.
        EventUtils.registerEventBus(this);
    }

    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // The title tap for sorting is wired only when the host is a ToolbarActivity; otherwise
        // mToolbar stays null.
        if (mActivity instanceof ToolbarActivity) {
            mToolbar = ((ToolbarActivity) mActivity).getToolBar();
        }
        recyclerView = getRecyclerView();
        progressCombineView = getProgressCombineView();
        initLayoutManager();
        recyclerView.setLoadingListener(this);
        mLocalCacheHeadView = getLocalCacheHeadView();
        mAdapter = getAdapter();
        mAdapter.setHeaderView(mLocalCacheHeadView);
        recyclerView.setAdapter(mAdapter);
        // The fragment itself is the listener, and onClick sends only this button to the sort
        // dialog.
        getChangeFilter().setOnClickListener(this);
        if (mToolbar != null) {
            // A tap on the title bar of the feed chooses the sort order.
            mToolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while the fragment is detached or hidden.
                    if (isAdded() && isVisible) {
                        showSortOptions();
                    }
                }
            });
        }
        // Until the first reply, the loading view shows and the empty tips and change-filter
        // button stay hidden.
        showEmpty(false);
        progressCombineView.showLoading();
        load(0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        isVisible = !hidden;
        isHidden = hidden;
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View v) {
        if (v == getChangeFilter()) {
            showSortOptions();
        }
    }

    /** The sort options of the feed; a new choice is kept and the feed loads again. */
    protected void showSortOptions() {
        // The filter object is edited in place and saved with CacheUtils; load calls getFilter
        // again, so the new key is sent only if that call returns this object or the saved one.
        final MomentsFilterBean filter = getFilter();
        new SortByDialog(mActivity, filter.getSort_by(), new SortByDialog.OnSortSelectedListener() {
            @Override
            public void onSortSelected(String key) {
                filter.setSort_by(key);
                CacheUtils.getInstance().putMomentsFilterBean(filter);
                progressCombineView.showLoading();
                load(0);
            }
        }).show();
    }

    @Override
    public void onRefresh() {
        load(0);
    }

    @Override
    public void onLoadMore() {
        // The next offset is the count already loaded: with 40 items, the request asks for up to
        // PAGE_SIZE more, starting at 40.
        load(activityList.size());
    }

    private void load(final int offset) {
        // A load more is dropped while any request is running; a reload from offset 0 always goes
        // ahead and supersedes it.
        if (loading && offset > 0) {
            return;
        }
        loading = true;
        if (offset == 0) {
            // Example: a refresh runs as generation 3, then a new sort makes it 4; the refresh's
            // late reply fails the check below and is discarded. Load-more requests keep the
            // current generation.
            loadGeneration++;
        }
        final int generation = loadGeneration;
        HttpApiClient.getMoments(getFilter(), profileId, activityType, offset, PAGE_SIZE).enqueue(new CustomCallBack<ActivityBean>() {
            @Override
            public void onSuccess(Call<ActivityBean> call, ActivityBean response) {
                // Stale replies, and replies after the fragment was detached, are dropped before
                // they touch the list or the views.
                if (!isAdded() || generation != loadGeneration) return;
                if (offset == 0) {
                    activityList.clear();
                }
                if (response.getRes() != null) {
                    activityList.addAll(response.getRes());
                }
                mAdapter.notifyDataSetChanged();
                // A null res or 13 items (fewer than 20) marks the end; exactly 20 leaves load
                // more on.
                recyclerView.setNoMore(response.getRes() == null || response.getRes().size() < PAGE_SIZE);
                progressCombineView.showContent();
                showEmpty(activityList.isEmpty());
            }

            @Override
            public void onFailure(Call<ActivityBean> call, Throwable t) {
                super.onFailure(call, t);
                if (!isAdded()) return;
                // With nothing loaded, the error view offers a retry from offset 0; with items
                // loaded, those items stay on screen.
                if (activityList.isEmpty()) {
                    progressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            progressCombineView.showLoading();
                            load(0);
                        }
                    });
                } else {
                    progressCombineView.showContent();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (!isAdded()) return;
                // Shows the content, the empty tips if the list is empty, and a toast only when
                // errmsg is non-empty.
                progressCombineView.showContent();
                showEmpty(activityList.isEmpty());
                if (!TextUtils.isEmpty(errorBean.errmsg)) {
                    ToastUtils.textToast(mContext, errorBean.errmsg);
                }
            }

            @Override
            public void onFinish(Call<ActivityBean> call) {
                // Only the current generation clears loading, so a stale reply cannot unlock load
                // more while a newer reload is pending.
                if (generation == loadGeneration) {
                    loading = false;
                }
                if (isAdded()) {
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    private void showEmpty(boolean empty) {
        // The empty tips and the change-filter button always show and hide together.
        getEmptyTips().setVisibility(empty ? View.VISIBLE : View.GONE);
        getChangeFilter().setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * Publishes a cached moment: its photo file and text go up with the
     * row's progress; once published the row leaves and PhotoUploadSuccessEvent (code 25,
     * "moment") refreshes the feed; a failure leaves the row with retry and delete.
     */
    protected void uploadPhoto(final MomentsStatusBean statusBean) {
        // The status is set on the bean before the request is built; the head view learns of it
        // only when a progress update or a failure calls update.
        statusBean.setStatus(MomentsStatusBean.STATUS_UPLOADING);
        File photo = null;
        RequestBody photoBody = null;
        // Without an image path, photo and body stay null and only the text is published.
        if (!TextUtils.isEmpty(statusBean.getImgPath())) {
            photo = new File(statusBean.getImgPath());
            photoBody = progressBody(photo, statusBean);
        }
        HttpApiClient.publishMoment(statusBean.getText(), photo, photoBody).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                mLocalCacheHeadView.remove(statusBean);
                PhotoUploadSuccessEvent event = new PhotoUploadSuccessEvent();
                event.code = 25;
                event.uploadPhotoFrom = "moment";
                EventUtils.post(event);
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                // A network failure and a server error both end in failed; only the server error
                // may also show a toast.
                failed(statusBean);
            }

            @Override
            public void onError(BaseBean errorBean) {
                failed(statusBean);
                if (!TextUtils.isEmpty(errorBean.errmsg)) {
                    ToastUtils.textToast(mContext, errorBean.errmsg);
                }
            }
        });
    }

    private void failed(MomentsStatusBean statusBean) {
        statusBean.setStatus(MomentsStatusBean.STATUS_FAILED);
        mLocalCacheHeadView.update(statusBean);
    }

    /** The photo file as a request body that reports how much of it was sent into the row. */
    private RequestBody progressBody(final File photo, final MomentsStatusBean statusBean) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                // The type is always image/jpeg, whatever the file contains.
                return MediaType.parse("image/jpeg");
            }

            @Override
            public long contentLength() {
                // Must match the number of bytes writeTo sends; both are taken from the same file.
                return photo.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                InputStream in = new FileInputStream(photo);
                try {
                    byte[] buffer = new byte[8192];
                    long sent = 0;
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        sink.write(buffer, 0, n);
                        sent += n;
                        // Percent sent, computed with longs: for a 20,000-byte file, 8,192 bytes
                        // give 40, 16,384 give 81 and 20,000 give 100; Math.max keeps the divisor
                        // at least 1.
                        final int progress = (int) (sent * 100 / Math.max(1, photo.length()));
                        // Each chunk posts the value it captured, and the handler runs these posts
                        // in order.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                statusBean.setProgress(progress);
                                mLocalCacheHeadView.update(statusBean);
                            }
                        });
                    }
                } finally {
                    // The finally block closes the file even when writing to the sink throws.
                    in.close();
                }
            }
        };
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityLike(ActivityLikeEvent event) {
        if (event.likeBean == null) return;
        for (ActivityItemBean bean : activityList) {
            if (bean.getActivity_id().equals(event.likeBean.getActivity_id())) {
                // An empty count is read as 0. Example: liked "1" with count "5" becomes "0" and
                // "4"; not liked with "" becomes "1" and "1".
                int count = TextUtils.isEmpty(bean.getLike_cnt()) ? 0 : Integer.parseInt(bean.getLike_cnt());
                // The server toggles: a like of a liked moment takes the like back.
                if ("1".equals(bean.getLiked())) {
                    bean.setLiked("0");
                    bean.setLike_cnt(String.valueOf(count - 1));
                } else {
                    bean.setLiked("1");
                    bean.setLike_cnt(String.valueOf(count + 1));
                }
                // Every moment with a matching id is toggled, and the adapter refreshes after each
                // match.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityComment(ActivityCommentEvent event) {
        for (ActivityItemBean bean : activityList) {
            if (bean.getActivity_id().equals(event.activityId)) {
                // Each match gains one comment and is marked commented: "3" becomes "4", and an
                // empty count becomes "1".
                int count = TextUtils.isEmpty(bean.getComment_cnt()) ? 0 : Integer.parseInt(bean.getComment_cnt());
                bean.setComment_cnt(String.valueOf(count + 1));
                bean.setCommented(true);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentsDelete(MomentsDeleteEvent event) {
        // Removes every moment with the deleted id, then refreshes the adapter and the empty state
        // even when none matched.
        Iterator<ActivityItemBean> iterator = activityList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getActivity_id().equals(event.activityId)) {
                iterator.remove();
            }
        }
        mAdapter.notifyDataSetChanged();
        showEmpty(activityList.isEmpty());
    }
}
