package app.velvoria.hookup.lib.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.utils.ActivityUtils;
import app.velvoria.hookup.lib.utils.ToastUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.utils.MasonViewUtils;
import app.velvoria.hookup.lib.widget.BadgeView;

/**
 * Base of the app's fragments: createView inflates, the view injection binds this fragment's
 * fields and clicks, then viewCreated and initUI run. Subclasses that subscribe to events
 * register themselves on the bus.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected Context mContext;
    protected Activity mActivity;
    /** Whether the fragment is shown (not hidden by its host). */
    protected boolean isVisible = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        MasonViewUtils.getInstance(getContext()).inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated(view, savedInstanceState);
        initUI();
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void viewCreated(View view, Bundle savedInstanceState) {
    }

    protected void initUI() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isVisible = !hidden;
        onHiddenChanged();
    }

    /** Runs when the fragment is shown or hidden; isHidden() tells which. */
    protected void onHiddenChanged() {
    }

    /** Back was pressed: false when the fragment used it, true to let the activity go back. */
    public boolean back() {
        return true;
    }

    @Override
    public void onClick(View v) {
    }

    public void openPage(String pageName) {
        ActivityUtils.getInstance().openPage(mActivity, pageName);
    }

    public void openPage(String pageName, Bundle bundle) {
        ActivityUtils.getInstance().openPage(mActivity, pageName, bundle);
    }

    public UserBean getSignedInUser() {
        return App.getSignedInUser();
    }

    public void saveUser(UserBean user) {
        App.saveUser(user);
    }

    public void showErrorPrompt(String text) {
        ToastUtils.textToast(mContext, text, ToastUtils.TOAST_LEVEL_FAIL);
    }

    /** The format text with the second text in it. */
    public void showErrorPrompt(int formatRes, int argRes) {
        showErrorPrompt(ViewUtils.getString(formatRes, ViewUtils.getString(argRes)));
    }

    /** The view of the fragment's layout with the id. */
    protected View bindViewById(int id) {
        return getView() == null ? null : getView().findViewById(id);
    }

    /** The view with the id, whose clicks go to onClick when setClickToThis. */
    protected View bindViewById(int id, boolean setClickToThis) {
        View view = bindViewById(id);
        if (view != null && setClickToThis) {
            view.setOnClickListener(this);
        }
        return view;
    }

    /** Whether the user sees the fragment: added, not hidden, and its activity in front. */
    public boolean realVisible() {
        return isAdded() && !isHidden() && isResumed();
    }

    /** The count badge of the activity's toolbar on targetView (0 hides it). */
    protected BadgeView showNumRedPoint(View targetView, int number) {
        return ((ToolbarActivity) mActivity).showNumRedPoint(targetView, number);
    }
}
