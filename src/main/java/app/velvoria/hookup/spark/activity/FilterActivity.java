/*
 * Shows the signed-in user's match preferences (which genders to match and an age range) and saves
 * only the parts that changed. initUI fills the gender chips and the age slider from the stored
 * profile, keeping a copy of the starting values in the old* fields. On save, doSave compares the
 * current values to those copies and sends one profile update per changed part. Each request moves
 * its own status field from in progress to success or failure. checkUpdateStatus runs after each
 * request ends and closes the screen only when nothing failed and no request is still pending.
 */
package app.velvoria.hookup.spark.activity;

import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileBean;
import app.velvoria.hookup.lib.dialog.CustomProgressDialog;
import app.velvoria.hookup.lib.event.NetworkChangeEvent;
import app.velvoria.hookup.lib.event.UpdateMyProfileEvent;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.lib.mustache.MustacheBase;
import app.velvoria.hookup.lib.mustache.manager.MustacheManager;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.ProgressDialogUtil;
import app.velvoria.hookup.lib.utils.ToastUtils;
import app.velvoria.hookup.lib.utils.Utils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.view.RangeBar;
import app.velvoria.hookup.lib.viewinject.annotation.BindLayoutById;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.lib.widget.FlowLayout;
import app.velvoria.hookup.spark.R;

import com.am.utility.utils.NetworkUtil;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.jaeger.library.StatusBarUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * @function 搜索过滤选项 包含年龄范围和男女性取向
 */

@BindLayoutById(layoutId = "spark_activity_filter")
public class FilterActivity extends BaseActivity {
  /**
   * Per-request states held in ageStatus and genderStatus; checkUpdateStatus reads both together
   * to decide whether to wait, stay on the screen or finish.
   */
  private final int STATUS_NOT = 0;
  private final int STATUS_ING = 1;
  private final int STATUS_SUCCESS = 2;
  private final int STATUS_FAILURE = 3;
  /**
   * Kept so the dialog's cancel listener and onDestroy can cancel an in-flight request.
   */
  private Call genderCall;
  private Call ageCall;
  private Call spareCall1;
  private Call spareCall2;
  private Call spareCall3;
  @BindViewById
  private FlowLayout flGender;
  @BindViewById
  private TextView tvAgeRange;
  @BindViewById
  private CrystalRangeSeekbar rangeSeekbar;
  @BindViewById
  private RangeBar mRangeBar;
  /**
   * Keys of the selected gender chips, kept in insertion order. The click handler never lets the
   * user empty it.
   */
  private Set<String> selectDataSet = new LinkedHashSet<>();
  private int defaultMiniAge;
  private int defaultMaxAge;
  private String minAge;
  private String maxAge;
  /**
   * Last saved values: they start as the profile's values and are updated when a request succeeds,
   * so a second save sends only what is still different.
   */
  private String oldGender;
  private String oldMiniAge;
  private String oldMaxAge;
  private int ageStatus = STATUS_NOT;
  private int genderStatus = STATUS_NOT;
  private CustomProgressDialog progressDialog;

