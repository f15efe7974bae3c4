/*
 * A DataLoadFragment subclass fills in the hooks its parent uses to load and show a vertical list
 * of profiles. It supplies the recycler and progress views, a BrowseAdapter over the parent's
 * userProfileList, a copy of the cached filter and sort mode 0. It sets the toolbar title on view
 * creation and on invalidate, and opens the BrowseFilter page from its menu. Event-bus events
 * either rerun the filter or scroll the list to the top and refresh it, and it unregisters from
 * the bus on both detach and destroy.
 */
package app.velvoria.hookup.browse.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.velvoria.hookup.browse.R;
import app.velvoria.hookup.browse.adapter.BaseAdapter;
import app.velvoria.hookup.browse.adapter.BrowseAdapter;
import app.velvoria.hookup.browse.view.SpaceItemDecoration;
import app.velvoria.hookup.lib.app.ToolbarActivity;
import app.velvoria.hookup.lib.baseenum.MainMenuItemEnum;
import app.velvoria.hookup.lib.bean.FilterBean;
import app.velvoria.hookup.lib.event.BrowseRefreshEvent;
import app.velvoria.hookup.lib.event.MainMenuItemClickEvent;
import app.velvoria.hookup.lib.utils.CacheUtils;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.ScreenUtils;
import app.velvoria.hookup.lib.utils.Utils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.lib.widget.ProgressCombineView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.greenrobot.eventbus.Subscribe;

public class BrowseFragment extends DataLoadFragment
{

	@BindViewById protected XRecyclerView mRecyclerView;
	@BindViewById protected ProgressCombineView mProgressCombineView;
	protected BaseAdapter adapter;
	private boolean showBanner = true;

	public BrowseFragment()
	{
		// Required empty public constructor
	}

	@Override public void onAttach(Context context)
	{
		super.onAttach(context);
	}

	@Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first drops items already placed in the menu, so only the browse menu remains.
		menu.clear();
		inflater.inflate(R.menu.menu_browse, menu);
	}

	@Override public void onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		// Repeated fast taps are consumed by returning true, so the filter page cannot be opened
		// twice in a row.
		if (ViewUtils.isFastClick())
			return true;
		if (item.getItemId() == R.id.action_browse_filter)
		{
			ScreenUtils.hideSoftKeyboardIfShow(getActivity());
			openPage("BrowseFilter");
		}

		return super.onOptionsItemSelected(item);
	}

	@Override protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_browse, container, false);
	}

	@Override protected void viewCreated(View view, Bundle savedInstanceState)
	{
		super.viewCreated(view, savedInstanceState);
		setToolBar();
	}

	@Override public void invalidate(Bundle bn)
	{
		super.invalidate(bn);
		setToolBar();
	}

	protected void setToolBar()
	{
		// The cast assumes the host activity is a ToolbarActivity; any other host throws
		// ClassCastException here.
		ToolbarActivity activity = ((ToolbarActivity) (getActivity()));
		activity.getToolBar().setVisibility(View.VISIBLE);

		// The standard title is blanked so that only the centered browse label shows.
		activity.getToolBar().setTitle("");
		activity.setCenterTitle(R.string.label_browse);
	}

	@Override protected int getSortBy()
	{
		return 0;
	}

	@Override protected FilterBean getFilter()
	{
		// A new bean is filled from the cached filter instead of returning the cached one, so
		// changes made by the caller stay out of the cache. If copying throws, the trace is
		// printed and the bean is returned as far as it was filled.
		FilterBean tempFilterBean = new FilterBean();
		try
		{
			Utils.copyPropertysWithoutNull(tempFilterBean, CacheUtils.getInstance().getFilterBean());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return tempFilterBean;

	}

	@Override protected ProgressCombineView getProgressCombineView()
	{
		return mProgressCombineView;
	}

	@Override protected XRecyclerView getRecyclerView()
	{
		return mRecyclerView;
	}

	@Override protected BaseAdapter getAdapter()
	{
		// Each call builds a new adapter over the parent's userProfileList and replaces the field.
		adapter = new BrowseAdapter(mContext, userProfileList);
		return adapter;
	}

	@Override protected void initLayoutManager()
	{
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mLayoutManager.findFirstCompletelyVisibleItemPosition();

		// Item spacing comes from a dimension resource and is applied to every item through
		// SpaceItemDecoration.
		int spacingInPixels = ViewUtils.getDimensionPixelSize(R.dimen.browse_list_item_space);
		mRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
	}

	@Override protected void onGetBrowseListFinished()
	{
		// showBanner is true only until the first list load finishes.
		if (showBanner)
		{
			showBanner = false;
		}
	}

	@Override protected boolean canRefresh()
	{
		return true;
	}

	@Override protected boolean showRecentGoldMembers()
	{
		// Whether recent gold members are highlighted is set by a boolean resource, not at
		// runtime.
		return ViewUtils.getBoolean(R.bool.show_high_light_gold);
	}

	@Override @OnClickEvent(ids = { "btnChangeFilter" }) public void changeFilterOptions(View view)

	{
		super.changeFilterOptions(view);

	}

	@Subscribe  public void doFilterRefresh(BrowseRefreshEvent event)

	{
		// Reloads the list through the parent using the current filter, which getFilter copies
		// fresh from the cache.
		doFilter();

	}

	@Subscribe @Override public void goTop(MainMenuItemClickEvent event)
	{
		// Acting only while really visible keeps a menu event meant for another screen from moving
		// this list; the NONE item scrolls to the top and then triggers a pull refresh.
		if (realVisible() && event != null && mRecyclerView != null)
		{
			if (event.menuItem == MainMenuItemEnum.NONE)
			{
				mRecyclerView.scrollToPosition(0);
				mRecyclerView.refresh();
			}
		}
	}

	@Override public void onDetach()
	{
		// Unregistering on detach stops bus events from reaching a fragment that is no longer
		// attached to an activity.
		EventUtils.unregisterEventBus(this);
		super.onDetach();
	}

	@Override public void onDestroy()
	{
		EventUtils.unregisterEventBus(this);
		super.onDestroy();
	}

}
