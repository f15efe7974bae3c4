/*
 * Builds a ReportDialog through ReportDialog.Builder and shows it on the calling activity's
 * support fragment manager under the tag "ReportDialog". It returns the dialog so the caller can
 * keep or dismiss it. The overloads that take a UserProfileBean work out isBlocked from the
 * profile, and the last one also passes isMarginStatusBar to the builder.
 */
package app.velvoria.hookup.lib.report;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import app.velvoria.hookup.lib.bean.profile.UserProfileBean;
import app.velvoria.hookup.lib.dialog.ReportDialog;
import app.velvoria.hookup.lib.listener.OnReportListener;

/**
 * Opens the report form (ReportDialog) over a screen: reportType tells the server where the
 * report comes from ("profile", "moments"), momentId names a reported moment, and the block switch
 * is offered unless the member is blocked already.
 */
public class ReportUtil {

    public static ReportDialog openReport(String reportType, boolean isBlocked, Context context, String[] reportOptions,
                                          String userId, String momentId, OnReportListener listener) {
        ReportDialog dialog = new ReportDialog.Builder().create(context, isBlocked, reportOptions, userId, momentId,
                listener, reportType);
        show(context, dialog);
        return dialog;
    }

    public static ReportDialog openReport(String reportType, UserProfileBean profile, Context context, String[] reportOptions,
                                          String userId, String momentId, OnReportListener listener) {
        // Delegates to the boolean overload, so both build and show the dialog the same way.
        return openReport(reportType, isBlocked(profile), context, reportOptions, userId, momentId, listener);
    }

    public static ReportDialog openReport(String reportType, UserProfileBean profile, Context context, String[] reportOptions,
                                          String userId, String momentId, OnReportListener listener, boolean isMarginStatusBar) {
        ReportDialog dialog = new ReportDialog.Builder().create(context, isBlocked(profile), reportOptions, userId, momentId,
                listener, reportType, isMarginStatusBar);
        show(context, dialog);
        return dialog;
    }

    private static boolean isBlocked(UserProfileBean profile) {
        // A missing profile or status counts as not blocked; only the exact string "1" means
        // blocked.
        return profile != null && profile.getStatus() != null && "1".equals(profile.getStatus().getIsBlocked());
    }

    private static void show(Context context, ReportDialog dialog) {
        // The context must be a FragmentActivity, or the cast throws ClassCastException.
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "ReportDialog");
    }
}