  @Override
  protected void initUI() {
    initGender();
    initAge();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      int color = ViewUtils.getColor(R.color.theme_tool_bar_bg);
      StatusBarUtil.setColor(mActivity, color);
    } else {
      int color = ViewUtils.getColor(R.color.black);
      StatusBarUtil.setColor(mActivity, color);
    }
    // The dialog can be dismissed by the user; doing so cancels both pending requests.
    progressDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
    progressDialog.setCancelable(true);
    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        if (ageCall != null) {
          ageCall.cancel();
        }
        if (genderCall != null) {
          genderCall.cancel();
        }
      }
    });
    // Both statuses start idle, so checkUpdateStatus treats a part that was never sent as neither
    // pending nor failed.
    ageStatus = STATUS_NOT;
    genderStatus = STATUS_NOT;
  }

  private void initGender() {
    // The stored preference is a single total. getKeysByTotal returns it as comma-separated keys,
    // for example "1,2", which are split into selectDataSet. The chips are built only after this,
    // so they show as pre-selected.
    String gender = getSignedInUser().getComplete_profile_info().getAbout().getMatch_gender();
    oldGender = gender;
    if (!TextUtils.isEmpty(gender)) {
      String genderKey = MustacheManager.getInstance().getGender().getKeysByTotal(gender, 1);
      if (!TextUtils.isEmpty(genderKey)) {

        String[] splits = genderKey.split(",");
        for (String key : splits)
          selectDataSet.add(key);
      }
    }

    makeFlowLayout(MustacheManager.getInstance().getMatchGender(), flGender,
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            String key = (String) v.getTag(R.id.tagKey);
            if (selectDataSet.contains(key)) {
              // Tapping the last selected chip does nothing, so at least one gender always stays
              // selected.
              if (selectDataSet.size() != 1) {
                selectDataSet.remove(key);
                setChecked((TextView) v, false);
              }
            } else {
              selectDataSet.add(key);
              setChecked((TextView) v, true);
            }
          }
        });
  }

  /**
   * Inflates one chip for each cached entry. The entry key and label are stored as view tags, and
   * the click handler reads the key back from the tag. Chips whose key is already in selectDataSet
   * start out selected.
   */
  private void makeFlowLayout(MustacheBase _mustache, FlowLayout _flowLayout,
      View.OnClickListener clickListener) {
    List<Map.Entry<String, String>> list = _mustache.getCacheDataList();
    for (Map.Entry<String, String> entry : list) {
      LinearLayout lnlTag =
          (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.spark_item_gender_tag, null,
              false);
      TextView tvOption = (TextView) lnlTag.findViewById(R.id.btOption);
      tvOption.setText(entry.getValue());
      tvOption.setTag(R.id.tagKey, entry.getKey());
      tvOption.setTag(R.id.tagValue, entry.getValue());
      if (clickListener != null) {
        tvOption.setOnClickListener(clickListener);
      }
      if (selectDataSet.contains(entry.getKey())) {
        setChecked(tvOption, true);
      }

      // Chips are added in the cached list's order.
      _flowLayout.addView(lnlTag, null);
    }
  }

  /** 改变option的选择状态 */
  private void setChecked(TextView optionView, boolean isChecked) {
    optionView.setSelected(isChecked);
  }

  @OnClickEvent(ids = {"tvCancel", "tvSave"})
  public void onClickEvent(View view) {
    int id = view.getId();
    if (id == R.id.tvCancel) {
      setResult(RESULT_CANCELED);
      finish();
    } else if (id == R.id.tvSave) {
      doSave();
    }
  }

  /**
   * Fills minAge and maxAge from the profile. If a value is empty, the slider starts at the
   * resource default for that end instead. The gap resource sets the smallest allowed distance
   * between the two thumbs.
   */
  private void initAge() {
    defaultMiniAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
    defaultMaxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);
    int intAge = ViewUtils.getInteger(R.integer.interval_age); // 间距值
    // A missing age stays empty (not "null"), so the defaults below apply.
    minAge = TextUtils.isEmpty(getSignedInUser().getComplete_profile_info().getAbout().getMatch_age_min()) ? "" : getSignedInUser().getComplete_profile_info().getAbout().getMatch_age_min();
    maxAge = TextUtils.isEmpty(getSignedInUser().getComplete_profile_info().getAbout().getMatch_age_max()) ? "" : getSignedInUser().getComplete_profile_info().getAbout().getMatch_age_max();
    oldMiniAge = minAge;
    oldMaxAge = maxAge;
    rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
      @Override
      public void valueChanged(Number minValue, Number maxValue) {
        tvAgeRange.setText(minValue + "-" + maxValue);
      }
    });
    rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
      @Override
      public void finalValue(Number minValue, Number maxValue) {
        // Stored as text by string concatenation, so doSave can compare it directly with
        // oldMiniAge and oldMaxAge.
        minAge = minValue + "";
        maxAge = maxValue + "";
        tvAgeRange.setText(minAge + "-" + maxAge);
      }
    });
    rangeSeekbar.setMinStartValue(
        TextUtils.isEmpty(minAge) ? defaultMiniAge : Float.parseFloat(minAge))
        .setMaxStartValue(TextUtils.isEmpty(maxAge) ? defaultMaxAge : Float.parseFloat(maxAge))
        .setGap(intAge) // 设置最小间距
        .apply();
  }

  /**
   * When offline, posts a NetworkChangeEvent and sends nothing. Otherwise the gender value is the
   * sum of the selected keys: with "1" and "2" selected it becomes 3, compared as the text "3"
   * against oldGender. Each changed part starts its own request and marks its status as in
   * progress.
   */
  private void doSave() {
    if (!Utils.isConnect(this)) {
      EventBus.getDefault().post(new NetworkChangeEvent(false));
    } else {
      int gender = 0;

      if (selectDataSet != null && selectDataSet.size() > 0) {
        Iterator it = selectDataSet.iterator();
        while (it.hasNext()) {
          gender += Integer.parseInt((String) it.next());
        }
      } else {
        // With nothing selected, a fixed value is used instead of a sum.
        gender = -10000;
      }

      // Both parts unchanged: the screen closes without any request.
      if ((gender + "").equals(oldGender) && minAge.equals(oldMiniAge) && maxAge.equals(oldMaxAge)) {
        // 没修改
        finish();
      }

      if (!(gender + "").equals(oldGender)) {
        updateMatchGender(gender + "");
        genderStatus = STATUS_ING;
        progressDialog.show();
      }

      if (!minAge.equals(oldMiniAge) || !maxAge.equals(oldMaxAge)) {
        // The age values must parse as whole numbers here.
        updateMatchAge(Integer.parseInt(minAge), Integer.parseInt(maxAge));
        ageStatus = STATUS_ING;
        progressDialog.show();
      }
    }
  }

  /**
   * Sends only the match_gender field. On success it writes the new value into the cached profile
   * and into oldGender, so saving again without changes sends nothing.
   */
  private void updateMatchGender(final String gender) {
    genderCall = RestClient.updateProfile("match_gender", gender);
    genderCall.enqueue(new CustomCallBack<UserProfileBean>() {
      @Override
      public void onSuccess(Call<UserProfileBean> call, UserProfileBean bean) {
        getSignedInUser().getComplete_profile_info().getAbout().setMatch_gender(gender);
        oldGender = gender;
        genderStatus = STATUS_SUCCESS;
      }

      @Override
      public void onError(BaseBean bean) {
        genderStatus = STATUS_FAILURE;
        ToastUtils.textToastOnce(mContext, bean.getErrmsg());
      }

      @Override
      public void onFailure(Call<UserProfileBean> call, Throwable t) {
        super.onFailure(call, t);
        genderStatus = STATUS_FAILURE;
        // The toast text depends on whether the device itself reports a network connection.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
          ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
          ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
      }

      @Override
      public void onFinish(Call<UserProfileBean> call) {
        super.onFinish(call);
        // Runs after success and after failure alike, so the combined status is checked once each
        // request ends.
        checkUpdateStatus();
      }
    });
  }

  /**
   * Sends both age bounds in one request, as text.
   */
  private void updateMatchAge(final int min, final int max) {
    Map<String, Object> map = new HashMap<>();
    map.put("match_age_min", min + "");
    map.put("match_age_max", max + "");
    ageCall = RestClient.updateProfile(map);
    ageCall.enqueue(new CustomCallBack<UserProfileBean>() {
      @Override
      public void onSuccess(Call<UserProfileBean> call, UserProfileBean bean) {
        getSignedInUser().getComplete_profile_info().getAbout().setMatch_age_min(min + "");
        getSignedInUser().getComplete_profile_info().getAbout().setMatch_age_max(max + "");
        oldMiniAge = min + "";
        oldMaxAge = max + "";
        ageStatus = STATUS_SUCCESS;
      }

      @Override
      public void onError(BaseBean bean) {
        ageStatus = STATUS_FAILURE;
        ToastUtils.textToastOnce(mContext, bean.getErrmsg());
      }

      @Override
      public void onFailure(Call<UserProfileBean> call, Throwable t) {
        super.onFailure(call, t);
        ageStatus = STATUS_FAILURE;
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
          ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
          ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
      }

      @Override
      public void onFinish(Call<UserProfileBean> call) {
        super.onFinish(call);
        checkUpdateStatus();
      }
    });
  }

  /**
   * Order matters here. A failure from either request wins, even if the other is still running.
   * Otherwise the method waits while either request is in progress. Once both are settled, it
   * posts a profile event if anything was saved, then closes. cancel() also runs the cancel
   * listener from initUI, but by then neither request is pending.
   */
  private void checkUpdateStatus() {
    if (genderStatus == STATUS_FAILURE || ageStatus == STATUS_FAILURE) {
      progressDialog.dismiss();
    } else if (genderStatus == STATUS_ING || ageStatus == STATUS_ING) {
      // 还有请求未完成
    } else {
      if (genderStatus == STATUS_SUCCESS || ageStatus == STATUS_SUCCESS)
        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
      progressDialog.cancel();
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    // Cancels any request still in flight when the screen is destroyed.
    if (ageCall != null) ageCall.cancel();
    if (genderCall != null) genderCall.cancel();
    super.onDestroy();
  }
}
