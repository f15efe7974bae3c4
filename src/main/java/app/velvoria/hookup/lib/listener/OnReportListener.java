package app.velvoria.hookup.lib.listener;

/** Told when a report reached the server. */
public interface OnReportListener {
    void onReportSuccess();
}
