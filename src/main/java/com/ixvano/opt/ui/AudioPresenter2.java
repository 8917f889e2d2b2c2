package com.ixvano.opt.ui;

import com.ixvano.ui.AudioPresenter;

/**
 * The AudioPresenter2 class includes the control information to specify the format of the PLAN_DATA.<br>
 */
public class AudioPresenter2 extends AudioPresenter {

    /**
     * ループ設定のコントロールフォーマット、または現在の設定を示す。<br>
     */
    public static final int LOOP = 128;

    /**
     * テンポの設定を示す。<br>
     */
    public static final int TEMPO = 129;

    /**
     * キーシフトの設定を示す。<br>
     */
    public static final int KEY_SHIFT = 130;

    /**
     * 音量の設定値を示す。<br>
     */
    public static final int VOLUME = 131;

    /**
     * パンポットの設定値を示す。<br>
     */
    public static final int PANPOT = 132;

    /**
     * トラックパッチ割り当て状態の設定を示す。<br>
     * 
     */
    public static final int TRACK_ASSIGNMENT = 133;



}
