package app.velvoria.hookup.lib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The envelope of every server answer: no errcode and no errs means success; a failure carries
 * errcode, errmsg and at least one ErrorBean.
 */
public class BaseBean implements Serializable {
    private String errcode = "";
    public String errmsg = "";
    private List<ErrorBean> errs;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public List<ErrorBean> getErrs() {
        return errs;
    }

    public void setErrs(List<ErrorBean> errs) {
        this.errs = errs;
    }
}
