package com.ixvano.ui;

import com.ixvano.opt.ui.AudioPresenter2;

import java.util.Hashtable;

/**
 * 音を再生するためのクラスです。
 * このオブジェクトを作成するには {@link #getAudioPresenter getAudioPresenter}メソッドを使う必要があります。
 * また、再生を行うには
 * {@link #play() play},{@link #play(int offset) play}メソッドやそれ以下のメソッドを使用します。
 */
public class AudioPresenter implements MediaPresenter {
    /**
     * Audio イベントとして SYNC モードが設定されていることを示します。
     */
    public static final int AUDIO_SYNC = 4;

    /** SYNC_MODE の値として SYNC を無効にすることを示します。 */
    public static final int ATTR_SYNC_OFF = 0;

    /** SYNC_MODE の値として SYNC を有効にすることを示します。 */
    public static final int ATTR_SYNC_ON = 1;

    /**
     * Audio イベントとして一時停止が実行されたことを示します。
     *
     * @see #pause()
     */
    public static final int AUDIO_PAUSED = 5;

    /**
     * Audio イベントとして再開を実行したことを示します。
     *
     * @see #restart()
     */
    public static final int AUDIO_RESTARTED = 6;

    /**
     * オプション属性の最大値
     */
    public static final int MAX_OPTION_ATTR = 255;

    /**
     * オプション属性の最小値
     */
    public static final int MIN_OPTION_ATTR = 128;

    /**
     * <I>setAttribute</I>メソッドの<I>key</I>値として優先度指定を設定します。
     * これにより、{@link #setAttribute setAttribute}メソッドの
     * 引数に使用すると、値として優先度を設定できます。
     * 優先度は
     * {@link #MIN_PRIORITY MIN_PRIORITY}
     * から
     * {@link #MAX_PRIORITY MAX_PRIORITY}
     * の範囲で設定できます
     *
     * @see #setAttribute setAttribute
     */
    public static int PRIORITY = 1;

    /**
     * <I>key</I>値としてSYNCモードを設定することを指定します。
     *
     * @see #setAttribute setAttribute
     */
    public static int SYNC_MODE = 2;

    /**
     * <I>setAttribute</I>メソッドの<I>PRIORITY</I>の最高の優先度を表します。
     * 値は10です。
     *
     * @see #setAttribute setAttribute
     */
    public static final int MAX_PRIORITY = 10;

    /**
     * <I>setAttribute</I>メソッドの<I>PRIORITY</I>の最低の優先度を表します。
     * 値は1です。
     *
     * @see #setAttribute setAttribute
     */
    public static final int MIN_PRIORITY = 1;

    /**
     * <I>setAttribute</I>メソッドの<I>PRIORITY</I>の標準の優先度を表します。
     * 値は5です。
     *
     * @see #setAttribute setAttribute
     */
    public static final int NORM_PRIORITY = 5;

    /**
     * ベンダー独自の拡張用属性の最大値<br>
     */
    protected static final int MAX_VENDOR_ATTR = 127;

    /**
     * ベンダー独自の拡張用アプリイベント番号の最大値<br>
     */
    protected static final int MAX_VENDOR_AUDIO_EVENT = 127;

    /**
     * ベンダー独自の拡張用属性の最小値<br>
     */
    protected static final int MIN_VENDOR_ATTR = 64;

    /**
     * ベンダー独自の拡張用アプリイベント番号の最小値<br>
     */
    protected static final int MIN_VENDOR_AUDIO_EVENT = 64;

    /**
     * Audio イベントとして停止が実行されたことを示します。
     *
     * @see #stop()
     */
    public static final int AUDIO_STOPPED = 2;

    /**
     * Audio イベントとして音源の再生が完了したことを示します。
     * 繰り返し再生の場合、最後まで再生されことを示します。
     *
     * @see #play()
     * @see #play(int offset)
     */
    public static final int AUDIO_COMPLETE = 3;

    /**
     * Audio イベントとして再生が開始されたことを示します。
     *
     * @see #play()
     * @see #play(int offset)
     */
    public static final int AUDIO_PLAYING = 1;

    /**
     * 音データのIDから、その音データが設定されたPresenterを引くためのマップ
     */
    private static Hashtable presenters = new Hashtable();

    /**
     * オーディオイベント通知を行う MediaListener オブジェクト
     */
    private MediaListener listener;

    /**
     * 優先度
     */
    int priority = 5;

