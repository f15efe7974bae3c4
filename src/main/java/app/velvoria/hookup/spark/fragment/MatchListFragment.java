/*
 * A base for the tabs of member lists. createView inflates the shared layout and wires an adapter
 * to the members list. viewCreated then calls the subclass's load(), whose answer comes back
 * through show() or showError(). The last request is kept in call so that onDestroy can cancel it.
 */
package app.velvoria.hookup.spark.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.velvoria.hookup.lib.app.BaseFragment;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;
import app.velvoria.hookup.lib.utils.ToastUtils;
import app.velvoria.hookup.spark.R;
import app.velvoria.hookup.spark.adapter.LetsmeetLastRoundAdapter;
import app.velvoria.hookup.spark.view.UpgradeLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * One tab of MatchActivity: a list of members from the server (a row opens the profile), or a
 * line saying the list is empty.
 */
public abstract class MatchListFragment extends BaseFragment {
    /** Members a page asks for. */
    protected static final int PAGE_SIZE = 50;

    protected RecyclerView rvMatchList;
    protected TextView tvMatchEmpty;
    protected UpgradeLayout upgradeLayout;
    /**
     * The adapter receives this same list, so show() changes it in place rather than replacing it.
     */
    protected final List<UserProfileItemBean> members = new ArrayList<UserProfileItemBean>();
    protected LetsmeetLastRoundAdapter adapter;
    /**
     * Holds only the latest request; a subclass that starts another request overwrites it, and
     * only that one is cancelled.
     */
    protected Call<?> call;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_match_list, container, false);
        rvMatchList = (RecyclerView) view.findViewById(R.id.rvMatchList);
        tvMatchEmpty = (TextView) view.findViewById(R.id.tvMatchEmpty);
        upgradeLayout = (UpgradeLayout) view.findViewById(R.id.upgradeLayout);
        rvMatchList.setLayoutManager(new LinearLayoutManager(mContext));
        // listType() is called here, while the view is being built, so a subclass must answer it
        // without relying on state set later.
        adapter = new LetsmeetLastRoundAdapter(mContext, members, false, false, listType());
        adapter.setContentView(view);
        rvMatchList.setAdapter(adapter);
        return view;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Loading starts only after the views exist, so callbacks can touch them.
        load();
    }

    /** LetsmeetLastRoundAdapter.LIST_TYPE_* of the rows. */
    protected abstract int listType();

    /** Asks the server for the list; the answer goes to show(). */
    protected abstract void load();

    /** Shows the members, or the empty line. */
    protected void show(List<UserProfileItemBean> list) {
        // The list is cleared before adding, so passing members itself would leave it empty;
        // callers pass a copy.
        members.clear();
        members.addAll(list);
        adapter.notifyDataSetChanged();
        // The empty line follows the final size: 0 members shows it, and any other count hides it.
        tvMatchEmpty.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
    }

    protected void showError(String message) {
        ToastUtils.textToast(mContext, message, ToastUtils.TOAST_LEVEL_FAIL);
    }

    @Override
    public void onDestroy() {
        // Cancels the last request if one was started.
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }
}
