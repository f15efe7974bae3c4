/*
 * Serializable record of let's-meet progress: first-run and tip flags, a round count, a time, a
 * mark, a remaining time, and whether to open a profile. It has no behaviour of its own.
 */
package app.velvoria.hookup.spark.model;

import java.io.Serializable;

public class LetsMeetStatus implements Serializable {
    /**
     * A fixed serial id keeps stored instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = -1606830396826348048L;
    public boolean isFirst = true;
    // 轮数
    public int round = 0;
    public long time = 0;
    public int mark = -1;

    public long remainTime = 0;

    public boolean isNeedOpenProfile = false;

    public boolean isFirstDislike = true;
    public boolean hasUndoTipShowed = true;
}
