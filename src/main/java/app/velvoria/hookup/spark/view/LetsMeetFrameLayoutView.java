package app.velvoria.hookup.spark.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.spark.LetsMeetGameBean;
import app.velvoria.hookup.lib.bean.spark.MatchBean;
import app.velvoria.hookup.lib.dialog.LetsMeetMatchDialog;
import app.velvoria.hookup.lib.event.LetsMeetMatchEvent;
import app.velvoria.hookup.lib.event.LetsMeetOpenProfileEvent;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.ToastUtils;
import app.velvoria.hookup.lib.utils.UploadPhotoUtil;
import app.velvoria.hookup.spark.R;
import app.velvoria.hookup.spark.cache.LetsMeetGameUploadCachePreferences;
import app.velvoria.hookup.spark.cache.LetsMeetGamesPreferences;
import app.velvoria.hookup.spark.cache.LetsMeetPreference;
import app.velvoria.hookup.spark.event.LeetsmeetChooseMatchEvent;
import app.velvoria.hookup.spark.event.LeetsmeetLoadingEvent;
import app.velvoria.hookup.spark.event.LetsmeetIsfirstlikeEvent;
import app.velvoria.hookup.spark.http.HttpApiClient;
import app.velvoria.hookup.spark.model.LetsMeetStatus;
import app.velvoria.hookup.spark.view.card.CardSlidePanel;

import java.util.List;

import retrofit2.Call;

/**
 * The card game of one round: the cards in a CardSlidePanel, each like or pass sent to the
 * server. When the cards run out the round ends (LeetsmeetLoadingEvent(null), which the fragment
 * counts); built with no cards it shows the round's end, whose button leads on to the start or
 * cooldown view. A prompt covers the cards while the user's profile is hidden.
 */
public class LetsMeetFrameLayoutView extends FrameLayout implements CardSlidePanel.CardSwitchListener {
    private final CardSlidePanel cardSlidePanel;
    private final View lnlRoundOver;
    private final View lnlOpenProfile;
    private boolean isFirstDislike;
    /** The last card chosen, while its choice may still be undone. */
    private LetsMeetGameBean pre;

    public LetsMeetFrameLayoutView(Context context, List<LetsMeetGameBean> list, boolean isFirstDislike) {
        super(context);
        this.isFirstDislike = isFirstDislike;
        LayoutInflater.from(context).inflate(R.layout.lets_meet_frame, this);
        cardSlidePanel = (CardSlidePanel) findViewById(R.id.cardSlidePanel);
        lnlRoundOver = findViewById(R.id.lnlRoundOver);
        lnlOpenProfile = findViewById(R.id.lnlOpenProfile);
        findViewById(R.id.btnRoundOver).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventUtils.post(new LeetsmeetChooseMatchEvent());
            }
        });
        findViewById(R.id.btnOpenProfile).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lnlOpenProfile.setVisibility(GONE);
                EventUtils.post(new LetsMeetOpenProfileEvent(true));
            }
        });
        cardSlidePanel.setCardSwitchListener(this);
        if (list.isEmpty()) {
            lnlRoundOver.setVisibility(VISIBLE);
        } else {
            cardSlidePanel.fillData(list);
            LetsMeetGamesPreferences.store(context, list);
            LetsMeetStatus status = LetsMeetPreference.getLetsMeetStatus(context);
            lnlOpenProfile.setVisibility(status != null && status.isNeedOpenProfile ? VISIBLE : GONE);
        }
    }

    @Override
    public void onCardVanish(final LetsMeetGameBean bean, int type) {
        final Context context = getContext();
        LetsMeetGamesPreferences.store(context, cardSlidePanel.getData());
        if (bean.getUsr_id().startsWith("-")) {
            // the upload-photo and upgrade cards are no members
            return;
        }
        pre = bean;
        final boolean like = type == CardSlidePanel.VANISH_TYPE_RIGHT;
        if (!like && isFirstDislike) {
            isFirstDislike = false;
            LetsMeetStatus status = LetsMeetPreference.getLetsMeetStatus(context);
            if (status != null) {
                status.isFirstDislike = false;
                LetsMeetPreference.saveLetsMeetStatus(context, status);
            }
            EventUtils.post(new LetsmeetIsfirstlikeEvent(false));
        }
        LetsMeetGameUploadCachePreferences.add(context, bean, like);
        HttpApiClient.meetAction(like ? bean.getUsr_id() : "", like ? "" : bean.getUsr_id())
                .enqueue(new CustomCallBack<MatchBean>() {
                    @Override
                    public void onSuccess(Call<MatchBean> call, MatchBean response) {
                        LetsMeetGameUploadCachePreferences.remove(context, bean.getUsr_id(), like);
                        if (like && response.getMatched_list() != null) {
                            for (LetsMeetGameBean matched : response.getMatched_list()) {
                                if (bean.getUsr_id().equals(matched.getUsr_id())) {
                                    bean.setMutually_like(1);
                                    new LetsMeetMatchDialog(context, bean, true).show();
                                    EventUtils.post(new LetsMeetMatchEvent(bean.getUsr_id()));
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        LetsMeetGameUploadCachePreferences.remove(context, bean.getUsr_id(), like);
                        if ("401".equals(errorBean.getErrcode())) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("ImageSelectorCallFrom", 2);
                            bundle.putBoolean("UploadPhotoWithoutDesc", true);
                            bundle.putBoolean("needshowcenter", true);
                            UploadPhotoUtil.showUploadPhotoDialog(context, bundle);
                        } else {
                            ToastUtils.textToast(errorBean.getErrmsg());
                        }
                    }
                });
    }

    @Override
    public void onCardsEmpty() {
        LetsMeetGamesPreferences.clear(getContext());
        EventUtils.post(new LeetsmeetLoadingEvent(null));
    }

    /** The user's profile is open: the cards can be played. */
    public void setOpenProfileOK() {
        lnlOpenProfile.setVisibility(GONE);
    }

    /** The member was blocked (or "-2": the user became gold): the card leaves the stack. */
    public void blockNowOne(String usrId) {
        cardSlidePanel.removeCard(usrId);
    }

    /** The member was liked on another screen: the card leaves the stack. */
    public void likeNowOne(String usrId) {
        cardSlidePanel.removeCard(usrId);
    }

    public void resetCardStatus() {
        cardSlidePanel.resetTopCard();
    }

    /** Throws the top card out as CardSlidePanel.vanishOnBtnClick. */
    public void slide(int actionType) {
        cardSlidePanel.vanishOnBtnClick(actionType);
    }

    /** Keeps the cards left for the next visit. */
    public void inBackground() {
        LetsMeetGamesPreferences.store(getContext(), cardSlidePanel.getData());
    }

    /** The last choice can no longer be undone. */
    public void setPreNull() {
        pre = null;
    }
}