    /**
     * SYNCモードが設定されているならtrueとなる
     */
    boolean syncMode;

    /**
     * SYNCモードのときに通知するチャンネル
     */
    int syncChannel;

    /**
     * SYNCモードのときに通知する情報
     */
    int syncKey;

    /*
     * 演奏属性の値
     */
    /**
     * キーシフト
     */
    int keyShift = 0;

    /**
     * ループ回数
     */
    int loop = -1;

    /**
     * パンポット (0 が左 64 が中央 127が右)
     */
    int panpot = 64;

    /**
     * テンポ (-32がゆっくり 32が速い 0はデフォルト)
     */
    int tempo = 0;

    /**
     * トラックアサイン (0～3, -1 デフォルト)
     */
    int track_assignment = -1;

    /**
     * ボリューム (0が消音 127が最大 100がデフォルト)
     */
    int volume = 100;

    /**
     * 音を指定して音を再生するためのオブジェクト
     */
    private MediaSound mediaSound;

    /**
     * デフォルトコンストラクタ
     */
    protected AudioPresenter() {
        // SYNC events stay off until setAttribute(SYNC_MODE, ATTR_SYNC_ON) is called.
        syncMode = false;
    }

    /**
     * インスタンスを生成します。
     *
     * @return 生成したAudioPresenter
     */
    public static AudioPresenter getAudioPresenter() {
        // Each call returns a separate presenter, and nothing is shared between the returned
        // objects.
        return new AudioPresenter();
    }

    /**
     * このインスタンスに設定されている音データを取得します。
     *
     * @return 音データ
     * @see #setSound
     * @see MediaData
     */
    public MediaResource getMediaResource() {
        // Returns null until setSound has succeeded.
        return mediaSound;
    }

    /**
     * 音データの再生を開始します。再生は非同期に実行されます。
     * 再生開始・再生終了などの状態変化を待つには
     * {@link #setMediaListener setMediaListener}で設定したリスナを使用します。
     *
     * @throws UIException 音データが設定されていない場合  {@link UIException#ILLEGAL_STATE ILLEGAL_STATE}
     * @see #play(int offset)
     * @see #AUDIO_PLAYING
     * @see #AUDIO_COMPLETE
     * @see #AUDIO_STOPPED
     * @see #AUDIO_PAUSED
     * @see #AUDIO_RESTARTED
     * @see MediaListener
     */
    public void play() {
        // The cast cannot fail here, because setSound stores only MediaSoundImpl instances.
        if (mediaSound == null)
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not set");
        ((MediaSoundImpl) mediaSound).play(this);
    }

    /**
     * 音データの再生を指定された位置から開始します。再生は非同期に実行されます。
     * 再生開始・再生終了などの状態変化を待つには
     * {@link #setMediaListener setMediaListener}で設定したリスナを使用します。
     *
     * @param offset 再生を開始する位置
     * @throws UIException 音データが設定されていない場合  {@link UIException#ILLEGAL_STATE ILLEGAL_STATE}
     * @see #AUDIO_PLAYING
     * @see #AUDIO_COMPLETE
     * @see #AUDIO_STOPPED
     * @see #AUDIO_PAUSED
     * @see #AUDIO_RESTARTED
     * @see MediaListener
     */
    public void play(int offset) {
        // The offset is passed on without any range check.
        if (mediaSound == null)
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not set");
        ((MediaSoundImpl) mediaSound).playPos(this, offset);
    }

    /**
     * 音データの再生を一時停止します。
     * {@link #restart restart} メソッドを使うと一時停止を解除できます。
     *
     * @throws UIException 音データが設定されていない場合  {@link UIException#ILLEGAL_STATE ILLEGAL_STATE}
     * @see #restart
     * @see #AUDIO_PAUSED
     * @see #AUDIO_RESTARTED
     * @see MediaListener
     */
    public void pause() {
        if (mediaSound == null)
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not set");
        ((MediaSoundImpl) mediaSound).pause(this);
    }

    /**
     * 音データの一時停止状態を解除し、再生を再開します。
     *
     * @throws UIException 音データが設定されていない場合  {@link UIException#ILLEGAL_STATE ILLEGAL_STATE}
     * @see #pause
     * @see #AUDIO_PAUSED
     * @see #AUDIO_RESTARTED
     * @see MediaListener
     */
    public void restart() {
        if (mediaSound == null)
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not set");
        ((MediaSoundImpl) mediaSound).restart(this);
    }

