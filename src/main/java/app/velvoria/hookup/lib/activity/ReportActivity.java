/*
 * Collects a report about a user or a moment and can block that user. The launching intent
 * supplies the reason labels, the target ids and the report kind. initView builds a checkable
 * reason list backed by boxChecks, a screenshot grid fed by picked and compressed images, and a
 * block switch. On send, at least one reason must be checked. A "messagePhoto" report is posted as
 * an event; any other report goes through sendReport to Utils. If the block switch ended in a
 * different state than it started, BlockUser runs before the activity closes.
 */
package app.velvoria.hookup.lib.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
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
import app.velvoria.hookup.lib.app.ToolbarActivity;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;
import app.velvoria.hookup.lib.config.IntentExtraDataKeyConfig;
import app.velvoria.hookup.lib.corepage.CorePageManager;
import app.velvoria.hookup.lib.event.ReportSuccessEvent;
import app.velvoria.hookup.lib.listener.OnReportListener;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.LubanUtils;
import app.velvoria.hookup.lib.utils.ProfileBlockTip;
import app.velvoria.hookup.lib.utils.ScreenUtils;
import app.velvoria.hookup.lib.utils.Utils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.view.RecyclerViewDivider;
import app.velvoria.hookup.lib.viewinject.annotation.BindLayoutById;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.lib.widget.BeautifulSlipButton;
import app.velvoria.hookup.lib.widget.ObservableScrollView;
import app.velvoria.hookup.lib.widget.SnackTopPopup;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@BindLayoutById(layoutId = "activity_report")
public class ReportActivity extends ToolbarActivity implements IntentExtraDataKeyConfig {
    /**
     * Request code used when launching the image picker from the screenshot grid.
     */
    private final static int SELECT_PIC_KITKAT = 9011;
    /**
     * Current position of the block switch, updated by the slip button listener.
     */
    private boolean isChecked = false;
    /**
     * Read from the intent extra and used by initView to seed both isBlocked and isChecked.
     */
    private boolean userProfileBeanIsBlock = false;
    /**
     * Block state at launch; blocking runs only when isChecked differs from this.
     */
    private boolean isBlocked;
    private String userID;
    /**
     * Report kind from the intent; "messagePhoto" selects the event-only send path, and other
     * values are passed to Utils.reportConcern and ReportSuccessEvent.
     */
    private String mReportType = null;
    @BindViewById(id = "btnSendReport")
    private Button btnSendReport;
    @BindViewById(id = "btnTopSendReport")
    private TextView btnTopSendReport;
    //report
    List<String> reportTypeList;
    @BindViewById(id = "etReportReason")
    private EditText etReportReason;
    @BindViewById(id = "rvReportList")
    private RecyclerView rvReportList;
    @BindViewById(id = "flToolbar")
    private FrameLayout flToolbar;
    @BindViewById(id = "layoutReportRoot")
    private LinearLayout layoutReportRoot;
    @BindViewById(id = "bsb_block")
    BeautifulSlipButton bsb_block;
    @BindViewById
    private GridView gvScreenshot;
    @BindViewById(id = "scrollViewReport")
    private ObservableScrollView scrollViewReport;

    //check box
    private List<Boolean> boxChecks = new ArrayList<>();

    /**
     * When non-empty, sendReport reports this moment instead of the user profile.
     */
    private String momentId;

    //screen shot
    private ArrayList<Bitmap> pictures;
    /**
     * Grid adapter sharing the pictures and files lists, so entries appended in onActivityResult
     * appear after notifyDataSetChanged.
     */
    private ScreenshotAdapter mFeedbackPhotoAdapter;
    private ReportAdapter reportAdapter;

    /**
     * Compressed image files, appended in step with pictures and sent with the report.
     */
    private ArrayList<File> files;

    /**
     * Created by reflection in initView and handed to ProfileBlockTip; stays null if the class is
     * not found or cannot be instantiated.
     */
    private BaseMomentsAdapter momentsAdapter;

    /**
     * Passed to the Utils report calls; on success it posts the report kind, applies a changed
     * block choice, then closes the screen.
     */
    private OnReportListener onReportActivityListener = new OnReportListener() {
        @Override
        public void onReportSuccess() {
            EventUtils.post(new ReportSuccessEvent(mReportType));
            // Example: launched unblocked (isBlocked false) and the switch turned on (isChecked
            // true), so the values differ and the user is blocked; if both are true nothing is
            // repeated.
            if (isChecked != isBlocked) {
                ProfileBlockTip blocktip = BlockUser();
                blocktip.closeBlogLoadingDialog();
            }
            ReportActivity.this.finish();
        }
    };


