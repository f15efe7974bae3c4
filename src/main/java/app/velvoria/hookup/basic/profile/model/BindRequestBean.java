/*
 * Response bean whose res groups the users tied to the signed-in user's invitations into four
 * lists of RequestUserBean, read and written through plain accessors on top of BaseBean.
 */
package app.velvoria.hookup.basic.profile.model;

import app.velvoria.hookup.lib.bean.BaseBean;

import java.util.List;

public class BindRequestBean extends BaseBean {

    public RequestBean res;

    public RequestBean getRes() {
        return res;
    }

    public void setRes(RequestBean res) {
        this.res = res;
    }

    /**
     * Each list stays null until set, and the getters return the stored reference, so callers must
     * handle a null list as well as an empty one.
     */
    public static class RequestBean {

        public List<RequestUserBean> request;//收到的邀请
        public List<RequestUserBean> inject;//拒绝的邀请
        public List<RequestUserBean> match;//其他比较匹配的用户
        public List<RequestUserBean> dismissed;//之前接受过邀请之后比较

        public List<RequestUserBean> getRequest() {
            return request;
        }

        public void setRequest(List<RequestUserBean> request) {
            this.request = request;
        }

        public List<RequestUserBean> getInject() {
            return inject;
        }

        public void setInject(List<RequestUserBean> inject) {
            this.inject = inject;
        }

        public List<RequestUserBean> getMatch() {
            return match;
        }

        public void setMatch(List<RequestUserBean> match) {
            this.match = match;
        }

        public List<RequestUserBean> getDismissed() {
            return dismissed;
        }

        public void setDismissed(List<RequestUserBean> dismissed) {
            this.dismissed = dismissed;
        }
    }
}
