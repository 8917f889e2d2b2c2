/*
 * Sizes a button from its label's width in the default font and paints it as a rounded rectangle
 * whose label is centred or cut to fit. setLabel stores the label and its width under the object
 * lock, and paint reads them under the same lock so it never sees a mixed pair.
 */
package com.ixvano.ui;

//*****************************************
// class Button
//*****************************************
public final class Button extends AbstractButton {
    // ボタンに表示する文字列
    private String label;
    // 文字列の幅
    private int labelWidth;

    //////
    ////// コンストラクタ
    //////

    /**
     * ボタン上のラベルとして何も設定されていないインスタンスを生成します。
     * このメソッドを呼び出した後は
     * {@link #setLabel setLabel}メソッドを使用して必要なデータを設定します。
     *
     * @see #setLabel
     */
    public Button() {
	this(null);
    }

    /**
     * 指定されたラベルを持ったインスタンスを生成します。
     *
     * @param label ボタンに表示されるラベル
     */
    public Button(String label) {
	setLabel(label);
    }

    //////
    //// 振る舞いに関するメソッド
    ////

    /**
     * ボタンに表示するラベルを設定します。
     * このオブジェクトをもつPanelのレイアウトをやり直し、ボタン全体の再描画を行います。
     *
     * @param label ボタンに表示するラベル
     */
    public void setLabel(String label) {
	synchronized (this) {
	    int w, dw, dh;
	    // A null or empty label gets a fixed width of a quarter of the display and a height 2
	    // pixels less than a labelled button.
	    if (label == null || "".equals(label)) {
		this.label = "";
		w = 0;
		dw = Display.getWidth() / 4;
		dh = Font.defaultHeight + 4;
	    }
	    else {
		this.label = label;
		w = Font.defaultFont.stringWidth(label);
		// The extra 8 pixels are 4-pixel side margins, matching sx = 4 in paint.
		dw = Font.defaultFont.stringWidth(label) + 8;
		dh = Font.defaultHeight + 6;
	    }
	    labelWidth = w;
	    setDefaultWidth(dw);
	    setDefaultHeight(dh);
	}
	if (panel != null) {
	    // パネルに設定されている場合、再レイアウトを行う
	    panel.layout();
	}
    }

    //*********************
    // method paint
    //*********************
    void paint(Graphics graphics) {
	Font font = Font.defaultFont;
	int ascent = Font.defaultAscent;
	int fh = Font.defaultHeight;
	int sx = 4; // start x (with margin)
	int w = 0;
	int h = 0;
	int tw = 0;
	String label;
	synchronized (this) {
	    w = width;
	    h = height;
	    tw = labelWidth;
	    label = this.label;
	}
	int fg;
	if (!enabled) {
	    fg = Graphics.gray;
	}
	else {
	    fg = this.color;
	}

	// センタリングのための開始位置(ｘ座標)を決定
	if (w > tw + 8) {
	    sx = (w - tw) / 2;
	}
	else if (w < 8) {
	    label = "";
	}
	else if ((w - 8) < tw) {
	    // ラベルが表示しきれない
	    label = label.substring(0, font.getLineBreak(label, 0, label.length(), w - 8));
	}
	// This centres the font height in the button, then adds the ascent because drawString takes a
	// baseline.
	int ywork = (h - fh) / 2 + y + ascent;

	// When pressed, the button is filled and the label is drawn in the background colour, so it
	// looks inverted.
	if (pressed) {
	    // 押下されたので反転
	    graphics.roundRect(x, y, w, h, 4, true);
	    graphics.setColor(this.bgcolor);
	}
	else {
	    if (bgcolor != panel.bgcolor) {
		// 背景色が設定されている場合背景色で四角塗りしてから枠線描画
		graphics.setColor(bgcolor);
		graphics.roundRect(x, y, w, h, 4, true);
	    }
	    graphics.setColor(fg);
	    if (focused && enabled) {
		graphics.setLineStyle(2, Graphics.LINE_STYLE_NORMAL);
		graphics.roundRect(x + 1, y + 1, w - 2, h - 2, 4, false);
	    }
	    else {
		graphics.setLineStyle(1, Graphics.LINE_STYLE_NORMAL);
		graphics.roundRect(x, y, w - 1, h - 1, 4, false);
	    }
	}
	graphics.drawString(label, x + sx, ywork);
    }
}