    /**
     * 現在の再生時間を取得します。
     *
     * @return 再生時間
     * @throws UIException 音データが設定されていない場合  {@link UIException#ILLEGAL_STATE ILLEGAL_STATE}
     */
    public int getCurrentTime() {
        if (mediaSound == null)
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not set");
        return ((MediaSoundImpl) mediaSound).getCurrentTime();
    }

    /**
     * 音データの再生を停止します。
     *
     * @throws UIException 音データが設定されていない場合  {@link UIException#ILLEGAL_STATE ILLEGAL_STATE}
     * @see #AUDIO_STOPPED
     * @see MediaListener
     */
    public void stop() {
        if (mediaSound == null)
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not set");
        ((MediaSoundImpl) mediaSound).stop();
    }

    /**
     * このオブジェクトに音データを設定します。
     *
     * @param data 設定する音データ
     * @throws UIException
     *                              引数dataがMediaSoundでない場合
     *                              {@link UIException#UNSUPPORTED_FORMAT UNSUPPORTED_FORMAT}
     * @throws NullPointerException 引数dataにnullが指定された場合
     */
    public void setData(MediaData data) {
        // Null is checked first. Otherwise instanceof would be false and the caller would get
        // UNSUPPORTED_FORMAT instead of NullPointerException.
        if (data == null) {
            throw new NullPointerException();
        }

        // Any MediaSound passes this check, but setSound still rejects one that is not a
        // MediaSoundImpl.
        if (data instanceof MediaSound) {
            setSound((MediaSound)data);
        }
        else {
            throw new UIException(UIException.UNSUPPORTED_FORMAT);
        }
    }

    /**
     * このオブジェクトに音データを設定します。
     *
     * @param mediaSound 設定する音データ
     * @throws NullPointerException 音データが無い場合
     * @throws UIException          音データが使用できない場合 {@link UIException#ILLEGAL_STATE ILLEGAL_STATE}
     *                              音の再生が実行中の場合も例外となります。
     */
    public void setSound(MediaSound mediaSound) {
        if (mediaSound == null) {
            throw new NullPointerException();
        }

        // 既に再生されているときは変更できないので例外を発行する
        if (this.mediaSound instanceof MediaSoundImpl) {
            MediaSoundImpl ms = (MediaSoundImpl) this.mediaSound;
            // Replacing the sound is refused only while the current one is ready and playing. A
            // stopped or unusable sound can be swapped out.
            if (ms.ready() && ms.isPlaying()) {
                throw new UIException(UIException.ILLEGAL_STATE, "Can't set media sound while playing");
            }
        }
        // 指定されたsoundが使用可能かどうかを調べる
        if (mediaSound instanceof MediaSoundImpl) {
            // Readiness is checked before assignment, so a failure leaves the previous sound and
            // its registration unchanged.
            if (!((MediaSoundImpl) mediaSound).ready()) {
                throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not usable");
            }
            // 設定する
            this.mediaSound = mediaSound;
            // イベントが通知されるように設定する
            int id = ((MediaSoundImpl) mediaSound).soundID;
            // Registration is keyed by soundID. If a later presenter sets the same sound, it
            // overwrites this entry, and events for that ID then go only to that presenter.
            // Replacing the sound does not remove the old ID's entry, so events for the old sound
            // still reach this presenter.
            presenters.put(new Integer(id), this);
        }
        else {
            throw new UIException(UIException.UNSUPPORTED_FORMAT, "Unknown media sound");
        }
    }

