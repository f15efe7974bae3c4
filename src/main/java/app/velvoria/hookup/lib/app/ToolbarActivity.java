/*
 * Wraps each activity layout in a shared toolbar frame and drives the title, left button, tab rows
 * and badges inside it. Each setContentView overload goes through setToolbarContent, which
 * inflates the frame, appends the content and runs loadToolBar to find the toolbar's child views.
 * onCreate then styles the navigation icon, calls the subclass's initTopBar and starts keyboard
 * tracking on the frame. There are two tab rows: a three-slot text row inside the toolbar and a
 * TabLayout outside it. The title setters hide the text row. Badge views are kept in the target
 * view's tag, and an Integer stack records fragment ids for back navigation.
 */
package app.velvoria.hookup.lib.app;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velvoria.hookup.lib.R;
import app.velvoria.hookup.lib.baseenum.MainMenuItemEnum;
import app.velvoria.hookup.lib.bean.ToolBarTab;
import app.velvoria.hookup.lib.utils.ScreenUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.view.ThemeImageView;
import app.velvoria.hookup.lib.widget.BadgeView;

import com.jaeger.library.StatusBarUtil;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Stack;

/**
 * toolbar基本架构，layout由三部分组成，toolbar，tabView，content，可根据实际需求分别进行设置
 */
public abstract class ToolbarActivity extends BaseActivity {
    // 顶部条
    protected ViewGroup mContentView;
    /**
     * Set by loadToolBar when content is set; null if the layout has no view with the toolbar id.
     */
    protected Toolbar mToolbar;

    protected ThemeImageView mLeftImg;
    protected TextView mLeftTool;
    protected TextView mTitleCenter;
    protected ImageView ivCenterTitle;
    /**
     * Slot indexes used by getTab and setSelectedTab; TAB_NONE matches no slot, so selecting it
     * clears every slot.
     */
    public static final int TAB_NONE = -1;
    public static final int TAB_LEFT = 0;
    public static final int TAB_MIDDLE = 1;
    public static final int TAB_RIGHT = 2;
    protected FrameLayout flTabLayout;
    protected TabLayout mTabLayout;
    protected View vToolBarDivider;

    /**
     * Row holding the three text tabs inside the toolbar; removeTab hides it whenever a title or
     * image title is shown.
     */
    protected LinearLayout rgToolBarTab;
    protected TextView tabLeft;
    protected TextView tabMiddle;
    protected TextView tabRight;
    private ImageView mTitleRightImg;
    private ImageView mTitleRightImg2;

    /**
     * Visibility of this container is changed together with mLeftImg by setLeftImgVisible.
     */
    protected View mLeftImgContainer;

    protected View.OnClickListener onClickLeftImgListener;
    protected View.OnClickListener onClickLeftTextListener;

