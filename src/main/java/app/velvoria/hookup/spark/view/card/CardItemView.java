/*
 * Shows one member card in a swipe panel, with three possible faces picked by the member's user
 * id: an upload-photo prompt, an upgrade card, or a profile with a photo pager and page dots.
 * fillData is the only entry point and can be called again on the same view, so each branch resets
 * the visibility left by the previous call. The dot list is rebuilt on each profile fill and then
 * read by the pager's page listener. Several click handlers cast the parent to CardSlidePanel, so
 * the card must sit directly inside one.
 */
package app.velvoria.hookup.spark.view.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.velvoria.hookup.lib.analysis.AnalyticsHelper;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.spark.LetsMeetGameBean;
import app.velvoria.hookup.lib.event.UserBlockEvent;
import app.velvoria.hookup.lib.mustache.manager.MustacheManager;
import app.velvoria.hookup.lib.utils.ActivityUtils;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.StringUtils;
import app.velvoria.hookup.lib.utils.UploadPhotoUtil;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.utils.MasonViewUtils;
import app.velvoria.hookup.spark.R;
import app.velvoria.hookup.spark.adapter.ItemHeaderAdapter;

import com.facebook.drawee.generic.RoundingParams;

import java.util.ArrayList;

/**
 * Layout and injection happen in the three-argument constructor, so the injected fields are usable
 * as soon as construction returns.
 */
@SuppressLint("NewApi")
public class CardItemView extends LinearLayout {

    public View rootView;
    private Context mContext;

    @BindViewById
    private RelativeLayout rlWhoLikeYou;

    @BindViewById
    private Button btnContinue;

    @BindViewById
    private Button btnNo;

    @BindViewById
    private View lnlCardView;

    @BindViewById
    private LinearLayout lnlUploadPhoto;

    @BindViewById
    private FrameLayout mCardView;

    @BindViewById
    private ViewPager mVerticalViewPager;

    @BindViewById
    private TextView tvIndicator0;


    @BindViewById
    private TextView tvIndicator1;

    @BindViewById
    private TextView tvIndicator2;

    @BindViewById
    private TextView tvIndicator3;

    @BindViewById
    private TextView tvIndicator4;

    /**
     * Dots per group: pages are shown in groups of five, and the literal 5 used elsewhere must
     * stay equal to this.
     */
    public final int maxRoundNum = 5;

    /**
     * Dots in use for the current profile; fillData shrinks it to the picture count and
     * onPageSelected indexes it by position modulo five.
     */
    private ArrayList<TextView> indicatorList = new ArrayList<>();

    @BindViewById
    private TextView tvUpgradeTips;

    @BindViewById
    public LinearLayout lnlInfo;

    @BindViewById
    private ImageView ivMessage;

    @BindViewById
    private View vLikeYou;

    @BindViewById
    public ImageView ivLike;

    @BindViewById
    public ImageView ivDislike;

    @BindViewById
    public TextView tvName;

    public CardItemView(Context context) {
        this(context, null);
    }

    public CardItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attaching to this view makes the card layout its child, and injection must follow
        // because the bound fields are looked up in that tree.
        rootView = inflate(context, R.layout.card_item, this);

        MasonViewUtils.getInstance(context).inject(this,rootView);
        mContext = getContext();