    /**
     * 再生時の属性を設定します。
     * 音データが設定されている場合、再生部分に対しても同時に設定します。
     *
     * @param attrId 設定する属性Id{@link #PRIORITY PRIORITY}
     * @param value  設定する属性の値
     * @throws IllegalArgumentException 値が有効な範囲外の場合
     */
    public void setAttribute(int attrId, int value) {
        // PRIORITY and SYNC_MODE are non-final statics, so an if-else chain is used instead of a
        // switch. An attrId that matches no branch is ignored without error.
        if (attrId == PRIORITY) {
            // プライオリティの設定
            if (value > MAX_PRIORITY || value < MIN_PRIORITY) {
                throw new IllegalArgumentException("Invalid attribute value");
            }
            // Priority and SYNC mode are only stored in this object and are not forwarded to the
            // sound.
            priority = value;
        }
        else if (attrId == SYNC_MODE) {
            if (!(value == ATTR_SYNC_ON || value == ATTR_SYNC_OFF)) {
                throw new IllegalArgumentException("Invalid attribute value");
            }
            syncMode = (value == ATTR_SYNC_ON ? true : false);
        }
        else if (attrId == AudioPresenter2.KEY_SHIFT) {
            // キーシフト
            keyShift = value;
            // Key shift has no range check. Before a sound is set, only the field changes.
            if (mediaSound != null) {
                ((MediaSoundImpl)mediaSound).setAttribute(this, attrId, value);
            }
        }
        else if (attrId == AudioPresenter2.LOOP) {
            // ループ回数
            loop = value;
        }
        else if (attrId == AudioPresenter2.PANPOT) {
            // パンポット
            if (value < 0 || value > 127) {
                throw new IllegalArgumentException("Invalid attribute value");
            }
            // Panpot accepts 0 to 127, where 0 is left, 64 is centre and 127 is right. Once a
            // sound is set, the value is also forwarded to it.
            panpot = value;
            if (mediaSound != null) {
                ((MediaSoundImpl)mediaSound).setAttribute(this, attrId, value);
            }
        }
        else if (attrId == AudioPresenter2.TEMPO) {
            // テンポ
            if (value < -32 || value > 32) {
                throw new IllegalArgumentException("Invalid attribute value");
            }
            // Tempo accepts -32 to 32, with 0 as the default.
            tempo = value;
            if (mediaSound != null) {
                ((MediaSoundImpl)mediaSound).setAttribute(this, attrId, value);
            }
        }
        else if (attrId == AudioPresenter2.TRACK_ASSIGNMENT) {
            // トラックアサイン
            if (value < -1 || value > 3) {
                throw new IllegalArgumentException("Invalid attribute value");
            }
            // Track assignment accepts 0 to 3, and -1 means default.
            track_assignment = value;
            if (mediaSound != null) {
                ((MediaSoundImpl)mediaSound).setAttribute(this, attrId, value);
            }
        }
        else if (attrId == AudioPresenter2.VOLUME) {
            // ボリューム
            if (value < 0 || value > 127) {
                throw new IllegalArgumentException("Invalid attribute value");
            }
            // Volume accepts 0 to 127, where 0 is silent.
            volume = value;
            if (mediaSound != null) {
                ((MediaSoundImpl)mediaSound).setAttribute(this, attrId, value);
            }
        }
    }

    /**
     * SYNC イベント発行時に通知されるチャンネル、情報を設定します。
     *
     * @param channel チャンネル
     * @param key     情報
     */
    public void setSyncEvent(int channel, int key) {
        // Both values are stored as given, with no check and whether or not SYNC mode is on.
        syncChannel = channel;
        syncKey = key;
    }

    /**
     * オーディオ再生中に発生した様々な状態(終了、停止など)を通知する
     * リスナを設定します。
     * <p>
     * リスナは<c>mediaAction</c>メソッドで以下の数値を通知します。
     * <p>
     * <ul>
     * <li>AUDIO_PLAYING    再生が開始されたことを示します</li>
     * <li>AUDIO_STOPPED    再生が停止されたことを示します</li>
     * <li>AUDIO_COMPLETE   再生完了したことを示します</li>
     * <li>AUDIO_PAUSED     再生が一時停止されたことを示します</li>
     * <li>AUDIO_RESTARTED  再生が一時停止解除されたことを示します</li>
     * <li>AUDIO_SYNC       SYNCに設定された演奏位置に到達したことを示します</li>
     * </ul>
     *
     * @param listener リスナ
     */
    public void setMediaListener(MediaListener listener) {
        // Null is allowed and simply stops event delivery.
        this.listener = listener;
    }

    /**
     * オーディオイベントを上位層へ通知します。
     *
     * @param type イベント種別
     * @param id   音データのID
     */
    static void fireMediaEvent(int type, int id) {
        // マップから音データのIDに該当するPresenterを取得
        AudioPresenter presenter = (AudioPresenter) presenters.get(new Integer(id));
        // Events for an ID that no presenter has registered are dropped.
        if (presenter != null) {
            // リスナに通知
            MediaListener listener = presenter.listener;
            if (listener != null) {
                // The listener receives the presenter that owns the ID, so one listener can tell
                // several presenters apart.
                listener.mediaAction(presenter, type, id);
            }
        }
    }
}
