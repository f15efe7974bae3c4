/*
 * Response bean that wraps a list of city entries in res, which stays null until set.
 */
package app.velvoria.hookup.lib.bean.usercenter;

import app.velvoria.hookup.lib.bean.BaseBean;

import java.util.List;

public class CityWithGPSListBean extends BaseBean {
    List<CityWithGPSBean> res;

    public List<CityWithGPSBean> getRes() {
        return res;
    }

    public void setRes(List<CityWithGPSBean> res) {
        this.res = res;
    }
}
