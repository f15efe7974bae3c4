package app.velvoria.hookup.lib.utils;

import android.content.Context;
import android.view.View;

import app.velvoria.hookup.lib.R;
import app.velvoria.hookup.lib.dialog.CustomAlertDialog;

/**
 * Alerts that several screens show alike.
 */
public class CustomAlertDialogUtil {

    /**
     * Asks a user whose profile is hidden to open it: OK runs openProfile, Cancel closes. The
     * caller may change the message before show().
     */
    public static CustomAlertDialog getOpenProfileDialog(Context context, final Runnable openProfile) {
        return new CustomAlertDialog(context)
                .builder()
                .setCanceledOnTouchOutside(true)
                .setMsg(R.string.open_profile_to_use_feature)
                .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openProfile.run();
                    }
                });
    }

    /** Asks whether to unblock the member: Unblock runs onUnblock, Cancel closes. */
    public static CustomAlertDialog getUnblockedDialog(Context context, View.OnClickListener onUnblock) {
        return new CustomAlertDialog(context)
                .builder()
                .setCanceledOnTouchOutside(true)
                .setTitle(R.string.Unblock_Alert_Title)
                .setMsg(R.string.Unblock_Alert_Message)
                .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton(R.string.Unblock, onUnblock);
    }

    /**
     * Tells a member who may not send messages without gold: Upgrade logs the analytics event and
     * opens the upgrade page, Cancel closes.
     */
    public static CustomAlertDialog getGoldenMessageUpgradeDialog(final Context context, final String event) {
        return new CustomAlertDialog(context)
                .builder()
                .setCanceledOnTouchOutside(true)
                .setMsg(R.string.hint_message_send)
                .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton(R.string.unlock_features_upgrade, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        app.velvoria.hookup.lib.analysis.AnalyticsHelper.logEvent(event);
                        ActivityUtils.getInstance().openPage(context, "Upgrade");
                    }
                });
    }
}
