/*
 * A bottom-anchored dialog shows a scrolling wheel of either countries or the states of one
 * country, read through LocationDao. After construction, init must be called before the dialog is
 * shown; it loads the entries, sets the title and preselects the entry whose key equals the given
 * code. Wheel scrolling updates selectedIndex through onItemSelected. The save button then passes
 * the pick type and the matching bean to the listener and dismisses the dialog.
 */
package app.velvoria.hookup.browse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velvoria.hookup.browse.R;
import app.velvoria.hookup.lib.mustache.LocationDao;
import app.velvoria.hookup.lib.loopview.LoopView;
import app.velvoria.hookup.lib.loopview.OnItemSelectedListener;
import app.velvoria.hookup.lib.mustache.MustacheBean;
import app.velvoria.hookup.lib.utils.ScreenUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.lib.viewinject.utils.MasonViewUtils;

import java.util.ArrayList;
import java.util.List;

public class RegionPickerDialog extends Dialog implements OnItemSelectedListener
{
	/**
	 * Values for init's type argument; they choose the title and the query, and are handed back
	 * unchanged to the listener.
	 */
	public static final int PICK_TYPE_COUNTRY = 1;
	public static final int PICK_TYPE_STATE = 2;

	@BindViewById
	private LoopView mLoopView;
	@BindViewById
	private TextView tvTitle;

	@BindViewById
	private LinearLayout lnlContent;

	/**
	 * Parallel to the wheel items: wheel position i shows mRegionDataArray[i].getValue(), so
	 * selectedIndex indexes this array directly.
	 */
	private MustacheBean[] mRegionDataArray;
	private Context mContext = null;
	private int selectedIndex;
	private int type;
	private LocationDao mLocationDao;

	private OnRegionPickedListener mListener;

	public void setListener(OnRegionPickedListener listener)
	{
		this.mListener = listener;
	}

	public interface OnRegionPickedListener
	{
		void onRegionPicked(int type, MustacheBean bean);
	}

	public RegionPickerDialog(Context context)
	{
		this(context, R.style.Browse_RegionPickDialog);
	}

	public RegionPickerDialog(Context context, int theme)
	{
		super(context, theme);
		mContext = context;

		View v = LayoutInflater.from(context).inflate(R.layout.dialog_region_picker, null);
		// Injection binds the annotated fields and the btnSave handler from the inflated view, so
		// it must run before lnlContent or mLoopView is touched below.
		MasonViewUtils.getInstance(context).inject(this, v);
		this.setContentView(v);

		int w = ScreenUtils.getScreenWidth(getContext());
		// Measuring with 0 specs (UNSPECIFIED) yields the content's natural height, which together
		// with the full screen width sizes the bottom-anchored window.
		lnlContent.measure(0, 0);
		int h = lnlContent.getMeasuredHeight();
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(w, h);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		setCanceledOnTouchOutside(true);

		View decorView = getWindow().getDecorView();
		// These flags let the window's content lay out as if fullscreen while keeping a stable
		// layout when system bars change.
		int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		decorView.setSystemUiVisibility(option);
		mLoopView.setListener(this);

		mLocationDao = new LocationDao(mContext);
	}

	public void init(int type, String code, String id)
	{
		this.type = type;
		if (type == PICK_TYPE_COUNTRY)
		{
			tvTitle.setText(R.string.label_country);
			mRegionDataArray = mLocationDao.queryAllCountry();
		}
		else if (type == PICK_TYPE_STATE)
		{
			tvTitle.setText(R.string.label_state_name);
			mRegionDataArray = mLocationDao.queryStatesByCountryID(id, 1);
		}

		List<String> dataList = new ArrayList<>(mRegionDataArray.length);
		// Defaults to the first entry when no key equals code; for example, a null code never
		// matches, giving index 0. If several keys match, the last one wins.
		int currentIndex = 0;
		for (int i = 0, len = mRegionDataArray.length; i < len; i++)
		{
			if (mRegionDataArray[i].getKey().equals(code))
				currentIndex = i;
			dataList.add(mRegionDataArray[i].getValue());
		}
		mLoopView.setItems(dataList);
		mLoopView.setCurrentPosition(currentIndex);
		// Seeding selectedIndex here means that saving without scrolling returns the preselected
		// region.
		selectedIndex = currentIndex;
	}

	@Override public void onItemSelected(int index)
	{
		selectedIndex = index;
	}

	@OnClickEvent(ids = { "btnSave" })
	public void onButtonClick(View view)
	{
		// A rapid second tap is ignored and leaves the dialog open.
		if (!ViewUtils.isFastClick())
		{
			// The listener is optional; without one the button only dismisses the dialog.
			if (mListener != null)
				mListener.onRegionPicked(type, mRegionDataArray[selectedIndex]);
			dismiss();
		}
	}

}
