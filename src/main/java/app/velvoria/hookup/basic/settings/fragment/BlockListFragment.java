/*
 * Loads the blocked members from the server into mBlocked, shows them through an inner
 * RecyclerView adapter and removes a row after a successful unblock call. viewCreated wires the
 * adapter and starts the first load; every answer ends in showList, which swaps the progress view
 * for the content and shows the empty text when the list has no entries. Only the list call is
 * kept in a field, so it is the only one cancelled when the view goes.
 */
package app.velvoria.hookup.basic.settings.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.http.HttpApiClient;
import app.velvoria.hookup.basic.model.BlockBean;
import app.velvoria.hookup.lib.app.BaseFragment;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.lib.manager.PhotoLoader;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.widget.ProgressCombineView;

import retrofit2.Call;

/**
 * Settings page 259: the members the user has blocked, each with an unblock button.
 */
public class BlockListFragment extends BaseFragment {
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private RecyclerView rvBlockList;
    @BindViewById
    private TextView tvEmpty;
    /**
     * Backing list for the adapter; it is cleared and refilled on each list load and shrunk by
     * each successful unblock.
     */
    private final List<UserProfileItemBean> mBlocked = new ArrayList<UserProfileItemBean>();
    private BlockAdapter mAdapter;
    private Call<BlockBean> mListCall;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_block_list, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        mAdapter = new BlockAdapter();
        rvBlockList.setLayoutManager(new LinearLayoutManager(mContext));
        rvBlockList.setAdapter(mAdapter);
        requestBlockList();
    }

    private void requestBlockList() {
        mProgressCombineView.showLoading();
        // The list is requested with the argument 1 on every load, including a retry from the
        // network-error view.
        mListCall = HttpApiClient.getBlockList(1);
        mListCall.enqueue(new CustomCallBack<BlockBean>() {
            @Override
            public void onSuccess(Call<BlockBean> call, BlockBean response) {
                // Clearing before adding makes a reload replace the rows instead of appending; a
                // null result leaves the list empty.
                mBlocked.clear();
                if (response.getRes() != null) {
                    mBlocked.addAll(response.getRes());
                }
                mAdapter.notifyDataSetChanged();
                showList();
            }

            @Override
            public void onError(BaseBean errorBean) {
                showErrorPrompt(errorBean.getErrmsg());
                // A server error still leaves the loading state and shows whatever rows were
                // already held, or the empty text if none.
                showList();
            }

            @Override
            public void onFailure(Call<BlockBean> call, Throwable t) {
                super.onFailure(call, t);
                // A call cancelled in onDestroyView also lands here; skipping it keeps the error
                // view and retry button off a view that is gone.
                if (!call.isCanceled()) {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestBlockList();
                        }
                    });
                }
            }
        });
    }

    private void showList() {
        mProgressCombineView.showContent();
        tvEmpty.setVisibility(mBlocked.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void unblock(final UserProfileItemBean member) {
        // Unblocking is sent as the "un_block" action with the member's id; this call is not
        // stored, so onDestroyView does not cancel it.
        RestClient.block("un_block", member.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // The row is removed only after the server accepts, by List.remove(Object), which
                // drops the first entry equal to the bound member.
                mBlocked.remove(member);
                mAdapter.notifyDataSetChanged();
                showList();
            }

            @Override
            public void onError(BaseBean errorBean) {
                showErrorPrompt(errorBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                // On a network failure the row stays and only the offline message is shown.
                showErrorPrompt(ViewUtils.getString(R.string.network_offline));
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops the pending list answer from touching the destroyed views.
        if (mListCall != null) {
            mListCall.cancel();
        }
        super.onDestroyView();
    }

    private class BlockAdapter extends RecyclerView.Adapter<BlockHolder> {
        @Override
        public BlockHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BlockHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_block_member, parent, false));
        }

        @Override
        public void onBindViewHolder(BlockHolder holder, int position) {
            final UserProfileItemBean member = mBlocked.get(position);
            PhotoLoader.setUserAvatar(holder.sdvAvatar, member.getGender(), member.getPicture());
            holder.tvName.setText(member.getUsername());
            // A new listener is set on every bind, so a recycled row always unblocks the member it
            // currently shows.
            holder.tvUnblock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ViewUtils.isFastClick()) {
                        unblock(member);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mBlocked.size();
        }
    }

    private static class BlockHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView sdvAvatar;
        final TextView tvName;
        final TextView tvUnblock;

        BlockHolder(View itemView) {
            super(itemView);
            sdvAvatar = (SimpleDraweeView) itemView.findViewById(R.id.sdvAvatar);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvUnblock = (TextView) itemView.findViewById(R.id.tvUnblock);
        }
    }
}
