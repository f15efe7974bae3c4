/*
 * Lists the user's mutual matches. load() sets the long-press listener and then requests the list.
 * A long press on a row opens a two-item sheet: sending a message starts a chat, and unmatching
 * tells the server, then drops the member from the shown list when it succeeds.
 */
package app.velvoria.hookup.spark.fragment;

import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.connection.VisitorBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;
import app.velvoria.hookup.lib.dialog.ActionSheetDialog;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.utils.IntentUtils;
import app.velvoria.hookup.spark.R;
import app.velvoria.hookup.spark.adapter.LetsmeetLastRoundAdapter;
import app.velvoria.hookup.spark.http.HttpApiClient;

import retrofit2.Call;

/**
 * The members who like the user and whom the user likes. A long press offers a chat with the
 * member or to undo the match.
 */
public class MatchesFragment extends MatchListFragment {

    @Override
    protected int listType() {
        return LetsmeetLastRoundAdapter.LIST_TYPE_YOU_LIKE;
    }

    @Override
    protected void load() {
        // The listener is set on each load(), replacing any earlier one; a plain tap does nothing.
        adapter.setOnRecyclerViewListener(new LetsmeetLastRoundAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public boolean onItemLongClick(int position) {
                // The position indexes members, the same list the adapter shows.
                showActions(members.get(position));
                return true;
            }
        });
        // One request, made once when the view is created; there is no paging.
        Call<VisitorBean> matched = HttpApiClient.meetMyMatched(0);
        call = matched;
        matched.enqueue(new CustomCallBack<VisitorBean>() {
            @Override
            public void onSuccess(Call<VisitorBean> call, VisitorBean response) {
                show(response.getRes());
            }

            @Override
            public void onError(BaseBean errorBean) {
                showError(errorBean.getErrmsg());
            }
        });
    }

    private void showActions(final UserProfileItemBean member) {
        new ActionSheetDialog(mContext)
                .setNeedTitle(false)
                .addItems(new String[]{getString(R.string.letsmeet_send_message), getString(R.string.letsmeet_unmatch)})
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        // Index 0 is the message item; the only other item, 1, is unmatch.
                        if (which == 0) {
                            IntentUtils.toChat(mContext, member);
                        } else {
                            unmatch(member);
                        }
                    }
                })
                .showMenu();
    }

    private void unmatch(final UserProfileItemBean member) {
        HttpApiClient.unMatch(member.getUsr_id(), false).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // The member is removed by equals() on the same object the row showed.
                members.remove(member);
                // A copy is passed because show() clears members before adding the list back.
                show(new java.util.ArrayList<UserProfileItemBean>(members));
            }

            @Override
            public void onError(BaseBean errorBean) {
                showError(errorBean.getErrmsg());
            }
        });
    }
}
