package app.velvoria.hookup.lib.event;

import java.io.File;
import java.util.ArrayList;

/** Posted when a report was sent, or (reportType "messagePhoto") with the report for the chat to send. */
public class ReportSuccessEvent {
    public String reportType;
    public String types;
    public String reason;
    public ArrayList<File> files;

    public ReportSuccessEvent(String reportType) {
        this.reportType = reportType;
    }

    public ReportSuccessEvent(String reportType, String types, String reason, ArrayList<File> files) {
        this.reportType = reportType;
        this.types = types;
        this.reason = reason;
        this.files = files;
    }
}
