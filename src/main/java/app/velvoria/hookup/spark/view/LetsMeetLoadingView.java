/*
 * Shows a wave animation around the user's own avatar while fetching meet recommendations, then
 * passes the result on or shows an empty or network-error state that can retry. The request's
 * callbacks drive every state change after initView starts it. A successful list is filtered in
 * place, first for hidden profiles and then for profiles already in the local like or dislike
 * caches, and a non-empty result is posted on the EventBus. isRequest and hasData let a host ask
 * whether a fetch is running or produced data.
 */
package app.velvoria.hookup.spark.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.spark.LetsMeetGameBean;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.manager.PhotoLoader;
import app.velvoria.hookup.spark.R;
import app.velvoria.hookup.spark.cache.LetsMeetChoosePreferences;
import app.velvoria.hookup.spark.cache.LetsMeetGameUploadCachePreferences;
import app.velvoria.hookup.spark.event.LeetsmeetLoadingEvent;
import app.velvoria.hookup.spark.http.HttpApiClient;
import app.velvoria.hookup.spark.model.LetsMeetGameListBean;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class LetsMeetLoadingView extends FrameLayout {

    /**
     * Latest enqueued call; it is replaced on every request, so closeHttp cancels only the newest
     * one.
     */
    private Call mCall;

    private WaveView mLetsMeetWavesView;

    private LinearLayout mNomatchesLayout;

    private TextView mTipsView;

    private SimpleDraweeView headerImageView;

    /**
     * Set when a request is enqueued and cleared in onFinish; while it is true sendHttpRequest
     * does nothing, so repeated retry taps cannot start a second fetch.
     */
    private boolean isRequest = false;

    /**
     * Reset at the start of each request and set only when the filtered list kept at least one
     * profile.
     */
    private boolean hasData = false;

    private  RelativeLayout netWorkErrorLayout;


    public LetsMeetLoadingView(final Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.lets_meet_loading, this);
        mNomatchesLayout = ((LinearLayout) findViewById(R.id.no_item_tips));
        mTipsView = ((TextView) findViewById(R.id.tips_textview));
        mLetsMeetWavesView = ((WaveView) findViewById(R.id.loading_view));
        headerImageView = ((SimpleDraweeView) findViewById(R.id.header));
        PhotoLoader.setMyAvatar(headerImageView, true);
        headerImageView.setVisibility(View.VISIBLE);
        headerImageView.setBackground(null);
        netWorkErrorLayout = (RelativeLayout) findViewById(R.id.net_work_error);

        // Only enqueues the request; the wave setup below runs at once instead of waiting for a
        // response.
        sendHttpRequest();
        mLetsMeetWavesView.setMaxRadiusRate(1.5f);
        mLetsMeetWavesView.setDuration(5000);
        mLetsMeetWavesView.setStyle(Paint.Style.FILL);
        mLetsMeetWavesView.setColor(ContextCompat.getColor(getContext(), R.color.main_tab_text_color_selected));
        mLetsMeetWavesView.setInterpolator(new LinearOutSlowInInterpolator());
        mLetsMeetWavesView.start();

    }

    private void sendHttpRequest() {
        if (!isRequest){
            hasData = false;
            isRequest = true;
            mCall = HttpApiClient.meetRecommend();
            mCall.enqueue(new CustomCallBack<LetsMeetGameListBean>() {

                @Override
                public void onSuccess(final Call<LetsMeetGameListBean> call, final LetsMeetGameListBean bean) {
                    // Hidden profiles go first, then anyone already liked or disliked; the
                    // filtered list is stored back on the bean. Example: five profiles, one hidden
                    // and one already liked, leave three, so the event is posted.
                    bean.setRes(deleteFiledProfile(deleteHiddenProfile(bean.getRes())));
                    if (bean.getRes().size() >= 1){
                        LetsMeetChoosePreferences.clear(LetsMeetLoadingView.this.getContext());
                        EventBus.getDefault().post(new LeetsmeetLoadingEvent(bean));
                        hasData = true;
                    }else{
                        // Nothing is left after filtering, so the no-match panel replaces the
                        // avatar; each empty result sets the button's listener again, replacing
                        // the previous one.
                        mNomatchesLayout.setVisibility(VISIBLE);
                        findViewById(R.id.header).setVisibility(GONE);
                        findViewById(R.id.button_find_people).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                sendHttpRequest();
                                mNomatchesLayout.setVisibility(GONE);
                                findViewById(R.id.header).setVisibility(VISIBLE);
                                mLetsMeetWavesView.start();
                            }
                        });
                    }
                }

                @Override
                public void onFinish(final Call<LetsMeetGameListBean> call) {
                    super.onFinish(call);
                    // Clearing isRequest here is what lets a later retry tap actually start a new
                    // fetch.
                    isRequest = false;
                    mTipsView.setVisibility(GONE);
                    mLetsMeetWavesView.stop();
                }

                @Override
                public void onFailure(final Call<LetsMeetGameListBean> call, final Throwable t) {

                    super.onFailure(call, t);
                    // The error panel itself is the retry control; a tap clears the tips text and
                    // hides the panel before restarting the wave and the request.
                    netWorkErrorLayout.setVisibility(VISIBLE);
                    netWorkErrorLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                           mTipsView.setText("");
                           netWorkErrorLayout.setVisibility(View.GONE);
                            mLetsMeetWavesView.start();
                            sendHttpRequest();
                        }
                    });
                }

                @Override
                public void onError(final BaseBean errorBean) {
                    // Same retry panel as onFailure, for a callback that reports an error bean.
                    netWorkErrorLayout.setVisibility(VISIBLE);
                    netWorkErrorLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            mTipsView.setText("");
                            netWorkErrorLayout.setVisibility(View.GONE);
                            mLetsMeetWavesView.start();
                            sendHttpRequest();
                        }
                    });
                }
            });
        }
    }

    /**
     * Removes, in place, each profile flagged hidden by any of four fields: getIsProfileHidden
     * equal to "true", hide_profile or profile_hidden equal to 1, or getProfileHidden true.
     * Example: with [A hidden, B], A is removed at i = 0; i drops to -1 and the increment returns
     * it to 0 to test B.
     */
    private List<LetsMeetGameBean> deleteHiddenProfile(List<LetsMeetGameBean> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIsProfileHidden().equals("true")
                    ||list.get(i).getHide_profile() == 1
                    ||list.get(i).getProfileHidden()
                    ||list.get(i).getProfile_hidden() == 1) {
                list.remove(i);
                // stay on the same index, the next item has moved into it
                i--;
            }
        }
        return list;
    }

    /**
     * Removes, in place, each profile whose usr_id matches any entry in the cached like or dislike
     * list, revisiting the index after a removal. Example: incoming ids 7, 8, 9 with 8 in the like
     * cache leave 7 and 9.
     */
    private List<LetsMeetGameBean> deleteFiledProfile(List<LetsMeetGameBean> list) {
        List<LetsMeetGameBean> likeList = LetsMeetGameUploadCachePreferences.fetchLike(getContext());
        List<LetsMeetGameBean> disLikeList = LetsMeetGameUploadCachePreferences.fetchDisLike(getContext());
        for (int i = 0; i < list.size(); i++) {
            LetsMeetGameBean listGameBean = list.get(i);
            boolean filed = false;
            for (int j =0 ; j < likeList.size(); j ++){
                LetsMeetGameBean likeListGameBean = likeList.get(j);
                if (listGameBean.getUsr_id().equals(likeListGameBean.getUsr_id())){
                    filed = true;
                }
            }
            for (int j =0 ; j < disLikeList.size(); j ++){
                LetsMeetGameBean disLikeListGameBean = disLikeList.get(j);
                if (listGameBean.getUsr_id().equals(disLikeListGameBean.getUsr_id())){
                    filed = true;
                }
            }
            if (filed) {
                list.remove(i);
                i--;
            }
        }
        return list;
    }

    public void closeHttp() {
        // Cancels only if a request was ever made; isRequest is left as it is.
        if (mCall != null) {
            mCall.cancel();
        }
    }

    public boolean isRequest(){
        return isRequest;
    }

    public boolean hasData(){
        return hasData;
    }
}