    /**
     * Badge sizes in dp, converted with ScreenUtils.dip2px; the circle size is used when the
     * top_tab_red_point_with_circle flag is true.
     */
    private static final int NORMAL_BADGE_VIEW_HEIGHT = 14;
    private static final int CIRCLE_BADGE_VIEW_HEIGHT = 16;
    /**
     * Default listener for the three text tabs; addToolBarTab replaces it on a tab only when that
     * tab's ToolBarTab carries its own listener.
     */
    protected View.OnClickListener toolbarTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 重复点击保护
            if (!ViewUtils.isFastClick()) {
                // The tag is the ToolBarTab.tag stored by addToolBarTab, and the cast requires it
                // to be a MainMenuItemEnum; a tab that never got a tag passes null.
                MainMenuItemEnum mainMenu = (MainMenuItemEnum) v.getTag(R.id.toolbarTabTag);
                // 子类实现
                onToolBarTabChange(mainMenu);

                // 刷新
                clearSelectedTab();
                // Runs after onToolBarTabChange, so the subclass still sees the old selection
                // while handling the change.
                v.setSelected(true);
            }
        }
    };

    /**
     * Receives keyboard show and hide events from the layout listener; it is called on every
     * global layout pass, so it fires repeatedly without any state change.
     */
    public static interface KeyBoardListener {

        public void onShowKeyboard(int shownHeight);

        public void onHideKeyboard();
    }

    /**
     * Public and checked for null on every layout pass, so it can be set or cleared at any time.
     */
    public KeyBoardListener mKeyBoardListener = null;
    /**
     * mContentView监听keyboard的状态
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // Keyboard height is the root view height minus status bar, navigation bar and visible
            // frame; for example 1920 - (72 + 144 + 1704) = 0 means hidden, while a visible frame
            // of 900 gives 804 shown.
            int keyboardHeight = 0;
            int shownHeight = 0;
            int navheight = 0;
            // 获取底部按钮的高度
            int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the system dimension does not exist, and then that bar
            // counts as zero height.
            if (resourceId > 0) {
                navheight = getResources().getDimensionPixelSize(resourceId);
            }

            // 获取状态栏高度
            resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                shownHeight += getResources().getDimensionPixelSize(resourceId);
            }

            // 获取窗口可见区域
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // The navigation bar height is always added, even on devices where it is not on
            // screen.
            shownHeight += navheight;
            shownHeight += rect.height();

            keyboardHeight = mContentView.getRootView().getHeight() - shownHeight;

            // Zero or a negative result both count as hidden.
            if (keyboardHeight <= 0) {
                if (mKeyBoardListener != null)
                    mKeyBoardListener.onHideKeyboard();
            } else {
                if (mKeyBoardListener != null)
                    mKeyBoardListener.onShowKeyboard(keyboardHeight);
            }
        }
    };

    /**
     * Raw stack of Integer fragment ids; addToBackStack keeps each id at most once and moves a
     * repeated id to the top.
     */
    protected final Stack backStack = new Stack();

    /**
     * The show methods hide whatever these point to before showing a new badge.
     */
    protected BadgeView lastNumBadgeView = null;
    protected BadgeView lastBadgeView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate comes first; the toolbar calls below need mToolbar, which loadToolBar
        // sets while the content view is being set.
        super.onCreate(savedInstanceState);

        // 设置状态栏底色颜色
        StatusBarUtil.setColor(this, ViewUtils.getColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? R.color.theme_tool_bar_bg : R.color.black));

        vToolBarDivider = findViewById(R.id.vToolBarDivider);

        // The navigation icon is tinted after it is set, because setColorFilter applies to the
        // drawable the toolbar currently holds.
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);

        // Subclasses configure the title and tabs here, after the views have been found and the
        // icon is styled.
        initTopBar();

        // 设置全局布局事件，主要用来判断底部软键盘的显示和消失
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    /**
     * 获取toolbar对象
     *
     * @return 返回toolbar
     */
    public Toolbar getToolBar() {
        return mToolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's navigation button reports as android.R.id.home; the keyboard is closed
        // before finish so it does not stay up while the activity closes.
        if (item.getItemId() == android.R.id.home) {
            super.closeKeyBoard();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 使用toolbar布局来包装内容view
     *
     * @param view 内容view
     */
    protected View setToolbarContent(View view) {
        // 父布局为toolbar+content
        mContentView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_tool_bar, null, false);
        // The content always gets MATCH_PARENT in both directions and is added after the toolbar
        // part of the frame, replacing any params the view had.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        mContentView.addView(view);

        // Looks up the toolbar inside the frame before it is attached, so the fields are ready
        // when onCreate and initTopBar run.
        loadToolBar(mContentView);
        return mContentView;
    }

    /**
     * 1，设置content
     *
     * @param layoutResID 布局资源ID
     */
    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent so the view can be added to the toolbar frame instead.
        View view = LayoutInflater.from(this).inflate(layoutResID, null, false);
        super.setContentView(setToolbarContent(view));
    }

    /**
     * 2，设置content
     *
     * @param view 布局资源View
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(setToolbarContent(view));
    }

    /**
     * 3，设置content
     *
     * @param view   布局资源View
     * @param params 布局params
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The caller's params apply to the whole frame, not to the inner view, which
        // setToolbarContent has already set to MATCH_PARENT.
        super.setContentView(setToolbarContent(view), params);
    }

    /**
     * 这里存在toolbar和tabLayout两排tab，但是不能同时存在
     */
    protected void loadToolBar(ViewGroup parent) {
        // If the toolbar is missing or GONE, the method returns early and every other view field
        // stays unset, so the title and tab setters below need a visible toolbar.
        mToolbar = ViewUtils.findViewById(parent, R.id.toolbar);
        if (mToolbar == null || mToolbar.getVisibility() == View.GONE) {
            return;
        }

        // 去除默认Toolbar的左右的padding
        mToolbar.setContentInsetsRelative(0, 0);
        // Registering the toolbar as the action bar is what routes its navigation button to
        // onOptionsItemSelected.
        setSupportActionBar(mToolbar);
        // Only the centred title shows: the action bar would add the manifest's label beside it.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // setClickable(false) keeps the toolbar from consuming touches that are not on its child
        // views.
        mToolbar.setClickable(false);

        // 中间文字
        mTitleCenter = ViewUtils.findViewById(mToolbar, R.id.tvTitleCenter);
        // 中间图片
        ivCenterTitle = ViewUtils.findViewById(mToolbar, R.id.ivCenterTitle);
        // 右侧图片
        mTitleRightImg = ViewUtils.findViewById(mToolbar, R.id.title_right_img);
        // 右侧图片2
        mTitleRightImg2 = ViewUtils.findViewById(mToolbar, R.id.title_right_img_2);

        // tab
        rgToolBarTab = ViewUtils.findViewById(mToolbar, R.id.rgToolBarTab);
        tabLeft = ViewUtils.findViewById(mToolbar, R.id.toolbarTabLeft);
        tabLeft.setOnClickListener(toolbarTabClickListener);
        tabMiddle = ViewUtils.findViewById(mToolbar, R.id.toolbarTabMiddle);
        tabMiddle.setOnClickListener(toolbarTabClickListener);
        tabRight = ViewUtils.findViewById(mToolbar, R.id.toolbarTabRight);
        tabRight.setOnClickListener(toolbarTabClickListener);
        // 左侧按钮和文字
        mLeftImg = ViewUtils.findViewById(mToolbar, R.id.left_image);
        mLeftImgContainer = mToolbar.findViewById(R.id.left_image_container);
        mLeftTool = ViewUtils.findViewById(mToolbar, R.id.tvLeftTool);

        // The TabLayout and its frame are searched in the whole parent, while the other views are
        // searched only inside the toolbar.
        flTabLayout = ViewUtils.findViewById(parent, R.id.flTabLayout);
        mTabLayout = ViewUtils.findViewById(parent, R.id.mTabLayout);

    }

    /**
     * Called once from onCreate after loadToolBar; subclasses set up their toolbar content here.
     */
    protected abstract void initTopBar();

    /**
     * 是否显示底部分割线
     *
     * @param isShow
     */
    public void showDivider(boolean isShow) {
        vToolBarDivider.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置左侧按钮的监听
     *
     * @param listener
     */
    public void setOnClickLeftImgListener(View.OnClickListener listener) {
        // The listener is also kept in a field so subclasses can reach it after it is attached.
        onClickLeftImgListener = listener;
        mLeftImg.setOnClickListener(listener);
    }

    /**
     * 设置左侧tv的监听
     *
     * @param listener
     */
    public void setOnClickLeftTextListener(View.OnClickListener listener) {
        onClickLeftTextListener = listener;
        mLeftTool.setOnClickListener(listener);
    }

    /**
     * 设置左侧按钮的资源文件
     *
     * @param resId 资源文件ID
     */
    public void setLeftImgSrc(int resId) {
        mLeftImg.setImageResource(resId);
    }

    /**
     * 设置左侧文字
     *
     * @param btnText 文字
     */
    public void setLeftToolText(String btnText) {
        mLeftTool.setText(btnText);
    }

    /**
     * 设置左侧按钮的显示和隐藏
     *
     * @param visible
     */
    public void setLeftImgVisible(int visible) {
        // The tag may hold a BadgeView that create*BadgeView stored when mLeftImg was a badge
        // target; the cast needs the tag to be a BadgeView.
        Object target = mLeftImg.getTag();
        if ((visible == View.GONE || visible == View.INVISIBLE) && target != null) {
            BadgeView badgeView = (BadgeView) target;
            badgeView.hide();
            // Clearing the tag makes the next showRedPoint or showNumRedPoint on this view build a
            // new badge instead of reusing the hidden one.
            mLeftImg.setTag(null);
        }
        mLeftImgContainer.setVisibility(visible);
        mLeftImg.setVisibility(visible);
    }

    /**
     * 设置左侧文字的显示和隐藏
     *
     * @param visible
     */
    public void setLeftTextVisible(int visible) {
        mLeftTool.setVisibility(visible);
    }

    /**
     * 获取左侧图像View
     *
     * @return 图像view
     */
    public View getLeftImageView() {
        return mLeftImg;
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setCenterTitle(String title) {
        // An empty or null title only hides the text; unlike the non-empty branch, it leaves the
        // tab row and image title as they are.
        if (!TextUtils.isEmpty(title)) {
            mToolbar.setTitle("");
            removeTab();
            ivCenterTitle.setVisibility(View.GONE);

            mTitleCenter.setText(title);
            mTitleCenter.setVisibility(View.VISIBLE);
        } else {
            mTitleCenter.setVisibility(View.GONE);
        }

    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setCenterTitle(String title, int drawalbeId) {
        if (!TextUtils.isEmpty(title)) {
            removeTab();
            ivCenterTitle.setVisibility(View.GONE);
            mToolbar.setTitle("");

            mTitleCenter.setText(title);
            mTitleCenter.setVisibility(View.VISIBLE);
            // The drawable goes to the right of the text at its intrinsic size, with 20 px of
            // padding.
            Drawable drawable = ContextCompat.getDrawable(this, drawalbeId);
            mTitleCenter.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            mTitleCenter.setCompoundDrawablePadding(20);
        } else {
            mTitleCenter.setVisibility(View.GONE);
        }

    }

    public void setTitleRightImg(int drawableId) {
        mTitleRightImg.setImageResource(drawableId);
        mTitleRightImg.setVisibility(View.VISIBLE);
    }

    public void setTitleRightImg2(int drawableId) {
        mTitleRightImg2.setImageResource(drawableId);
        mTitleRightImg2.setVisibility(View.VISIBLE);
    }

    /**
     * Image title and text title share the centre; showing one hides the other and the tab row.
     */
    public void setCenterTitleImg(int iconId) {
        mToolbar.setTitle("");
        removeTab();

        mTitleCenter.setText("");
        mTitleCenter.setVisibility(View.GONE);

        ivCenterTitle.setImageResource(iconId);
        ivCenterTitle.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题颜色
     *
     * @param colorId 标题颜色
     */
    public void setCenterTitleColor(@ColorRes int colorId) {
        // Takes a color resource id, not a color value.
        mTitleCenter.setTextColor(getResources().getColor(colorId));
    }

    /**
     * 设置标题
     *
     * @param title 标题资源文件ID
     */
    public void setCenterTitle(int title) {
        mToolbar.setTitle("");
        removeTab();
        ivCenterTitle.setVisibility(View.GONE);

        mTitleCenter.setText(title);
        mTitleCenter.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题字体大小
     *
     * @param sp
     */
    public void setCenterTitleSize(float sp) {
        mTitleCenter.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * Empty hook called by toolbarTabClickListener with the clicked tab's tag before the selection
     * is refreshed.
     */
    protected void onToolBarTabChange(MainMenuItemEnum mainMenu) {

    }

    public void setCenterTitleOnclick(View.OnClickListener listener) {
        mTitleCenter.setOnClickListener(listener);
    }

    /**
     * 在toolbar上添加tab，按指定gravity放置
     *
     * @param tabList 标签列表
     */
    public void addTab(List<ToolBarTab> tabList, int gravity) {
        // Switches the toolbar to the TabLayout: the text tab row is hidden and setCenterTitle("")
        // hides the centre text.
        mToolbar.setTitle("");
        removeTab();
        setCenterTitle("");
        // A height of -1 is MATCH_PARENT; the width wraps the tabs, the caller's gravity places
        // them, and both sides get 15 dp margins.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, -1);
        param.gravity = gravity;
        param.rightMargin = ScreenUtils.dip2px(mContext, 15);
        param.leftMargin = ScreenUtils.dip2px(mContext, 15);
        mTabLayout.setLayoutParams(param);
        mTabLayout.removeAllTabs();

        TabLayout.Tab tab;
        for (ToolBarTab toolBarTab : tabList) {
            tab = mTabLayout.newTab();
            tab.setText(toolBarTab.nameRes);
            // The tabs are cleared first, so the list replaces earlier tabs; any tab with
            // isSelected true becomes selected as it is added.
            mTabLayout.addTab(tab, toolBarTab.isSelected);
        }

        setTabLine(mTabLayout);

        mTabLayout.setVisibility(View.VISIBLE);
    }

    public void setTabLine(final TabLayout tabLayout) {

        // Posted so the work runs after the TabLayout has laid out the new tabs, when text widths
        // are usually known.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {


                try {

                    // The first child of a TabLayout is its tab strip, whose children are the tab
                    // views.
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

                    // 设置左右间距
                    int left = ScreenUtils.dip2px(tabLayout.getContext(), 10);
                    int right = ScreenUtils.dip2px(tabLayout.getContext(), 10);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);


                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        tabView.setPadding(0, 0, 0, 0);

                        //字多宽线就多宽，所以测量mTextView的宽度
                        int width = 0;
                        width = mTextView.getWidth();
                        // A width of 0 means the text has not been laid out yet, so it is measured
                        // with unspecified bounds to get its natural width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距 注意这里不能使用Padding 因为线的宽度是根据 tabView的宽度来设置的
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // The tab view gets exactly the text width and 10 dp margins on each side,
                        // so the indicator, which takes the tab view's width, is only as wide as
                        // the text.
                        params.width = width;
                        params.leftMargin = left;
                        params.rightMargin = right;

                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 在toolbar上添加tab，最多左、中、右三个
     *
     * @param toolBarTabList toolBar
     */
    public void addToolBarTab(List<ToolBarTab> toolBarTabList, int tabIndex) {
        // Shows the text tab row in the toolbar and hides the image title, but does not hide the
        // centre text title.
        mToolbar.setTitle("");
        ivCenterTitle.setVisibility(View.GONE);
        rgToolBarTab.setVisibility(View.VISIBLE);
        //只处理三个依次出现的情况
        tabMiddle.setVisibility(View.GONE);
        //清除之前的选中状态
        clearSelectedTab();
        int index = 0;
        for (ToolBarTab toolBarTab : toolBarTabList) {
            if (index == 0) {
                // 如果是第一个
                tabLeft.setText(toolBarTab.name);
                tabLeft.setTag(R.id.toolbarTabTag, toolBarTab.tag);
                // A tab's own listener replaces the default one, and then
                // toolbarTabClickListener's selection refresh does not run for that tab.
                tabLeft.setOnClickListener(toolBarTab.mClickListener != null ? toolBarTab.mClickListener : toolbarTabClickListener);
            } else if (index == toolBarTabList.size() - 1) {
                // 如果是最后一个
                tabRight.setText(toolBarTab.name);
                tabRight.setTag(R.id.toolbarTabTag, toolBarTab.tag);
                tabRight.setOnClickListener(toolBarTab.mClickListener != null ? toolBarTab.mClickListener : toolbarTabClickListener);
            } else {
                // 如果是中间的
                tabMiddle.setText(toolBarTab.name);
                tabMiddle.setTag(R.id.toolbarTabTag, toolBarTab.tag);
                tabMiddle.setOnClickListener(toolBarTab.mClickListener != null ? toolBarTab.mClickListener : toolbarTabClickListener);
                tabMiddle.setVisibility(View.VISIBLE);
            }
            index++;
        }

        // Widths are set from the new text before the selection is applied.
        makeTabWidth();
        // tabIndex uses the TAB_ constants; TAB_NONE leaves every tab unselected.
        setSelectedTab(tabIndex);

    }

    // 自适应长文字的处理
    protected void makeTabWidth() {
        // 左右两侧tab等宽，宽度按较长的文字计算
        Paint mPaint = tabLeft.getPaint();

        // Both widths use the left tab's Paint, so the two tabs are assumed to share one text
        // style.
        String lefttext = tabLeft.getText().toString();
        String righttext = tabRight.getText().toString();

        float leftWidth = mPaint.measureText(lefttext);
        float rightWidth = mPaint.measureText(righttext);
        // The left and right tabs get the same width, the wider text plus the toolbar margin on
        // each side; for example texts of 60 and 90 px with a margin of 12 give 90 + 24 = 114 px
        // for both.
        float maxRealWidth = leftWidth > rightWidth ? leftWidth : rightWidth;
        int margin = mResources.getDimensionPixelSize(R.dimen.toolbar_margin);
        tabLeft.setWidth((int) maxRealWidth + margin * 2);
        tabRight.setWidth((int) maxRealWidth + margin * 2);
    }

    /**
     * 去除所有的Tab
     */
    public void removeTab() {
        // Only the text tab row is hidden; the TabLayout keeps its visibility.
        rgToolBarTab.setVisibility(View.GONE);
    }

    /**
     * 根据位置获取tab
     *
     * @return
     */
    public TextView getTab(int pos) {
        // Any position other than TAB_MIDDLE or TAB_RIGHT, including TAB_NONE, returns the left
        // tab.
        return pos == TAB_LEFT ? tabLeft
                : (TAB_MIDDLE == pos ? tabMiddle
                        : (TAB_RIGHT == pos ? tabRight
                                : tabLeft));
    }

    /**
     * 刷新点击的tab
     *
     * @param pos
     */
    public void setSelectedTab(int pos) {
        // Each tab is set explicitly, so exactly one tab or none ends up selected.
        tabLeft.setSelected(pos == TAB_LEFT);
        tabMiddle.setSelected(pos == TAB_MIDDLE);
        tabRight.setSelected(pos == TAB_RIGHT);
    }

    // 所有tab都不选中
    public void clearSelectedTab() {
        setSelectedTab(TAB_NONE);
    }

    /**
     * 获取侧边菜单项
     *
     * @return 菜单项
     */
    public View getLeftMenu() {
        // Has no side menu and returns null; callers must handle null.
        return null;
    }


    protected BadgeView showNumRedPoint(View targetView, int number) {
        if (lastNumBadgeView != null) {
            lastNumBadgeView.hide();
        }

        // The badge is kept in the target's tag, so repeated calls on the same view reuse one
        // badge; the cast needs the tag to be a BadgeView.
        BadgeView badgeView = (BadgeView) targetView.getTag();
        if (badgeView == null) {
            badgeView = createNumBadgeView(mContext, targetView);
        }

        // Counts from 1 to 9 get a fixed width equal to the badge height, so the badge is a square
        // or circle; 14 dp, or 16 dp with the circle flag.
        if (number < 10 && number > 0) {
            int height = ScreenUtils.dip2px(mContext, NORMAL_BADGE_VIEW_HEIGHT);
            if (ViewUtils.getBoolean(R.bool.top_tab_red_point_with_circle)) {
                height = ScreenUtils.dip2px(mContext, CIRCLE_BADGE_VIEW_HEIGHT);
            }
            badgeView.setWidth(height);
        }  else if (!TextUtils.isEmpty(badgeView.getText()) && !badgeView.getText().toString().contains("+") && Integer.parseInt(badgeView.getText().toString()) < 10) {
            // 如果之前badgeview文字小于10
            badgeView.hide();
            // A badge that last showed a single digit has a fixed width, so for larger or
            // non-positive counts it is replaced by a new badge with wrapping width. The check
            // expects the old text to be digits or to contain "+", since other text makes parseInt
            // throw. For example, going from 7 to 42 rebuilds the badge.
            badgeView = createNumBadgeView(mContext, badgeView.getTarget());
        }

        // Counts above 99 show the message_number_max string instead of the number.
        if (number <= 99) {
            badgeView.setText(number + "");
        } else {
            badgeView.setText(R.string.message_number_max);
        }

        // Zero and negative counts still set their text but hide the badge.
        if (number > 0) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
        return badgeView;
    }

    protected BadgeView createNumBadgeView(Context context, View targetView) {
        BadgeView badgeView = new BadgeView(context, targetView);
        // Storing the badge in the tag is what lets showNumRedPoint and setLeftImgVisible find it
        // again later.
        targetView.setTag(badgeView);
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        badgeView.setGravity(Gravity.CENTER);
        // Only the height is fixed here; the width follows the text, and showNumRedPoint fixes it
        // only for single digits.
        int height = ScreenUtils.dip2px(mContext, NORMAL_BADGE_VIEW_HEIGHT);
        badgeView.setHeight(height);
        badgeView.setBadgeMargin(0, 0);
        if (ViewUtils.getBoolean(R.bool.top_tab_red_point_with_circle)) {
            height = ScreenUtils.dip2px(mContext, CIRCLE_BADGE_VIEW_HEIGHT);
            badgeView.setHeight(height);
            badgeView.setHasCircle(true);
        }
        return badgeView;
    }

    /**
     * A dot with no text: the number only decides between show (above zero) and hide.
     */
    protected BadgeView showRedPoint(View targetView, int number) {
        if (lastBadgeView != null) {
            lastBadgeView.hide();
        }

        BadgeView badgeView = (BadgeView) targetView.getTag();
        if (badgeView == null) {
            badgeView = createBadgeView(mContext, targetView);
        }

        if (number > 0) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
        return badgeView;
    }

    protected BadgeView createBadgeView(Context context, View targetView) {
        BadgeView badgeView = new BadgeView(context, targetView);
        targetView.setTag(badgeView);
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        // The dot is square, 14 dp, or 16 dp on each side when the circle flag is on.
        int widthAndHeight = ScreenUtils.dip2px(mContext, NORMAL_BADGE_VIEW_HEIGHT);
        badgeView.setHeight(widthAndHeight);
        badgeView.setWidth(widthAndHeight);

        if (ViewUtils.getBoolean(R.bool.top_tab_red_point_with_circle)) {
            widthAndHeight = ScreenUtils.dip2px(mContext, CIRCLE_BADGE_VIEW_HEIGHT);
            badgeView.setHeight(widthAndHeight);
            badgeView.setWidth(widthAndHeight);
            badgeView.setHasCircle(true);
        }
        return badgeView;
    }

    @Override
    protected void onResume() {
        // The status bar color is set again on every resume; from Android M up it uses the toolbar
        // theme color, below that it uses black.
        super.onResume();
        // 设置状态栏底色颜色
        StatusBarUtil.setColor(this, ViewUtils.getColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? R.color.theme_tool_bar_bg : R.color.black));

    }

    /**
     * 将目标添加到堆栈
     */
    protected void addToBackStack(Integer fragId) {
        // Because fragId is an Integer, remove chooses the remove-by-object overload, which drops
        // the first equal id; pushing [1, 2, 3] and then 2 gives [1, 3, 2].
        if (!backStack.empty()) {
            int startIndex = backStack.search(fragId);
            if (-1 != startIndex) {
                backStack.remove(fragId);
            }
        }
        backStack.push(fragId);
    }

    /**
     * 从堆栈中pop元素
     */
    protected Integer popFormBackStack() {
        if (backStack.empty()) {
            return -1;
        } else {
            // Drops the current top and returns the entry below it, removing that entry too; [1,
            // 3, 2] returns 3 and leaves [1]. With one entry, the stack is emptied and -1 is
            // returned.
            backStack.pop();
            return backStack.isEmpty() ? -1 : (Integer) backStack.pop();
        }
    }

    /**
     * 清空堆栈
     */
    protected void clearBackStack() {
        backStack.clear();
    }


    /**
     * 移出堆栈中的元素
     */
    protected boolean popFormBackStack(Integer fragId) {
        // Removes the first equal id, if any, and reports whether one was found; the order of the
        // other entries is kept.
        return backStack.remove(fragId);
    }

    /**
     * May be null when loadToolBar returned early or the layout has no mTabLayout.
     */
    public TabLayout getTabLayout() {
        return mTabLayout;
    }
}
