package com.warkiz.widget;

/** Stand-in for the IndicatorSeekBar library (see IndicatorSeekBar): one change of the value. */
public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;
    public boolean fromUser;

    public SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