        // The empty argument fills the format placeholder with nothing.
        tvUpgradeTips.setText(String.format(mContext.getString(R.string.and_all_the_features), ""));
    }

    @SuppressWarnings("ConstantConditions")
    public void fillData(final LetsMeetGameBean itemData) {
        // The user id must be non-null; "-1" selects the upload prompt and "-2" the upgrade card.
        if (itemData.getUsr_id().equals("-1")) {
            lnlCardView.setVisibility(View.INVISIBLE);

            rlWhoLikeYou.setVisibility(GONE);
            lnlUploadPhoto.setVisibility(VISIBLE);
            lnlUploadPhoto.setOnClickListener(upLoadPhotoOnClickListener);

            ImageView ivUpload = (ImageView) ViewUtils.findViewById(rootView, R.id.ivUpload);

            if (App.getSignedInUser() != null) {
                // Later gender checks override earlier ones, so a couple value wins over the
                // others; if no check matches, the failed-avatar image stays, and with no
                // signed-in user the background is left as it was.
                int defaultIcon = R.drawable.main_avartar_failed;
                if (MustacheManager.getInstance().getGender().isMale(App.getSignedInUser().getGender())) {
                    defaultIcon = R.drawable.spark_male_normal;
                }
                if (MustacheManager.getInstance().getGender().isFemale(App.getSignedInUser().getGender())) {
                    defaultIcon = R.drawable.spark_female_normal;
                }
                if (MustacheManager.getInstance().getGender().isCouple(App.getSignedInUser().getGender())) {
                    defaultIcon = R.drawable.spark_couple_normal;
                }
                ivUpload.setBackgroundResource(defaultIcon);

            }

        } else if(itemData.getUsr_id().equals("-2")){
            lnlCardView.setVisibility(View.INVISIBLE);
            lnlUploadPhoto.setVisibility(GONE);
            rlWhoLikeYou.setVisibility(VISIBLE);
            rlWhoLikeYou.setOnClickListener(upgradeOnClickListener);
            btnContinue.setOnClickListener(upgradeOnClickListener);
            // Declining closes the upgrade card the same way a left swipe would, after re-enabling
            // sliding on the parent panel.
            btnNo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((CardSlidePanel)(CardItemView.this.getParent())).setTrueAction(true);
                    ((CardSlidePanel)(CardItemView.this.getParent())).setCanNotSlide(false);
                    ((CardSlidePanel)(CardItemView.this.getParent())).vanishOnBtnClick(CardSlidePanel.VANISH_TYPE_LEFT);

                }
            });
        }else {
            // A recycled card may have shown the upload or upgrade card before.
            lnlCardView.setVisibility(VISIBLE);
            lnlUploadPhoto.setVisibility(GONE);
            rlWhoLikeYou.setVisibility(GONE);
            // The picture list must be non-null; its size sets how many dots stay visible.
            final int allNum = itemData.getPictures().size();

            indicatorList.clear();
            indicatorList.add(tvIndicator0);
            indicatorList.add(tvIndicator1);
            indicatorList.add(tvIndicator2);
            indicatorList.add(tvIndicator3);
            indicatorList.add(tvIndicator4);

            for (TextView textview : indicatorList) {
                textview.setText("");
                textview.setVisibility(View.VISIBLE);
                textview.setBackgroundResource(R.drawable.null_point_with_white_circle);
            }
            // The first dot starts active because the pager is reset to page 0 below.
            indicatorList.get(0).setText("1");
            indicatorList.get(0).setBackgroundResource(R.drawable.white_point);

            // A single picture, or none, needs no dots, so all are hidden and the list emptied,
            // which also makes onPageSelected return early.
            if (allNum <= 1) {
                for (int i = 0; i < indicatorList.size(); i++) {
                    indicatorList.get(i).setVisibility(GONE);
                }
                indicatorList.clear();
            } else {

            // Trailing dots beyond the picture count are hidden and removed; for 3 pictures the
            // last two go, leaving three.
            if (indicatorList.size() > 0 && allNum < 5) {
                for (int i = 0; i < (maxRoundNum - allNum) && indicatorList.size() > 0; i++) {
                    indicatorList.get(indicatorList.size() - 1).setVisibility(GONE);
                    indicatorList.remove(indicatorList.size() - 1);
                }
            }
            }
            // A new adapter is built from this member's pictures on each fill.
            ItemHeaderAdapter itemHeaderAdapter = new ItemHeaderAdapter(mContext, itemData);
            mVerticalViewPager.setAdapter(itemHeaderAdapter);

            // A recycled card drops the listener of its previous member first.
            mVerticalViewPager.clearOnPageChangeListeners();
            mVerticalViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Lists of size 0 or 1 come from the single-picture case and have no dots to
                    // update.
                    if (indicatorList.size()<=1){
                        return;
                    }
                    for (int i = 0; i < indicatorList.size(); i++) {
                        indicatorList.get(i).setText("");
                        indicatorList.get(i).setBackgroundResource(R.drawable.null_point_with_white_circle);
                        indicatorList.get(i).setVisibility(View.VISIBLE);
                    }
                    //当前几个点开启  几个可视点
                    for (int i = 0; i < indicatorList.size() - getCurrentRoundNum(position, allNum) && (indicatorList.size() - 1 - i > 0); i++) {
                        indicatorList.get(indicatorList.size() - 1 - i).setVisibility(View.GONE);
                    }
                    // The active dot is at position modulo five and shows the absolute page
                    // number, so position 6 lights index 1 with the label 7.
                    indicatorList.get(position%5).setVisibility(View.VISIBLE);
                    indicatorList.get(position%5).setText((position + 1) + "");
                    indicatorList.get(position%5).setBackgroundResource(R.drawable.white_point);
                    //当前点亮
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Returns the pager to the first picture to match the dot state set above.
            mVerticalViewPager.setCurrentItem(0,true);


            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setCornersRadii(0f, 0f, 0f, 0f);

            tvName.setText(itemData.getUsername() + ", " + itemData.getAge());

            StringBuilder regionSb = new StringBuilder("");
            String city = itemData.getCity();
            String state = itemData.getState();
            String country = itemData.getCountry();
            String address = StringUtils.getAddressString(country, state, city);
            regionSb.append(address);

            MustacheManager mMustacheManager = MustacheManager.getInstance();
            // Writes this member's height into the shared MustacheManager singleton, where it
            // stays until another caller overwrites it.
            mMustacheManager.getHeight().selected = itemData.getHeight();

            // Opens the Chat page with the whole member bean, so the bean must be Serializable.
            ivMessage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("messageUserProfile", itemData);
                    bundle.putBoolean("messageRateUs", true);
                    ActivityUtils.getInstance().openPage(CardItemView.this.getContext(), "Chat", bundle);
                }
            });
        }
    }

    /**
     * Returns how many pages fall in the group of five holding the given index: the pages left
     * from the group's start, capped at five; for size 7, index 6 gives 7 minus 5, which is 2,
     * while index 2 gives 7, capped to 5.
     */
    private int getCurrentRoundNum(int index, int size) {
        int cha = size - (index / maxRoundNum) * maxRoundNum;

        int currentRoundNum = 5;
        if (cha < 5) {
            currentRoundNum = cha;
        } else {
            currentRoundNum = maxRoundNum;
        }
        return currentRoundNum;
    }

    /**
     * Opens the photo upload dialog with flags saying where it was opened from and that no
     * description is needed.
     */
    private OnClickListener upLoadPhotoOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putInt("ImageSelectorCallFrom", 2);
            bundle.putBoolean ("UploadPhotoWithoutDesc",true);
            UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
        }
    };

    /**
     * The upgrade page opens at once, while the block event and the panel flag reset run half a
     * second later on a Handler bound to the clicking thread's looper; the event carries the same
     * "-2" id as the upgrade card.
     */
    private OnClickListener upgradeOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    EventUtils.post(new UserBlockEvent("-2", "1"));
                    ((CardSlidePanel) (CardItemView.this.getParent())).setTrueAction(true);
                    ((CardSlidePanel) (CardItemView.this.getParent())).setCanNotSlide(false);
                }
            }, 500);
            // The same event name is sent to analytics and passed to the upgrade page as its
            // source.
            AnalyticsHelper.logEvent("EVENT_UPGRADE_LETSMEET_CAED_SEE_WHO_LIKES_YOU");

            Bundle bundle = new Bundle();
            bundle.putString("masonPayItFrom", "EVENT_UPGRADE_LETSMEET_CAED_SEE_WHO_LIKES_YOU");
            ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
        }
    };

}
