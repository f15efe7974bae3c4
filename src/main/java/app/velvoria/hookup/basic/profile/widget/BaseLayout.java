/*
 * Abstract FrameLayout base for profile panels. The constructor tries to treat the context as a
 * ToolbarActivity, inflates the subclass view from getLayoutView, injects annotated fields into it
 * and adds it. It then reads the profileType attribute to decide isOwnProfile and only after that
 * calls initUI. Profile data arrives later through setUserProfileBean, which stores the bean and
 * runs initData. Shared helpers show a titled row according to whether the profile is the viewer's
 * own, and keep a number badge cached in a target view's tag.
 */
package app.velvoria.hookup.basic.profile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.app.ToolbarActivity;
import app.velvoria.hookup.lib.bean.profile.UserProfileBean;
import app.velvoria.hookup.lib.utils.ScreenUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.utils.MasonViewUtils;
import app.velvoria.hookup.lib.widget.BadgeView;
import app.velvoria.hookup.lib.widget.BeautifulEditItem;

public abstract class BaseLayout extends FrameLayout {

    /**
     * Read from integer resources once, when the class loads; profileType is compared against
     * these values instead of literals.
     */
    protected static final int PROFILE_TYPE_OWN = ViewUtils.getInteger(R.integer.profile_type_own);
    protected static final int PROFILE_TYPE_OWN_ARIES = ViewUtils.getInteger(R.integer.profile_type_own_aries);
    protected static final int PROFILE_TYPE_OTHER_ARIES = ViewUtils.getInteger(R.integer.profile_type_other_aries);

    protected Context mContext;
    protected ToolbarActivity mActivity;
    protected View contentView;

    protected int profileType;
    /**
     * Overwritten in the constructor from the profileType attribute, so this default is never what
     * a subclass sees in initUI.
     */
    protected boolean isOwnProfile = true;

    protected UserProfileBean userProfileBean;

    public BaseLayout(@NonNull Context context) {
        this(context, null);
    }

    public BaseLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                      @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // getLayoutView and initUI run from this constructor, before any subclass field
        // initializers, so subclasses must not rely on their own initialized fields there.
        convertActivity();
        contentView = getLayoutView();
        MasonViewUtils.getInstance(context).inject(this, contentView);
        addView(contentView);


        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.ProfileLayout);
        // With no profileType attribute the layout falls back to PROFILE_TYPE_OWN, so isOwnProfile
        // stays true.
        profileType = typedArray.getInt(R.styleable.ProfileLayout_profileType, PROFILE_TYPE_OWN);
        // Both own types count as own; PROFILE_TYPE_OTHER_ARIES and any other value make the panel
        // a viewer-of-others panel.
        isOwnProfile = profileType == PROFILE_TYPE_OWN || profileType == PROFILE_TYPE_OWN_ARIES;
        typedArray.recycle();

        initUI();
    }

    /**
     * A context that is not a ToolbarActivity makes the cast throw; the exception is swallowed and
     * mActivity stays null, so subclasses must null-check it.
     */
    private void convertActivity() {
        try {
            if (mContext != null) {
                mActivity = (ToolbarActivity) mContext;
            }
        } catch (Exception e) {
        }
    }

    protected abstract void initUI();

    protected abstract View getLayoutView();

    protected abstract void initData();

    /**
     * Every call reruns initData with the new bean, which may be null.
     */
    public void setUserProfileBean(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
        initData();
    }

    /**
     * On an own profile the row is always visible with its title, even when empty. On another
     * user's profile an empty or whitespace-only value hides the row, for example "  " gives GONE,
     * while a non-empty value shows it with its title. Non-empty content is shown trimmed, and
     * with app_is_mm an empty value also resets the content through the no-argument setContent.
     */
    protected void showBasicItem(BeautifulEditItem itemView, int titleId, String itemContent) {
        if (isOwnProfile) {
            itemView.setVisibility(VISIBLE);
            itemView.setTitle(titleId);
        }

        if (itemContent == null || TextUtils.isEmpty(itemContent.trim())) {
            if (!isOwnProfile) {
                itemView.setVisibility(GONE);
            }

            if (ViewUtils.getBoolean(R.bool.app_is_mm)) {
                itemView.setContent();
            }
        } else {
            if (!isOwnProfile) {
                itemView.setVisibility(VISIBLE);
                itemView.setTitle(titleId);
            }

            itemView.setContent(itemContent.trim());
        }
    }

    /**
     * The badge lives in targetView's tag and is created on first use. The old count is parsed
     * back from the badge text, with any "+" text read as 99. Going from a one-digit to a
     * two-digit count replaces the badge: old "7", new 12 hides it, builds a new one and shows
     * "12". Counts from 1 to 9 get a 16dp square. Counts above 99 show message_number_max. A zero
     * or negative count hides the badge but still writes the number as text.
     */
    protected void showRedPointNum(View targetView, int my_unread_emails_count) {
        if (targetView != null) {
            boolean isShow = false;
            if (my_unread_emails_count > 0) {
                isShow = true;
            }

            BadgeView badgeView = (BadgeView) targetView.getTag();

            if (badgeView == null) {
                badgeView = createNumBadgeView(getContext(), targetView);
            }
            if (isShow) {
                int oldNum = 0;
                if (!TextUtils.isEmpty(badgeView.getText())) {
                    if (badgeView.getText().toString().contains("+")) {
                        oldNum = 99;
                    } else {
                        oldNum = Integer.parseInt(badgeView.getText().toString());
                    }
                }

                if (my_unread_emails_count < 10 && my_unread_emails_count > 0) {
                    int size = ScreenUtils.dip2px(getContext(), 16);
                    badgeView.setWidth(size);
                    badgeView.setHeight(size);
                }
                if (oldNum < 10 && my_unread_emails_count >= 10) {
                    badgeView.hide();
                    badgeView = createNumBadgeView(getContext(), badgeView.getTarget());
                }
                badgeView.show();
            } else {
                badgeView.hide();
            }
            if (my_unread_emails_count > 99) {
                badgeView.setText(R.string.message_number_max);
            } else {
                badgeView.setText(my_unread_emails_count + "");
            }
        }
    }

    /**
     * Storing the badge in the target's tag lets later showRedPointNum calls reuse it; a
     * replacement badge overwrites the tag. Height is 14dp, the horizontal margin is half of that,
     * and the text is 8dp.
     */
    private BadgeView createNumBadgeView(Context context, View targetView) {
        BadgeView badgeView = new BadgeView(context, targetView);
        targetView.setTag(badgeView);
        badgeView.setBadgePosition(BadgeView.POSITION_CENTER);

        int size = ScreenUtils.dip2px(context, 14);
        badgeView.setHeight(size);
        badgeView.setBadgeMargin(size / 2, 0);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setText("");
        return badgeView;
    }

    /**
     * Unlike isOwnProfile, which comes from the layout attribute, this compares the signed-in
     * user's id with the shown account's id. It returns false when the bean, its account or the id
     * is missing.
     */
    protected boolean isMyProfile() {
        if (userProfileBean != null && userProfileBean.getAccount() != null && !TextUtils.isEmpty(userProfileBean.getAccount().getUsr_id())) {
            return App.getSignedInUser().getUsr_id().equals(userProfileBean.getAccount().getUsr_id());
        }
        return false;
    }
}