    @Override
    protected void initTopBar() {
        // The activity's own toolbar is hidden; the layout has flToolbar with its own top send
        // button.
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void initUI() {
        initView();
    }

    @Override
    protected void getExtraData() {
        // Each extra overwrites its field only when present, so missing extras leave the field
        // defaults in place.
        Intent it = getIntent();
        if (it != null) {
            String[] arrays = it.getStringArrayExtra("reportList");
            // An absent or empty array leaves reportTypeList unset.
            if (arrays != null && arrays.length > 0)
                reportTypeList = Arrays.asList(arrays);

            if (it.getStringExtra("user_profile_id") != null) {
                userID = it.getStringExtra("user_profile_id");
            }
            if (it.getStringExtra("momentId") != null) {
                momentId = it.getStringExtra("momentId");
            }
            if (it.getStringExtra("reportType") != null) {
                mReportType = it.getStringExtra("reportType");
            }
            // A boolean extra is stored boxed, so getSerializableExtra is non-null exactly when
            // the extra was put.
            if (it.getSerializableExtra("USER_PRIFILE_BEAN") != null) {
                userProfileBeanIsBlock = it.getBooleanExtra("USER_PRIFILE_BEAN", false);

            }

        }
    }

    @OnClickEvent(ids = {"btnSendReport", "tvCancel", "btnTopSendReport", "rl_block"})
    public void onButtonClick(View view) {
        // Repeated taps in quick succession are ignored.
        if (!ViewUtils.isFastClick()) {
            int id = view.getId();
            if (id == R.id.tvCancel) {
                finish();
            } else if (id == R.id.btnSendReport || id == R.id.btnTopSendReport) {
                boolean isCanSend = false;
                // Sending is allowed as soon as any one reason is checked.
                for (int i = 0; i < boxChecks.size(); i++) {
                    if (boxChecks.get(i)) {
                        isCanSend = true;
                    }
                }

                if (!isCanSend) {
                    // With nothing checked, a popup appears below flToolbar and nothing is sent.
                    SnackTopPopup snackTopPopup = new SnackTopPopup((BaseActivity) mContext, ViewUtils.getString(R.string.select_report_type));
                    snackTopPopup.showAsDropDown(flToolbar);
                } else {
                    // The messagePhoto path makes no server call here; the selection is posted as
                    // an event for another component to handle.
                    if (!TextUtils.isEmpty(mReportType) && mReportType.equals("messagePhoto")) {
                        String type = "";
                        for (int i = 0; i < boxChecks.size(); i++) {
                            if (boxChecks.get(i)) {
                                // Labels are read as "name_code" and the segment after the first
                                // underscore is kept; checked "a_3" and "b_5" give "3,5,".
                                type = type + reportTypeList.get(i).split("_")[1] + ",";
                            }
                        }

                        // Same block-change rule as in the success listener.
                        if (isChecked != isBlocked) {
                            ProfileBlockTip blocktip = BlockUser();
                            blocktip.closeBlogLoadingDialog();
                        }
                        finish();

                        // At least one box is checked, so the type string ends in a comma, and
                        // substring drops it ("3,5," becomes "3,5").
                        EventUtils.post(new ReportSuccessEvent("messagePhoto",
                                type.substring(0, type.length() - 1),
                                etReportReason.getText().toString(),
                                files));
                        finish();
                    } else {
                        sendReport();
                    }

                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard as the screen goes away.
        ScreenUtils.closeInputMethod(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker launch turned the lock page off; it is turned back on 350 ms after the result
        // arrives, keeping it off while the activity resumes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LifeCycleHandler.allowShowLockPage = true;
            }
        }, 350);
        if (resultCode == Activity.RESULT_OK) {
            // LubanUtils compresses the chosen image. The callback decodes the file for display
            // and appends it to files, keeping pictures and files aligned. If opening or decoding
            // throws, the exception is printed and files gains nothing.
            LubanUtils.compress(data.getData(), mContext, new LubanUtils.LubanInter() {
                @Override
                public void getlubanFile(File file) {
                    if (file != null) {
                        try {
                            FileInputStream fis = new FileInputStream(file);
                            pictures.add(BitmapFactory.decodeStream(fis));
                            files.add(file);
                            fis.close();

                            // Redraws the grid with the new thumbnail.
                            mFeedbackPhotoAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private void initView() {
        scrollViewReport.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                // Scrolling back up (y smaller than oldy) hides the keyboard and takes focus off
                // the reason box.
                if (y < oldy) {
                    ScreenUtils.closeInputMethod(ReportActivity.this);
                    etReportReason.clearFocus();
                }

            }
        });

        pictures = new ArrayList<>();
        files = new ArrayList<>();
        // The switch starts in the known block state, so an untouched switch triggers no block.
        if (userProfileBeanIsBlock) {
            isBlocked = true;
            isChecked = true;
        } else {
            isBlocked = false;
            isChecked = false;
        }
        // Hides the switch when already blocked; isChecked then stays equal to isBlocked, so no
        // block runs on send.
        updateBlockThem();
        try {
            // The adapter class is looked up by name via CorePageManager and built with its
            // no-argument constructor.
            Class clzz = CorePageManager.getInstance().getClazzByName("ActivityAdapter");
            if (clzz != null) {
                momentsAdapter = (BaseMomentsAdapter) clzz.newInstance();
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        //设置设置块状态
        bsb_block.setBackgroundType(5);
        // Shows the starting block state on the switch.
        bsb_block.updateSwichState(isChecked);

        bsb_block.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isSwitchOn) {
                isChecked = isSwitchOn;
            }
        });

        //report
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // One false entry per label, so boxChecks and reportTypeList have equal size and matching
        // indexes.
        for (int i = 0; i < reportTypeList.size(); i++) {
            boxChecks.add(false);
        }

        rvReportList.addItemDecoration(new RecyclerViewDivider(mContext, 0, R.color.list_divider_default_color));
        // The adapter reads boxChecks directly, so toggling an entry and notifying redraws the
        // checkmarks.
        reportAdapter = new ReportAdapter(mContext, reportTypeList, boxChecks, new ReportAdapter.ReportItemClickListener() {
            @Override
            public void onClick(int pos) {
                // Tapping a row flips its checked state.
                if (boxChecks.get(pos)) {
                    boxChecks.set(pos, false);
                } else {
                    boxChecks.set(pos, true);
                }
                reportAdapter.notifyDataSetChanged();
                // Any checked reason enables both send buttons and recolors the top one.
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
            mFeedbackPhotoAdapter = new ScreenshotAdapter(mContext, this.pictures, files, 4, new ScreenshotAdapter.onClickItemListener() {
                @Override
                public void onClickExtend() {
                    if (!ViewUtils.isFastClick()) {
                        // Storage permission is requested before the picker opens; the picker is
                        // launched from onLessTarget and from the no-argument onGranted.
                        requestRunTimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new BasePermissionListener(mContext) {
                            @Override
                            public void onGranted(List<String> grantedPermission) {

                            }

                            @Override
                            public void onLessTarget() {
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.setType("image/*");
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                // Keeps the lock page from appearing while the user is in the
                                // picker; onActivityResult re-enables it.
                                LifeCycleHandler.allowShowLockPage = false;
                                startActivityForResult(intent, SELECT_PIC_KITKAT);
                            }

                            @Override
                            public void onGranted() {
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.setType("image/*");
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                LifeCycleHandler.allowShowLockPage = false;
                                startActivityForResult(intent, SELECT_PIC_KITKAT);
                            }
                        });

                    }
                }
            });
            gvScreenshot.setAdapter(mFeedbackPhotoAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void updateBlockThem() {
        // The block switch is offered only when the user is not already blocked.
        if (!isBlocked) {
            bsb_block.setVisibility(View.VISIBLE);
        } else {
            bsb_block.setVisibility(View.GONE);
        }

    }


    private void sendReport() {

        // The return value is not used; the selection is read from boxChecks instead.
        reportAdapter.getSelectItem();
        String reason = etReportReason.getText().toString();
        String type = "";
        // Each checked label is compared with localized strings to find its numeric code; a label
        // matching none adds nothing. Two different labels both map to 7. Example: scammer and
        // other checked give "1,9," and then "1,9".
        for (int i = 0; i < boxChecks.size(); i++) {
            if (boxChecks.get(i)) {
                if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_scammer))) {
                    type = type + "1,";
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_fakeooffensive_content))) {
                    type = type + "7,";
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_inappropriate_content))) {
                    type = type + "2,";
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_user_complaint))) {
                    type = type + "3,";
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_fake_content))) {
                    type = type + "4,";
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_copyrighted_problem))) {
                    type = type + "5,";
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_dangerour_content))) {
                    type = type + "6,";
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_offensive_content))) {
                    type = type + "7,";
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_other))) {
                    type = type + "9,";
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_bad_photo))) {
                    type = type + "10,";
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_underage))) {
                    type = type + "8,";
                }
            }
        }
        // A moment report also carries isChecked and momentId; a user report carries mReportType
        // instead.
        if (!TextUtils.isEmpty(momentId)) {

            Utils.reportConcernOnMoments(userID, type.substring(0, type.length() - 1), reason, mContext, isChecked, momentId, flToolbar, onReportActivityListener, files);

        } else {
            Utils.reportConcern(userID, type.substring(0, type.length() - 1), reason, mContext, flToolbar, mReportType, onReportActivityListener, files);
        }


    }

    private ProfileBlockTip BlockUser() {
        // The bean carries only the user id needed for blocking.
        UserProfileItemBean userProfileBean = new UserProfileItemBean();
        userProfileBean.setUsr_id(userID);
        // Built from this activity, the root layout and momentsAdapter; doBlock starts the block,
        // and callers use the returned instance to close its loading dialog.
        ProfileBlockTip instance = ProfileBlockTip.getInstance(this, userProfileBean, layoutReportRoot, momentsAdapter);
        instance.doBlock();
        return instance;
    }


}
