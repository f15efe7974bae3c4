/*
 * Fetches the moment notifications when the page is built and shows them in a RecyclerView over
 * notificationList, which the activity owns and the adapter reads. On success load replaces the
 * whole list and posts MomentNotificationsUpdatedEvent; on failure it shows a network error whose
 * retry calls load again. The activity stays on the EventBus from initUI to onDestroy, and delete
 * events prune the same list in place before the adapter and the empty text are refreshed.
 */
package app.velvoria.hookup.moments.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.velvoria.hookup.basic.main.adapter.NotificationAdapter;
import app.velvoria.hookup.lib.app.ToolbarActivity;
import app.velvoria.hookup.lib.bean.ActivityBlogNotificationBean;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.event.MomentNotificationsUpdatedEvent;
import app.velvoria.hookup.lib.event.MomentsNotificationDeleteEvent;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.ToastUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindLayoutById;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.widget.ProgressCombineView;
import app.velvoria.hookup.moments.R;
import app.velvoria.hookup.moments.http.HttpApiClient;
import app.velvoria.hookup.moments.model.MomentNotificationListBean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Page "Notification": the likes and comments on the user's moments, newest first
 * (NotificationAdapter; a tap opens the moment). Listing them marks them seen; a notification
 * whose like or comment is gone (MomentsNotificationDeleteEvent) leaves the list.
 */
@BindLayoutById(layoutId = "activity_moment_notifications")
public class NotificationActivity extends ToolbarActivity {
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private RecyclerView rvNotifications;
    @BindViewById
    private TextView tvNoNotifications;

    /**
     * Handed to NotificationAdapter in initUI and never reassigned; every change below edits this
     * instance and then calls notifyDataSetChanged.
     */
    private final List<ActivityBlogNotificationBean> notificationList = new ArrayList<ActivityBlogNotificationBean>();
    private NotificationAdapter mAdapter;

    @Override
    protected void initTopBar() {
        mToolbar.setTitle("");
        setCenterTitle(R.string.moments_notifications_title);
    }

    @Override
    protected void initUI() {
        // Registration lasts until onDestroy, so onNotificationDelete can run at any point in
        // between, including before the first load has filled the list.
        EventUtils.registerEventBus(this);
        rvNotifications.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new NotificationAdapter(this, notificationList);
        rvNotifications.setAdapter(mAdapter);
        load();
    }

    @Override
    protected void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    private void load() {
        mProgressCombineView.showLoading();
        HttpApiClient.getMomentNotifications().enqueue(new CustomCallBack<MomentNotificationListBean>() {
            @Override
            public void onSuccess(Call<MomentNotificationListBean> call, MomentNotificationListBean response) {
                mProgressCombineView.showContent();
                // The list is cleared and then refilled, so a retry never duplicates entries; a
                // null res leaves it empty and the no-notifications text appears.
                notificationList.clear();
                if (response.getRes() != null) {
                    notificationList.addAll(response.getRes());
                }
                mAdapter.notifyDataSetChanged();
                tvNoNotifications.setVisibility(notificationList.isEmpty() ? View.VISIBLE : View.GONE);
                // Posted after every successful load, including one that returns nothing.
                EventUtils.post(new MomentNotificationsUpdatedEvent());
            }

            @Override
            public void onFailure(Call<MomentNotificationListBean> call, Throwable t) {
                super.onFailure(call, t);
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        load();
                    }
                });
            }

            @Override
            public void onError(BaseBean errorBean) {
                // A server error shows the content area with whatever the list already held, and
                // toasts errmsg only when it is non-empty.
                mProgressCombineView.showContent();
                if (!TextUtils.isEmpty(errorBean.errmsg)) {
                    ToastUtils.textToast(mContext, errorBean.errmsg);
                }
            }
        });
    }

    /** Type "1" names a comment id, "0" a notification id. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationDelete(MomentsNotificationDeleteEvent event) {
        Iterator<ActivityBlogNotificationBean> iterator = notificationList.iterator();
        while (iterator.hasNext()) {
            ActivityBlogNotificationBean bean = iterator.next();
            // With type "1" and activity data present, the event id is compared with the comment
            // id; otherwise the notification id is used. Example: type "1", id "77" removes each
            // notification whose activity_comment_id is "77".
            String id = "1".equals(event.type) && bean.getActivity_data() != null
                    ? bean.getActivity_data().getActivity_comment_id() : bean.getNotification_id();
            // Null ids never match; removing through the iterator allows entries to be dropped
            // mid-loop, and every match goes, not just the first.
            if (id != null && id.equals(event.id)) {
                iterator.remove();
            }
        }
        // The adapter and the empty text are refreshed even when nothing matched.
        mAdapter.notifyDataSetChanged();
        tvNoNotifications.setVisibility(notificationList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
