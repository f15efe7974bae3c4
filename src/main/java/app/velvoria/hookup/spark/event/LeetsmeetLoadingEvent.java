package app.velvoria.hookup.spark.event;

import app.velvoria.hookup.spark.model.LetsMeetGameListBean;

/** Recommendations loaded (bean), or a round ended (null). */
public class LeetsmeetLoadingEvent {
    public LetsMeetGameListBean bean;

    public LeetsmeetLoadingEvent(LetsMeetGameListBean bean) {
        this.bean = bean;
    }
}
