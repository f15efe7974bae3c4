/*
 * Shows a full-screen report form: the user ticks one or more reasons from a caller-supplied list,
 * may type free text, may attach screenshots picked from the gallery, and may flip a block switch.
 * The nested Builder creates the fragment and sets the context, reason list, user id, moment id
 * and listeners before onCreateView runs. onCreateView builds the reason list backed by boxChecks,
 * which holds one flag per reason. On send, either a supplied OnReportItemClickListener receives
 * the selection, or sendReport turns the ticked labels into numeric codes and submits them through
 * Utils. The internal onReportListener then notifies the caller, runs the block step if the switch
 * state changed, and dismisses.
 */
package app.velvoria.hookup.lib.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velvoria.hookup.lib.R;
import app.velvoria.hookup.lib.adapter.BaseMomentsAdapter;
import app.velvoria.hookup.lib.adapter.ReportAdapter;
import app.velvoria.hookup.lib.adapter.ScreenshotAdapter;
import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.lib.app.BasePermissionListener;
import app.velvoria.hookup.lib.app.LifeCycleHandler;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;
import app.velvoria.hookup.lib.corepage.CorePageManager;
import app.velvoria.hookup.lib.listener.OnReportListener;
import app.velvoria.hookup.lib.utils.BitmapUtil;
import app.velvoria.hookup.lib.utils.LubanUtils;
import app.velvoria.hookup.lib.utils.ProfileBlockTip;
import app.velvoria.hookup.lib.utils.ScreenUtils;
import app.velvoria.hookup.lib.utils.Utils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.view.RecyclerViewDivider;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.lib.viewinject.utils.MasonViewUtils;
import app.velvoria.hookup.lib.widget.BeautifulSlipButton;
import app.velvoria.hookup.lib.widget.ObservableScrollView;
import app.velvoria.hookup.lib.widget.SnackTopPopup;

import com.githang.statusbar.StatusBarCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Needs to be built through Builder, because mContext, reportTypeList and userID are only set
 * there; onCreateView dismisses at once when mContext is null.
 */
public class ReportDialog extends BaseDailogFragment {

