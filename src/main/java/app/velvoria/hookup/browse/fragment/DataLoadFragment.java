/*
 * Drives a paged member search for subclasses that supply the filter, sort order, views and
 * adapter. viewCreated asks the subclass for its layout manager, list and adapter, wires this
 * class as the list's loading listener and starts doFilter; every load goes through load(page),
 * which keeps at most one search call in mCall, merges the answer into userProfileList and ends in
 * showList or an error state. Subclasses may override canRefresh, showRecentGoldMembers,
 * invalidate, goTop and onGetBrowseListFinished.
 */
package app.velvoria.hookup.browse.fragment;

import android.os.Bundle;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.velvoria.hookup.browse.R;
import app.velvoria.hookup.browse.adapter.BaseAdapter;
import app.velvoria.hookup.lib.app.BaseFragment;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.BrowseListBean;
import app.velvoria.hookup.lib.bean.FilterBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;
import app.velvoria.hookup.lib.event.MainMenuItemClickEvent;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.ToastUtils;
import app.velvoria.hookup.lib.widget.ProgressCombineView;
import retrofit2.Call;

/**
 * Base of the browse lists: loads the members that match getFilter() in the order getSortBy(),
 * page by page (pull to refresh loads page 0 again, scrolling to the end the next page), into
 * userProfileList shown by getAdapter(). An empty result shows the empty panel (lnlEmpty) with
 * its change-filter button. It registers itself on the EventBus and has an options menu.
 */
public abstract class DataLoadFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    /**
     * Shared with the subclass's adapter: page 0 replaces its contents and later pages append.
     */
    protected List<UserProfileItemBean> userProfileList = new ArrayList<UserProfileItemBean>();
    private BaseAdapter mAdapter;
    private Call<BrowseListBean> mCall;
    /**
     * Last page that loaded successfully; failures and server errors leave it unchanged, so the
     * next scroll asks for the same page again.
     */
    private int pageNum;

    protected abstract int getSortBy();

    protected abstract FilterBean getFilter();

    protected abstract ProgressCombineView getProgressCombineView();

    protected abstract XRecyclerView getRecyclerView();

    protected abstract BaseAdapter getAdapter();

    protected abstract void initLayoutManager();

    /** Runs after each answer of a list load. */
    protected void onGetBrowseListFinished() {
    }

    /**
     * Pull to refresh is off unless a subclass returns true; loading more at the end is always
     * enabled.
     */
    protected boolean canRefresh() {
        return false;
    }

    protected boolean showRecentGoldMembers() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        EventUtils.registerEventBus(this);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        initLayoutManager();
        XRecyclerView recyclerView = getRecyclerView();
        recyclerView.setPullRefreshEnabled(canRefresh());
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(this);
        mAdapter = getAdapter();
        recyclerView.setAdapter(mAdapter);
        doFilter();
    }

    /** Redraws the page when it is shown again with new arguments. */
    public void invalidate(Bundle bundle) {
    }

    /** Whether the page is on screen. */
    public boolean realVisible() {
        return isVisible() && getUserVisibleHint();
    }

    /** The empty panel's button: the filter screen. */
    public void changeFilterOptions(View view) {
        openPage("BrowseFilter");
    }

    /** Loads the list anew from its first page with the current filter. */
    public void doFilter() {
        getProgressCombineView().showLoading();
        load(0);
    }

    public void goTop(MainMenuItemClickEvent event) {
    }

    @Override
    public void onRefresh() {
        load(0);
    }

    @Override
    public void onLoadMore() {
        // With pageNum 2, scrolling to the end requests page 3.
        load(pageNum + 1);
    }

    private void load(final int page) {
        // Starting a load cancels the one in flight, so only the newest page request is expected
        // to answer.
        if (mCall != null) {
            mCall.cancel();
        }
        mCall = RestClient.search(getFilter(), getSortBy(), page);
        mCall.enqueue(new CustomCallBack<BrowseListBean>() {
            @Override
            public void onSuccess(Call<BrowseListBean> call, BrowseListBean response) {
                // Page 0, from doFilter or a refresh, clears the list first so the new results
                // replace the old ones.
                if (page == 0) {
                    userProfileList.clear();
                }
                List<UserProfileItemBean> found = response.getRes();
                if (found != null) {
                    userProfileList.addAll(found);
                }
                pageNum = page;
                mAdapter.notifyDataSetChanged();
                // An empty or missing page marks the end, which stops further load-more calls;
                // e.g. a page 0 with no members also shows the empty panel.
                getRecyclerView().setNoMore(found == null || found.isEmpty());
                showList();
            }

            @Override
            public void onError(BaseBean errorBean) {
                // A server error keeps the current rows and pageNum and only shows its message.
                ToastUtils.textToast(errorBean.getErrmsg());
                showList();
            }

            @Override
            public void onFailure(Call<BrowseListBean> call, Throwable t) {
                // A cancelled call is one a newer load or onDestroy replaced, so it returns before
                // any UI change or the base handling.
                if (call.isCanceled()) {
                    return;
                }
                super.onFailure(call, t);
                getRecyclerView().refreshComplete();
                getRecyclerView().loadMoreComplete();
                // With nothing shown yet the whole page turns into the network-error view whose
                // retry restarts from page 0; otherwise the rows stay and only a toast appears.
                if (userProfileList.isEmpty()) {
                    getProgressCombineView().showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doFilter();
                        }
                    });
                } else {
                    getProgressCombineView().showContent();
                    ToastUtils.textToast(R.string.network_offline);
                }
            }

            @Override
            public void onFinish(Call<BrowseListBean> call) {
                onGetBrowseListFinished();
            }
        });
    }

    private void showList() {
        XRecyclerView recyclerView = getRecyclerView();
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        getProgressCombineView().showContent();
        // The empty panel is looked up in the fragment's view each time and is optional; a layout
        // without lnlEmpty only hides the list.
        View empty = getView() == null ? null : getView().findViewById(R.id.lnlEmpty);
        if (empty != null) {
            empty.setVisibility(userProfileList.isEmpty() ? View.VISIBLE : View.GONE);
        }
        recyclerView.setVisibility(userProfileList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // Cancelling here keeps the last answer from reaching a fragment that is gone.
        if (mCall != null) {
            mCall.cancel();
        }
        super.onDestroy();
    }
}
