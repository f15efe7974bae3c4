package app.velvoria.hookup.lib.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of moments (res), or one moment with its likes; activity_comment_status is the JSON text
 * of an object comment id -> "1" (still there) or "0" (deleted), for the comment a notification names.
 */
public class ActivityBean extends BaseBean {
    private List<ActivityItemBean> res = new ArrayList<ActivityItemBean>();
    private String activity_comment_status;

    public List<ActivityItemBean> getRes() {
        return res == null ? new ArrayList<ActivityItemBean>() : res;
    }

    public void setRes(List<ActivityItemBean> res) {
        this.res = res;
    }

    public String getActivity_comment_status() {
        return activity_comment_status;
    }

    public void setActivity_comment_status(String activity_comment_status) {
        this.activity_comment_status = activity_comment_status;
    }
}
