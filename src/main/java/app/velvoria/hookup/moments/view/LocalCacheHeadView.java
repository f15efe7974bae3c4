package app.velvoria.hookup.moments.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.velvoria.hookup.lib.event.MomentsPublishEvent;
import app.velvoria.hookup.moments.adapter.CachedMomentsAdapter;
import app.velvoria.hookup.moments.model.MomentsStatusBean;

/**
 * The head of a moments feed: one row (CachedMomentsAdapter) for each moment being published,
 * newest first, with its progress, or retry and delete once it failed. A retry hands the row to
 * the same listener that addCache was given; a row leaves when it is published or deleted.
 */
public class LocalCacheHeadView extends LinearLayout implements CachedMomentsAdapter.OnButtonClickListener {

    public interface DataCacheListener {
        void onDataCached(MomentsStatusBean statusBean);
    }

    private final List<MomentsStatusBean> cacheList = new ArrayList<MomentsStatusBean>();
    private final Map<MomentsStatusBean, DataCacheListener> listeners = new HashMap<MomentsStatusBean, DataCacheListener>();
    private final CachedMomentsAdapter adapter;
    /** Passed by the feed; no behaviour of the head depends on it. */
    private final boolean isFromProfile;

    public LocalCacheHeadView(Context context, boolean isFromProfile) {
        super(context);
        this.isFromProfile = isFromProfile;
        setOrientation(VERTICAL);
        adapter = new CachedMomentsAdapter(context, cacheList);
        adapter.setListener(this);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                showRows();
            }
        });
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Adds a row for the picked photo and text, then hands it to the listener to be uploaded. */
    public void addCache(MomentsPublishEvent event, DataCacheListener listener) {
        MomentsStatusBean bean = new MomentsStatusBean();
        bean.setImgPath(event.imgPath);
        bean.setText(event.text);
        bean.setType(TextUtils.isEmpty(event.imgPath) ? "text" : "photo");
        bean.setStatus(MomentsStatusBean.STATUS_UPLOADING);
        bean.setProgress(0);
        cacheList.add(0, bean);
        listeners.put(bean, listener);
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onDataCached(bean);
        }
    }

    /** Shows a row's new state or progress. */
    public void update(MomentsStatusBean bean) {
        adapter.notifyDataSetChanged();
    }

    /** The row was published or deleted. */
    public void remove(MomentsStatusBean bean) {
        cacheList.remove(bean);
        listeners.remove(bean);
        adapter.notifyDataSetChanged();
    }

    public List<MomentsStatusBean> getCacheList() {
        return cacheList;
    }

    @Override
    public void onRetryClick(int position, MomentsStatusBean bean) {
        DataCacheListener listener = listeners.get(bean);
        if (listener != null && bean.getStatus() == MomentsStatusBean.STATUS_FAILED) {
            bean.setStatus(MomentsStatusBean.STATUS_UPLOADING);
            bean.setProgress(0);
            adapter.notifyDataSetChanged();
            listener.onDataCached(bean);
        }
    }

    @Override
    public void onDeleteClick(int position, MomentsStatusBean bean) {
        remove(bean);
    }

    private void showRows() {
        // Rows are rebuilt from the adapter; there are only ever a few.
        List<View> old = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, i < old.size() ? old.get(i) : null, this));
        }
    }
}
