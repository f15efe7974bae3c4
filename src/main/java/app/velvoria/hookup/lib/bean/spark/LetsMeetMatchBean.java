/*
 * Serializable holder for the matched, liked and disliked counts, all kept as strings, so callers
 * must parse them before doing any arithmetic.
 */
package app.velvoria.hookup.lib.bean.spark;

import java.io.Serializable;

public class LetsMeetMatchBean implements Serializable {
    /**
     * Fixed serial version; if it changes, instances serialized under the old value no longer
     * deserialize.
     */
    private static final long serialVersionUID = 15L;
    private String matched_cnt;
    private String liked_cnt;
    private String disliked_cnt;

    public String getMatched_cnt() {
        return matched_cnt;
    }

    public void setMatched_cnt(String matched_cnt) {
        this.matched_cnt = matched_cnt;
    }

    public String getLiked_cnt() {
        return liked_cnt;
    }

    public void setLiked_cnt(String liked_cnt) {
        this.liked_cnt = liked_cnt;
    }

    public String getDisliked_cnt() {
        return disliked_cnt;
    }

    public void setDisliked_cnt(String disliked_cnt) {
        this.disliked_cnt = disliked_cnt;
    }
}
