/*
 * Loads the members who like the user and marks those listed as unseen. Gold users get the list
 * through show(). Other users get an empty list; when likes exist, the list and empty line are
 * hidden and the members go to the upgrade layout instead.
 */
package app.velvoria.hookup.spark.fragment;

import android.view.View;

import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.UnseeUserBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.spark.adapter.LetsmeetLastRoundAdapter;
import app.velvoria.hookup.spark.http.HttpApiClient;
import app.velvoria.hookup.spark.model.LetsMeetLikesBean;

import retrofit2.Call;

/**
 * The members who like the user; the ones not looked at yet are marked. Only gold members see
 * who they are: others see them locked, with the way to the upgrade.
 */
public class LikesYouFragment extends MatchListFragment {

    @Override
    protected int listType() {
        return LetsmeetLastRoundAdapter.LIST_TYPE_LIKE_YOU;
    }

    @Override
    protected void load() {
        // A single request for up to PAGE_SIZE members; no further pages are asked for.
        Call<LetsMeetLikesBean> likes = HttpApiClient.whoLikesYou(0, PAGE_SIZE);
        // Kept in the shared field so that onDestroy can cancel it.
        call = likes;
        likes.enqueue(new CustomCallBack<LetsMeetLikesBean>() {
            @Override
            public void onSuccess(Call<LetsMeetLikesBean> call, LetsMeetLikesBean response) {
                // Every member is compared with every unseen entry: for example, 50 members and 10
                // unseen entries make 500 id comparisons. Members not listed keep their seen value
                // as it came.
                for (UserProfileItemBean member : response.getRes()) {
                    for (UnseeUserBean unseen : response.getUnsee_list()) {
                        if (member.getUsr_id().equals(unseen.getUsr_id())) {
                            member.setSeen(false);
                        }
                    }
                }
                if (App.getSignedInUser().isGolden()) {
                    show(response.getRes());
                } else {
                    // show() with an empty list clears the rows and shows the empty line; the
                    // branch below hides that line again only when the response has members.
                    show(new java.util.ArrayList<UserProfileItemBean>());
                    if (!response.getRes().isEmpty()) {
                        tvMatchEmpty.setVisibility(View.GONE);
                        rvMatchList.setVisibility(View.GONE);
                        upgradeLayout.setVisibility(View.VISIBLE);
                        upgradeLayout.setProfileList(response.getRes());
                    }
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                showError(errorBean.getErrmsg());
            }
        });
    }
}
