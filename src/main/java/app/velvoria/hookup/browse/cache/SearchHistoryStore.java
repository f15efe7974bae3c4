/*
 * Keeps a per-user list of profile items in an ACache file named after the signed-in user's id.
 * store serializes the list into bytes, then into a hex string, under the single key
 * "search_history". fetch reverses those steps and returns an empty list whenever deserialization
 * yields null, and clear wipes that user's whole cache file. Two helpers copy the signed-in user's
 * match gender into a filter when the can_click_seek flag is false.
 */
package app.velvoria.hookup.browse.cache;

import android.content.Context;

import app.velvoria.hookup.browse.R;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.FilterBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileAboutBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;
import app.velvoria.hookup.lib.utils.ObjectToSerializeUtil;
import app.velvoria.hookup.lib.utils.ViewUtils;

import com.am.utility.cache.ACache;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryStore
{
	public static void store(Context context, List<UserProfileItemBean> searchHistory)
	{
		ACache mCache = ACache.get(context, getFileName());

		// the list is serialized and stored as a hex string
		byte[] bytes = ObjectToSerializeUtil.getBytes(searchHistory);
		String data = ObjectToSerializeUtil.bytesToHexString(bytes);
		mCache.put("search_history", data);
	}

	public static List<UserProfileItemBean> fetch(Context context)
	{
		String hexData = ACache.get(context, getFileName()).getAsString("search_history");
		// The unchecked cast relies on the stored value having been written by store.
		List<UserProfileItemBean> searchHistory = (List<UserProfileItemBean>) ObjectToSerializeUtil.getObject(hexData);
		if (searchHistory == null)
		{
			searchHistory = new ArrayList<>();
		}
		return searchHistory;
	}

	public static void clear(Context context)
	{
		ACache mCache = ACache.get(context, getFileName());
		mCache.clear();
	}

	/**
	 * Because the name embeds the user id, each user gets a separate file, and clear only affects
	 * the current user's history; every cache method here needs a signed-in user.
	 */
	private static String getFileName()
	{
		return App.getSignedInUser().getUsr_id() + "_search_history";
	}


	public static void setSeekFilter(FilterBean mFilterBean) {
		// When seeking is not user-selectable, the filter's target gender is forced to the
		// profile's match gender instead of any earlier choice.
		if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
			mFilterBean.setLookingfor(App.getSignedInUser().getMatch_gender());
		}
	}
	public static void setSeekProfileFilter(UserProfileAboutBean mFilterBean) {
		if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
			mFilterBean.setMatch_gender(App.getSignedInUser().getMatch_gender());
		}
	}
}
