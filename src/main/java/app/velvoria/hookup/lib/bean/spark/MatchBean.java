/*
 * Response bean on top of BaseBean that carries an api version string and the list of matched
 * lets-meet game entries; the list is returned as set and is null until set.
 */
package app.velvoria.hookup.lib.bean.spark;

import app.velvoria.hookup.lib.bean.BaseBean;

import java.util.List;

public class MatchBean extends BaseBean {
    private String api_ver;
    private List<LetsMeetGameBean> matched_list;
    public String getApi_ver() {
        return api_ver;
    }

    public void setApi_ver(String api_ver) {
        this.api_ver = api_ver;
    }

    public List<LetsMeetGameBean> getMatched_list() {
        return matched_list;
    }

    public void setMatched_list(List<LetsMeetGameBean> matched_list) {
        this.matched_list = matched_list;
    }
}
