package app.velvoria.hookup.lib.event;

/**
 * A photo was uploaded: it waits for approval (needPending) or was taken as it is. The tag says
 * which screen shows the notice; AddPhotoActivity shows its own.
 */
public class ApprovalEvent {
    public static final int AddPotoActivityApproval = 1;

    private int approvalTag;
    public boolean needPending;

    public ApprovalEvent(int approvalTag, boolean needPending) {
        this.approvalTag = approvalTag;
        this.needPending = needPending;
    }

    public int getApprovalTag() {
        return approvalTag;
    }
}
