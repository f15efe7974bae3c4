/*
 * Response bean carrying one string in res, exposed through a getter and setter alongside whatever
 * BaseBean holds.
 */
package app.velvoria.hookup.basic.profile.model;

import app.velvoria.hookup.lib.bean.BaseBean;

public class InviteCodeBean extends BaseBean{

    public String res;

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }
}