    public static final String REPORT_TYPE_PROFILE = "profile";
    /**
     * Request code for the gallery pick started from the screenshot adapter's permission
     * callbacks.
     */
    private final static int INTENT_CODE_ALBUM = 9011;
    @BindViewById(id = "scrollViewReport")
    private ObservableScrollView scrollViewReport;
    @BindViewById(id = "rvReportList")
    private RecyclerView rvReportList;
    @BindViewById(id = "etReportReason")
    private EditText etReportReason;
    @BindViewById(id = "btnSendReport")
    private Button btnSendReport;
    @BindViewById(id = "flToolbar")
    private FrameLayout flToolbar;
    private OnReportItemClickListener onReportItemClickListener;
    @BindViewById(id = "btnTopSendReport")
    private TextView btnTopSendReport;
    @BindViewById(id = "layoutReportRoot")
    private LinearLayout layoutReportRoot;
    @BindViewById
    private GridView gvScreenshot;
    private ScreenshotAdapter mFeedbackPhotoAdapter;
    /**
     * pictures and files are parallel lists shared with ScreenshotAdapter: each picked image adds
     * its scaled bitmap and its compressed file at the same index, and files is what gets sent
     * with the report.
     */
    private ArrayList<Bitmap> pictures;
    private ArrayList<File> files;
    private String mReportType = null;
    private OnReportListener mOnReportListener;
    private ReportAdapter reportAdapter;
    private String userID;
    private String momentId;
    private Context mContext;
    /**
     * Current position of the block switch, updated by its listener.
     */
    private boolean isChecked = false;
    @BindViewById(id = "bsb_block")
    BeautifulSlipButton bsb_block;
    List<String> reportTypeList;
    private BaseMomentsAdapter momentsAdapter;
    /**
     * Block state when the dialog opened; compared with isChecked after a successful report.
     */
    private boolean isBlocked;
    /**
     * Set by Builder and copied into both isChecked and isBlocked in onCreateView.
     */
    private boolean userProfileBeanIsBlock;
    /**
     * Index-aligned with reportTypeList and shared with ReportAdapter, so a tick at position i
     * means reportTypeList.get(i) is selected.
     */
    private List<Boolean> boxChecks = new ArrayList<>();
    /**
     * Passed to the Utils report calls in sendReport and runs once the report succeeds.
     */
    private OnReportListener onReportListener = new OnReportListener() {
        @Override
        public void onReportSuccess() {
            if (mOnReportListener != null) {
                mOnReportListener.onReportSuccess();
            }
            // Example: opened unblocked (isBlocked false) and the user turns the switch on
            // (isChecked true), so the user is blocked after reporting.
            if (isBlocked != isChecked) {
                BlockUser();
            }
            // The state-loss variant avoids the IllegalStateException that dismiss() throws if the
            // callback arrives after the host's state is saved.
            dismissAllowingStateLoss();
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        ScreenUtils.closeSoftKeyboard(this);
    }

    public void setReportType(String type) {
        this.mReportType = type;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // allowShowLockPage is cleared just before the picker launches and set back 350 ms after
        // any result comes in.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LifeCycleHandler.allowShowLockPage = true;
            }
        }, 350);
        // Only an OK result adds a picture; a cancelled pick leaves both lists unchanged.
        switch (resultCode) {//Activity.RESULT_OK == -1
            case Activity.RESULT_OK:
                // Compresses the chosen image URI and hands the resulting file to the callback.
                LubanUtils.compress(data.getData(), mContext, new LubanUtils.LubanInter() {
                    @Override
                    public void getlubanFile(File file) {
                        // A null file adds nothing; if scaleImage throws, neither list is changed,
                        // so pictures and files stay aligned.
                        if (file != null) {
                            try {
                                pictures.add(BitmapUtil.scaleImage(mContext, null, file));
                                files.add(file);
                                mFeedbackPhotoAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        }
    }

    @OnClickEvent(ids = {"btnSendReport", "tvCancel", "btnTopSendReport", "rl_block"})
    public void onButtonClick(View view) {
        // Ignores repeated taps in quick succession.
        if (ViewUtils.isFastClick())
            return;
        int id = view.getId();
        if (id == R.id.tvCancel) {
            ScreenUtils.hideSoftKeyboardIfShow(getDialog());
            dismiss();
        } else if (id == R.id.btnSendReport || id == R.id.btnTopSendReport) {
            // Sending needs at least one ticked reason; otherwise a popup under the toolbar asks
            // the user to pick one, and nothing is sent.
            boolean isCanSend = false;
            for (int i = 0; i < boxChecks.size(); i++) {
                if (boxChecks.get(i)) {
                    isCanSend = true;
                }
            }
            if (isCanSend == false) {
                SnackTopPopup snackTopPopup = new SnackTopPopup((BaseActivity) mContext, ViewUtils.getString(R.string.select_report_type));
                snackTopPopup.showAsDropDown(flToolbar);
                return;
            }
            // With an external listener the send is handed off completely: sendReport,
            // onReportListener, the block step and the dismiss are not run here.
            if (onReportItemClickListener != null) {
                onReportItemClickListener.onClick(reportAdapter.getSelectItem(), etReportReason.getText().toString(), files);
            } else {
                sendReport();
            }
        }
    }

    private void sendReport() {
        // The return value is not used; the codes are built from boxChecks below.
        reportAdapter.getSelectItem();
        String reason = etReportReason.getText().toString();
        String type = "";
        // Builds a comma-separated code list in list order. Example: ticking the scammer and other
        // labels gives "1,9,", and the substring below trims it to "1,9". The two fake-content
        // labels both map to 4, and a label matching none of these adds nothing.
        for (int i = 0; i < boxChecks.size(); i++) {
            if (boxChecks.get(i)) {
                if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_scammer))) {
                    type = type + "1" + ",";
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_fakeooffensive_content))) {
                    type = type + "4" + ",";
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_inappropriate_content))) {
                    type = type + "2" + ",";
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_user_complaint))) {
                    type = type + "3" + ",";
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_fake_content))) {
                    type = type + "4" + ",";
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_copyrighted_problem))) {
                    type = type + "5" + ",";
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_dangerour_content))) {
                    type = type + "6" + ",";
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_offensive_content))) {
                    type = type + "7" + ",";
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_other))) {
                    type = type + "9" + ",";
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_bad_photo))) {
                    type = type + "10" + ",";
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_underage))) {
                    type = type + "8" + ",";
                }
            }
        }
        // A non-empty momentId sends a moment report, which also carries the switch state;
        // otherwise a profile report is sent with mReportType.
        if (!TextUtils.isEmpty(momentId))
            Utils.reportConcernOnMoments(userID, type.substring(0, type.length() - 1), reason, mContext, isChecked, momentId, flToolbar, onReportListener, files);
        else
            Utils.reportConcern(userID, type.substring(0, type.length() - 1), reason, mContext, flToolbar, mReportType, onReportListener, files);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mContext is null when the fragment was not made by Builder, for example when the system
        // recreates it through its no-argument constructor.
        if (mContext == null) {
            dismiss();
            return null;
        }
        try {
            // Looks the adapter class up by name; if it is missing or cannot be instantiated,
            // momentsAdapter stays null and is passed to ProfileBlockTip as null.
            Class<?> momentsAdapterClass = CorePageManager.getInstance().getClazzByName("ActivityAdapter");
            if (momentsAdapterClass != null) {
                momentsAdapter = (BaseMomentsAdapter) momentsAdapterClass.newInstance();
            }
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Status bar color depends on the API level: the theme color on M and later, black below
        // that.
        StatusBarCompat.setStatusBarColor(getDialog().getWindow(), ViewUtils.getColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? R.color.color_theme_status_bar : R.color.black), false);
        View view = inflater.inflate(R.layout.dialog_report_view, container);
        // Injection fills the @BindViewById fields, so it has to run before any of them are used
        // below.
        MasonViewUtils.getInstance(mContext).inject(this, view);
        scrollViewReport.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                // Scrolling back up (y decreasing) hides the keyboard and drops focus from the
                // reason field.
                if (y < oldy) {
                    ScreenUtils.closeSoftKeyboard(ReportDialog.this);
                    etReportReason.clearFocus();
                }
            }
        });
        // New lists for each view creation, shared by reference with the screenshot adapter
        // created below.
        pictures = new ArrayList<>();
        files = new ArrayList<>();
        // Both flags start equal, so the block step only runs if the user moves the switch.
        if (userProfileBeanIsBlock) {
            isChecked = true;
            isBlocked = true;
        } else {
            isChecked = false;
            isBlocked = false;
        }
        bsb_block.setBackgroundType(5);
        bsb_block.updateSwichState(isChecked);
        bsb_block.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isOpenState) {
                isChecked = isOpenState;
            }
        });
        // The switch is hidden when the user is already blocked.
        updateBlockThem();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvReportList = (RecyclerView) view.findViewById(R.id.rvReportList);
        rvReportList.addItemDecoration(new RecyclerViewDivider(mContext, 0, R.color.list_divider_default_color));
        // Needs reportTypeList to be non-null; Builder only sets it when the report array is
        // non-empty.
        for (int i = 0; i < reportTypeList.size(); i++) {
            boxChecks.add(false);
        }
        reportAdapter = new ReportAdapter(mContext, reportTypeList, boxChecks, new ReportAdapter.ReportItemClickListener() {
            @Override
            public void onClick(int pos) {
                // Each tap toggles that reason's flag.
                if (boxChecks.get(pos)) {
                    boxChecks.set(pos, false);
                } else {
                    boxChecks.set(pos, true);
                }
                reportAdapter.notifyDataSetChanged();
                // This loop only enables the send buttons; unticking everything leaves them as
                // they were, and onButtonClick checks boxChecks again before sending.
                for (int i = 0; i < boxChecks.size(); i++) {
                    if (boxChecks.get(i)) {
                        btnTopSendReport.setEnabled(true);
                        btnTopSendReport.setTextColor(ViewUtils.getColor(R.color.tool_bar_btn_text_color));
                        btnSendReport.setEnabled(true);
                    }
                }
            }
        });
        rvReportList.setLayoutManager(layoutManager);
        rvReportList.setAdapter(reportAdapter);
        try {
            // The adapter shows pictures and calls onClickExtend to add another image.
            mFeedbackPhotoAdapter = new ScreenshotAdapter(mContext, pictures, files, 4, new ScreenshotAdapter.onClickItemListener() {
                @Override
                public void onClickExtend() {
                    if (!ViewUtils.isFastClick()) {
                        // Both onGranted and onLessTarget open the same image picker; the list
                        // overload of onGranted does nothing.
                        requestRunTimePermission(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new BasePermissionListener(mContext) {
                            @Override
                            public void onGranted() {
                                Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
                                getImage.setType("image/*");
                                getImage.addCategory(Intent.CATEGORY_OPENABLE);
                                // Cleared before leaving for the picker; onActivityResult sets it
                                // back after a delay.
                                LifeCycleHandler.allowShowLockPage = false;
                                startActivityForResult(getImage, INTENT_CODE_ALBUM);
                            }

                            @Override
                            public void onLessTarget() {
                                Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
                                getImage.setType("image/*");
                                getImage.addCategory(Intent.CATEGORY_OPENABLE);
                                LifeCycleHandler.allowShowLockPage = false;
                                startActivityForResult(getImage, INTENT_CODE_ALBUM);
                            }

                            @Override
                            public void onGranted(List<String> grantedPermission) {

                            }
                        });
                    }

                }
            });
            gvScreenshot.setAdapter(mFeedbackPhotoAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Shows the block switch only when the user was not blocked at open.
     */
    private void updateBlockThem() {
        if (!isBlocked) {
            bsb_block.setVisibility(View.VISIBLE);
        } else {
            bsb_block.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a profile bean carrying only the user id and runs the block through ProfileBlockTip
     * with momentsAdapter.
     */
    private void BlockUser() {
        UserProfileItemBean userProfileItemBean = new UserProfileItemBean();
        userProfileItemBean.setUsr_id(userID);
        ProfileBlockTip profileBlockTip = ProfileBlockTip.getInstance(this.getContext(), userProfileItemBean, layoutReportRoot, momentsAdapter);
        profileBlockTip.doBlock();
    }

    /**
     * Gets the adapter's selected item, the typed reason and the attached files in place of the
     * built-in send.
     */
    public interface OnReportItemClickListener {
        void onClick(String option, String otherReasonContent, List<File> mFeedbackFiles);
    }

    public static class Builder {
        /**
         * Only overload that sets OnReportItemClickListener, so dialogs made with it hand sending
         * to the caller.
         */
        public ReportDialog create(Context context, String[] report, String userID, String momentId, OnReportItemClickListener listener) {
            ReportDialog reportDialog = create(context);
            reportDialog.onReportItemClickListener = listener;
            reportDialog.mContext = context;
            reportDialog = initDialog(reportDialog, report, userID, momentId, "");
            return reportDialog;
        }

        public ReportDialog create(Context context, String[] report, String userID, String momentId, OnReportListener listener, String type) {
            ReportDialog reportDialog = create(context);
            reportDialog = initDialog(reportDialog, report, userID, momentId, type);
            reportDialog.mOnReportListener = listener;
            reportDialog.mContext = context;
            return reportDialog;
        }

        public ReportDialog create(Context context, boolean userProfileBeanIsBlock, String[] report, String userID, String momentId, OnReportListener listener, String type, boolean isMarginStatusBar) {
            ReportDialog reportDialog = create(context);
            reportDialog = initDialog(reportDialog, report, userID, momentId, type, isMarginStatusBar);
            reportDialog.mOnReportListener = listener;
            reportDialog.mContext = context;
            reportDialog.userProfileBeanIsBlock = userProfileBeanIsBlock;
            return reportDialog;
        }

        public ReportDialog create(Context context, boolean userProfileBeanIsBlock, String[] report, String userID, String momentId, OnReportListener listener, String type) {
            ReportDialog reportDialog = create(context);
            reportDialog = initDialog(reportDialog, report, userID, momentId, type);
            reportDialog.mOnReportListener = listener;
            reportDialog.mContext = context;
            reportDialog.userProfileBeanIsBlock = userProfileBeanIsBlock;
            return reportDialog;
        }

        public ReportDialog create(Context context, String[] report, String userID, String momentId) {
            ReportDialog reportDialog = create(context);
            reportDialog = initDialog(reportDialog, report, userID, momentId, "");
            reportDialog.mContext = context;
            return reportDialog;
        }

        /**
         * Uses the fullscreen_dialog theme.
         */
        public ReportDialog create(Context context) {
            return create(context, R.style.fullscreen_dialog);
        }

        public ReportDialog create(Context context, int themeResource) {
            ReportDialog reportDialog = new ReportDialog();
            reportDialog.setStyle(STYLE_NORMAL, themeResource);
            reportDialog.mContext = context;
            return reportDialog;
        }

        private ReportDialog initDialog(ReportDialog reportDialog, String[] report, String userID, String momentId, String type, boolean isMarginStatusBar) {
            // A null or empty array leaves reportTypeList null.
            if (report != null && report.length > 0) {
                reportDialog.reportTypeList = Arrays.asList(report);
            }
            reportDialog.userID = userID;
            reportDialog.momentId = momentId;
            // An empty type keeps the current mReportType, which is null by default.
            if (!TextUtils.isEmpty(type))
                reportDialog.mReportType = type;
            return reportDialog;
        }

        private ReportDialog initDialog(ReportDialog reportDialog, String[] report, String userID, String momentId, String type) {
            if (report != null && report.length > 0) {
                reportDialog.reportTypeList = Arrays.asList(report);
            }
            reportDialog.userID = userID;
            reportDialog.momentId = momentId;
            if (!TextUtils.isEmpty(type))
                reportDialog.mReportType = type;
            return reportDialog;
        }
    }
}
