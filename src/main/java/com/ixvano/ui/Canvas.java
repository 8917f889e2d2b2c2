package com.ixvano.ui;

//*****************************************
// class Canvas
//*****************************************
public abstract class Canvas extends Frame {

    //////
    //// 振る舞いを制御するメソッド
    ////

    /**
     * このオブジェクトに表示したグラフィックスを表示画面領域に対応付けるGraphicsオブジェクトを取得します。
     *
     * @return Graphicsオブジェクト
     */
    public Graphics getGraphics() {
        Graphics g = impl.graphics.copy();
        g.reset();
        g.clearClip(); // クリップのクリアを暗黙的にやってしまう。
        return g;
    }

    /**
     * キーの現在の押下状態を取得します。
     *
     * @return 各キーの押下状態を表すビットを組み合わせた値
     */
    public int getKeypadState() {
        return EventHandler.getKeypadState();
    }

    //*****************
    // method paint
    //*****************

    /**
     * 関連づけられているDisplayオブジェクトの表示画面上の指定されたクリッピング領域に対する描画操作が要求された場合にコールバックされます。
     * 描画可能な状態の場合は、このメソッドで描画を行ってください。
     *
     * @param g 描画操作に用いる、Canvas上の座標系とDisplay上の対応が設定されたGraphicsオブジェクト
     * @see #repaint
     */
    public abstract void paint(Graphics g);

    //*****************
    // method processEvent
    //*****************
    /**
     * キーイベントを通知します。
     *
     * @param type  イベントの種類
     * @param param イベントに対するパラメータ
     */
    public void processEvent(int type, int param) {
    }

    //*****************
    // method repaint
    //*****************

    /**
     * 表示スクリーンに対して描画処理をリクエストします。
     * このメソッドを直ちにリターンします。
     * 実際の描画処理が必要になったときに、システムにより paint メソッドが呼び出されます。
     *
     * @see #paint
     */
    public void repaint() { // 0 0 width height へのrepaint実行
        repaint(0, 0, getWidth(), getHeight());
    }

    /**
     * 表示スクリーンに対して矩形領域の描画処理をリクエストします。
     * このメソッドを直ちにリターンします。
     * 設定された矩形描画領域に対して実際の描画処理が必要になったときに、システムにより paint メソッドが呼び出されます。
     *
     * @param x 描画領域の左上隅のX座標(単位はピクセル)
     * @param y 描画領域の左上隅のY座標(単位はピクセル)
     * @param w 描画領域の幅(単位はピクセル)
     * @param h 描画領域の高さ(単位はピクセル)
     * @throws IllegalArgumentException wが負の場合。
     * @throws IllegalArgumentException hが負の場合。
     * @see #paint
     */
    public void repaint(int x, int y, int w, int h) {
        if (w < 0) {
            throw new IllegalArgumentException("repaint width < 0");
        }
        if (h < 0) {
            throw new IllegalArgumentException("repaint height < 0");
        }
        // Canvas がactiveでない場合は何もしない
        if (Display.getCurrent() == this && (w > 0 && h > 0)) {
            screenUpdater._notify(this, x, y, w, h);
        }
    }
}
