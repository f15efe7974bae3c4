/*
 * Holds one page of a moment's comments as returned by getMomentComments: the list in res, beside
 * the fields that BaseBean carries.
 */
package app.velvoria.hookup.moments.model;

import java.util.List;

import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.MomentCommentBean;

/** The comments of a moment, newest first. */
public class MomentCommentListBean extends BaseBean {
    private List<MomentCommentBean> res;

    public List<MomentCommentBean> getRes() {
        return res;
    }

    public void setRes(List<MomentCommentBean> res) {
        this.res = res;
    }
}
