/*
 * Lists six widget play modes, each pairing a numeric code from 1 to 6 with the drawable shown as
 * the widget's mode icon; both values are fixed in the constructor and only read afterwards.
 */
package com.fenvaro.musicwidgetlib.utils;

import multiPlayback.musicplayer.R;


public enum PlayModeEnum {
    NoReapeatAndNoShuffle(1, R.drawable.widget_playmode_list),
    NoReapeatAndShuffle(2, R.drawable.widget_playmode_shuffle),
    ReapeatAndNoShuffle(3, R.drawable.widget_playmode_circle),
    ReapeatOneAndNoShuffle(4, R.drawable.widget_playmode_one),
    ReapeatAllAndShuffle(5, R.drawable.widget_playmode_shuffleall),
    PPARTYSHUFFLE(6, R.drawable.widget_playmode_partyshuffle);

    private int code;
    private int res;

    PlayModeEnum(int code, int res) {

        this.code = code;
        this.res = res;
    }

    public int getCode() {
        return code;
    }

    public int getRes() {
        return res;
    }
}
