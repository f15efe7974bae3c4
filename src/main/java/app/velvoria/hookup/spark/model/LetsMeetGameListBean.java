/*
 * Response bean for the recommendation call, adding a list of game entries to BaseBean's fields.
 */
package app.velvoria.hookup.spark.model;

import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.spark.LetsMeetGameBean;

import java.util.ArrayList;
import java.util.List;

public class LetsMeetGameListBean extends BaseBean {
    private List<LetsMeetGameBean> res;

    public List<LetsMeetGameBean> getRes() {
        // Replaces a missing list with an empty one and keeps it, so callers can iterate without a
        // null check.
        if (res == null) {
            res = new ArrayList<LetsMeetGameBean>();
        }
        return res;
    }

    public void setRes(List<LetsMeetGameBean> res) {
        this.res = res;
    }
}
