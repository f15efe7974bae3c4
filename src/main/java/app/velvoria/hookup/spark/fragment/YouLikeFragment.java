/*
 * Shows the members the user liked: one request when the view is created, and its answer goes
 * straight into the shared list view.
 */
package app.velvoria.hookup.spark.fragment;

import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.spark.adapter.LetsmeetLastRoundAdapter;
import app.velvoria.hookup.spark.http.HttpApiClient;
import app.velvoria.hookup.spark.model.LetsMeetLikesBean;

import retrofit2.Call;

/** The members the user liked. */
public class YouLikeFragment extends MatchListFragment {

    @Override
    protected int listType() {
        return LetsmeetLastRoundAdapter.LIST_TYPE_YOU_LIKE;
    }

    @Override
    protected void load() {
        // A single request for up to PAGE_SIZE members, stored so that onDestroy can cancel it.
        Call<LetsMeetLikesBean> likes = HttpApiClient.meetYouLike(0, PAGE_SIZE);
        call = likes;
        likes.enqueue(new CustomCallBack<LetsMeetLikesBean>() {
            @Override
            public void onSuccess(Call<LetsMeetLikesBean> call, LetsMeetLikesBean response) {
                // No unseen marking or gold check here; every returned member is shown.
                show(response.getRes());
            }

            @Override
            public void onError(BaseBean errorBean) {
                showError(errorBean.getErrmsg());
            }
        });
    }
}
