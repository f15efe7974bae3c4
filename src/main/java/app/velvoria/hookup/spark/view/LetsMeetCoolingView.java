/*
 * Full-screen overlay that shows either a start prompt or a live hh:mm:ss countdown until
 * let's-meet can be played again. setCoolingType picks the state: continue, a countdown from the
 * value earlier passed to setMaxTime, or a countdown to the next local midnight with an upgrade
 * link. The inner CountDownTimer refreshes tvCountdown every second. When it finishes, it clears
 * the stored countdown preferences and returns the view to the continue state. Owners call
 * recycleResource when discarding the view so that the timer stops.
 */
package app.velvoria.hookup.spark.view;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.velvoria.hookup.lib.analysis.AnalyticsHelper;
import app.velvoria.hookup.lib.utils.ActivityUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.lib.viewinject.utils.MasonViewUtils;
import app.velvoria.hookup.spark.R;
import app.velvoria.hookup.spark.cache.LetsMeetCountDownPreferences;
import app.velvoria.hookup.spark.event.LeetsmeetCoolingEvent;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class LetsMeetCoolingView extends FrameLayout {
	/**
	 * Thirty minutes in milliseconds: 30 × 60 × 1000 = 1,800,000.
	 */
	public static final long COUNTTIMES_INTERVAL = 30 * 60 * 1000;
	/**
	 * 48 half-hours, which is 86,400,000 ms, or one day.
	 */
	public static final long COUNTTIMES_INTERVAL_DAY = COUNTTIMES_INTERVAL * 48;

	public static final int LETSMEET_CONTINUE = 0;
	public static final int LETSMEET_WAIT_30MIN = 1;
	public static final int LETSMEET_WAIT_NEXTDAY = 2;
	@BindViewById
	private TextView tvCountdown, tvUpgrade, tvPrompt, tvStart;
	private MyCount mCountTime;
	private long mMaxTime = 0;
	private Context mContext = null;
	/**
	 * The last type passed to setCoolingType; it is public so owners can read the current state.
	 */
	public int nowType = LETSMEET_CONTINUE;

	public LetsMeetCoolingView(@NonNull Context context) {
		super(context);
		mContext = context;
		initView();
	}

	private void initView() {

		this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		View view = LayoutInflater.from(getContext()).inflate(R.layout.lets_meet_cooling, this);
		// Injection fills the annotated TextView fields and registers onClick; none of them can be
		// used before this line runs.
		MasonViewUtils.getInstance(getContext()).inject(this, view);

		// Lets links inside the prompt text respond to taps.
		tvPrompt.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@OnClickEvent(ids = { "tvCountdown", "tvUpgrade" })
	private void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tvUpgrade) {
			AnalyticsHelper.logEvent("EVENT_UPGRADE_MAIN_ACTIVITY_LEFT_TOP_UPGRADE");
			Bundle bundle = new Bundle();
			bundle.putString("masonPayItFrom", "EVENT_UPGRADE_MAIN_ACTIVITY_LEFT_TOP_UPGRADE");
			ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
		} else if (id == R.id.tvCountdown) {
			// Tapping the countdown posts a 30-minute cooling event on the default EventBus
			// instead of changing this view directly.
			EventBus.getDefault().post(new LeetsmeetCoolingEvent(LETSMEET_WAIT_30MIN));
		}
	}

	/**
	 * 资源回收
	 */
	public void recycleResource() {
		// A null timer is skipped, so repeated calls do nothing further.
		if (null != mCountTime) {
			mCountTime.cancel();
			mCountTime = null;
		}
	}

	/**
	 * 设置等待类型 0:可以继续 1:等待30分钟，2:等待到第二天零点
	 */
	public void setCoolingType(int type) {
		nowType = type;
		// Every type first hides the start label and shows the prompt; the continue case then
		// reverses both.
		tvStart.setVisibility(View.GONE);
		tvPrompt.setVisibility(View.VISIBLE);
		switch (type) {
		case LETSMEET_CONTINUE:
			recycleResource();
			tvUpgrade.setVisibility(View.GONE);
			tvPrompt.setVisibility(View.GONE);
			tvCountdown.setText(R.string.Start);
			tvStart.setVisibility(View.VISIBLE);
			break;
		case LETSMEET_WAIT_30MIN:
			tvUpgrade.setVisibility(View.GONE);
			tvPrompt.setText(ViewUtils.getString(R.string.letsmeet_wait_30_min_without_blog));
			// 如果正在计时
			if (null != mCountTime) {
				mCountTime.cancel();
				mCountTime = null;
			}
			// Counts down from mMaxTime, so setMaxTime must be called first; with the default of
			// 0, the timer finishes at once and drops back to the continue state.
			mCountTime = new MyCount(mMaxTime, 1000);
			mCountTime.start();
			break;
		case LETSMEET_WAIT_NEXTDAY:
			recycleResource();
			tvPrompt.setText(R.string.three_rounds_today);
			tvUpgrade.setVisibility(View.VISIBLE);
			Long interval = Long.valueOf(0);
			Calendar cal = Calendar.getInstance();
			// Calendar is lenient by default, so a day past the end of the month rolls into the
			// next month; for example, 31 January plus one becomes 1 February.
			cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			long nextDayTime = cal.getTimeInMillis();
			// Milliseconds from now until the coming midnight; for example, at 22:30:00 this is
			// 5,400,000, which shows first as about 01:30:00.
			Long diff = (nextDayTime - System.currentTimeMillis());
			mCountTime = new MyCount(diff, 1000);
			mCountTime.start();
			break;
		default:
			break;
		}
	}

	// 倒计时，每秒刷新显示 时:分:秒
	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			finishCountTime();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			int second;
			int minute;
			int hour;
			// For 5,430,000 ms: 5430 s gives hour 1; the remaining 1,830,000 ms gives minute 30
			// and second 30, shown as 01:30:30.
			hour = (int) ((millisUntilFinished / 1000) / 60) / 60;
			minute = (int) (((millisUntilFinished - hour * 60 * 60 * 1000) / 1000) / 60);
			second = (int) (((millisUntilFinished - hour * 60 * 60 * 1000) / 1000) % 60);
			// Each part below 10 gets a leading zero; hours have no cap, so 25 hours shows as 25.
			tvCountdown.setText(new StringBuilder().append(hour < 10 ? "0" + hour : hour).append(":").append(minute < 10 ? "0" + minute : minute).append(":")
					.append(second < 10 ? "0" + second : second).toString());
		}
	}

	/**
	 * 从外界设置最大时间
	 * 
	 * @param maxTime
	 */
	public void setMaxTime(long maxTime) {
		mMaxTime = maxTime;
	}

	/**
	 * 时间结束
	 */
	public void finishCountTime() {
		// 时间结束清理缓存中的数据
		LetsMeetCountDownPreferences.clear(getContext());
		// Hides the upgrade link before switching state; the continue case calls recycleResource,
		// which cancels and drops this already finished timer.
		tvUpgrade.setVisibility(View.GONE);
		setCoolingType(LETSMEET_CONTINUE);
	}

	/**
	 * Moves straight to the continue state and stops any running countdown.
	 */
	public void beGold() {
		setCoolingType(LETSMEET_CONTINUE);
	}
}
