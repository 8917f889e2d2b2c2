/*
 * Displays an optional image with text that wraps across several lines. Constructors and setters
 * store the content, set needLayout and call layout(). layout() clamps the width to the panel's
 * usable width and, when a relayout is pending, runs layout(int). That computes the line-break
 * offsets, image offset, first baseline and default size. paint copies those fields under the same
 * lock and draws the image box and each text line, with inverted colours when focused and not
 * pressed and an underline when not focused.
 */
package com.ixvano.ui;

//*****************************************
// class AnchorButton
//*****************************************
public class AnchorButton extends AbstractButton {
    // ボタンに表示するイメージ
    private Image image;
    // イメージの幅
    private int image_width;
    // イメージの高さ
    private int image_height;
    // ボタンに表示するテキスト
    private String text;
    // ブレーク位置情報
    private int[] brPos = new int[8];
    // ブレーク位置数
    private int brCount = 0;
    // 表示オフセット
    private int imageTop = 0;
    /**
     * Baseline of the first text line, measured from the component top; layout(int) sets it and
     * paint reads it.
     */
    private int textBase = 0;
    // レイアウト幅
    private int maxWidth = Display.getWidth() - 2;
    // レイアウトし直すかどうか
    private boolean needLayout;

    /**
     * イメージもテキストも持たないインスタンスを生成します。このメソッドを呼び出した後は
     * {@link #setImage setImage} メソッドや
     * {@link #setText setText} メソッドなどを使用することで必要な
     * データを設定します。
     *
     * @see #setImage setImage
     * @see #setText setText
     */
    public AnchorButton() {
	this((Image) null);
    }

    /**
     * 指定されたイメージを持ったインスタンスを生成します。
     *
     * @param image ボタンに表示するイメージ
     */
    public AnchorButton(Image image) {
	this.image = image;
	if (image != null) {
	    image_width = image.getWidth();
	    image_height = image.getHeight();
	}
	// A null text with an image is treated as an empty string by layout(int) and paint.
	text = null;

	needLayout = true;
	layout();
    }

    /**
     * 指定された文字列を持ったインスタンスを生成します。
     *
     * @param text ボタンに表示する文字列
     */
    public AnchorButton(String text) {
	this(null, text);
    }

    /**
     * 指定されたイメージと文字列を持ったインスタンスを生成します。
     *
     * @param image ボタンに表示するイメージ
     * @param text  ボタンに表示する文字列
     */
    public AnchorButton(Image image, String text) {
	// Null text is stored as "" so later comparisons behave the same as for empty text.
	if (text == null) {
	    text = "";
	}
	this.image = image;
	if (image != null) {
	    image_width = image.getWidth();
	    image_height = image.getHeight();
	}
	this.text = text;
	needLayout = true;
	layout();
    }
    ////
    //// 振るまいを制御するメソッド
    ////

    /**
     * ボタンに表示するイメージを設定します。
     * このオブジェクトをもつPanelのレイアウトをやり直し、ボタン全体の再描画を行います。
     *
     * @param image ボタンに表示するイメージ
     */
    public void setImage(Image image) {
	// The lock keeps paint, which snapshots these fields under the same lock, from seeing a
	// half-finished layout; the panel relayout runs outside it.
	synchronized (this) {
	    this.image = image;
	    if (image != null) {
		image_width = image.getWidth();
		image_height = image.getHeight();
	    }
	    needLayout = true;
	    layout();
	}
	if (panel != null) {
	    panel.layout();
	}
    }

    /**
     * ボタンに表示する文字列を設定します。
     * このオブジェクトをもつPanelのレイアウトをやり直し、ボタン全体の再描画を行います。
     *
     * @param text ボタンに表示する文字列
     */
    public void setText(String text) {
	synchronized (this) {
	    this.text = text;
	    needLayout = true;
	    layout();
	}
	if (panel != null) {
	    // パネルに設定されている場合、再レイアウトを行う
	    panel.layout();
	}
    }

    //**************************************
    // 設定された幅と高さを適用
    //**************************************
    /**
     * このオブジェクトの大きさをピクセル単位で設定します。
     * このオブジェクトをもつPanelのレイアウトをやり直し、再描画を行います。
     *
     * @param width  幅
     * @param height 高さ
     */
    public void setSize(int width, int height) {
	if (width < 0 || height < 0) {
	    throw new IllegalArgumentException("Component width or height is negative");
	}

	synchronized (this) {
	    this.width = width;
	    this.height = height;
	    // With an explicit size, layout(int) wraps inside the given box and stops adding lines
	    // once a baseline passes the height.
	    explicitSize = true;
	    needLayout = true;
	    layout();
	}
	if (panel != null) {
	    // パネルに設定されている場合、再レイアウトを行う
	    panel.layout();
	}
    }

    //*********************
    // method addedTo
    //*********************
    void addedTo(Panel panel_) {
	super.addedTo(panel_);
	// Bounds are inclusive, hence the +1, and the margin is removed on both sides; for example,
	// left 0, right 239 and x_margin 2 give 236.
	int w = panel_.right - panel_.left + 1 - panel_.x_margin * 2;
	if (maxWidth != w) {
	    maxWidth = w;
	    // This only flags the change; the new width is applied at the next layout() call.
	    needLayout = true;
	}
    }

    //*********************
    // method layout
    //*********************
    synchronized void layout() {
	int max;
	if (panel != null) {
	    max = panel.right - panel.left + 1 - panel.x_margin * 2;
	}
	else {
	    max = Display.getWidth() - 2;
	}
	// The width is clamped on every call, even when no relayout is pending.
	if (width > max) {
	    width = max;
	}
	if (needLayout) {
	    layout(maxWidth);
	    needLayout = false;
	}
    }

    private void layout(int max) {
	brCount = 0;

	Font font = Font.defaultFont;
	int ch = Font.defaultHeight;
	int descent = Font.defaultDescent; // baseline to text bottom(prev line)
	int lineAsc = Font.defaultAscent; // text top(first) to baseline

	int lastW = 0;
	int base = 0;
	int imgXSize = 0;
	int imgYSize = 0;
	// 行頭の文字列の開始位置（先頭行はイメージの右側）
	int imgXPos = 0;
	String text = this.text;
	Image img = image;
	imageTop = 0;

	if (img != null) {
	    imgXSize = image_width;
	    imgYSize = image_height;
	    imgXPos = imgXSize + 4;
	    // With an image, the first baseline is placed so the text bottom sits 3 px below the
	    // image; for example, an image 20 high with descent 2 gives base 21, with the text bottom
	    // at 23.
	    base = imgYSize + 3 - descent;
	    if (text == null) {
		text = "";
	    }
	    else if ("".equals(text)) {
		// Empty text becomes two spaces, so at least one line is measured and drawn.
		text = "  ";
	    }
	}
	else {
	    base = lineAsc;
	    if (text == null || "".equals(text)) {
		text = "  ";
	    }
	}

	boolean explicit = explicitSize;
	int w = width;
	int h = height;
	if (w > max) {
	    w = max;
	}

	if (!explicit) {
	    // サイズの指定がない場合、イメージと一行分の文字列が収まる大きさとする
	    // image があれば左上に配置
	    w = 0;
	    h = 0;
	    if (img != null) {
		w += imgXPos;
		h += imgYSize + 4;
	    }
	    // The automatic width is the image column plus the single-line text width, capped at max.
	    w += font.stringWidth(text);
	    if (w > max) {
		w = max;
	    }
	    // Content shorter than one line plus 1 px is raised to ch+1, and the image is pushed down
	    // by the difference; for example, ch 12 and an image 6 high give h 10, so imageTop is 3
	    // and h becomes 13.
	    if (h < ch + 1) {
		imageTop = ch - h + 1;
		base = lineAsc;
		h = ch + 1;
	    }
	}
	// When the image column is wider than the allowed width, the text starts on a line below the
	// image at full width.
	if (imgXPos > w) {
	    // imageが入らないので下に移動
	    setDefaultWidth(max);
	    imgXPos = 0;
	    base = imgYSize + 4 + lineAsc;
	}
	textBase = base;

	int brLast = -1;
	int strLen = 0;
	if (text != null) {
	    strLen = text.length();
	}
	int rest = strLen;
	int brStart = 0;
	int brPos = 0;
	// Each pass asks the font for the absolute end offset of the next line that fits w minus the
	// image column (only the first line is narrowed) and records it.
	while (rest > 0) {
	    brPos = font.getLineBreak(text, brStart, rest, w - imgXPos);

	    if (brCount >= this.brPos.length) {
		// 位置バッファが足りない
		int newbr[] = new int[(brCount + 1) * 2];
		System.arraycopy(this.brPos, 0, newbr, 0, brCount);
		this.brPos = newbr;
	    }
	    this.brPos[brCount++] = brPos;
	    if (brPos > 0) {
		int sw = font.stringWidth(text, brStart, brPos - brStart);
		if (lastW < sw) {
		    lastW = sw;
		}
		rest = strLen - brPos;
		brStart = brPos;
		imgXPos = 0;
		if (!explicit) {
		    // Without an explicit size, the height grows to cover this line's descent plus 1 px.
		    h = base + descent + 1;
		}
		base += ch + 1;
		// Text beyond the explicit height is never recorded, so it is never painted.
		if (explicit && base > h) {
		    break;
		}
	    }
	    else {
		// 無限ループとなってしまうので抜ける．
		imgXPos = 0;
		// When nothing fits, the line is skipped with full width restored; a second failure at the
		// same start offset ends the loop through brLast.
		base += ch + 1;
		if (explicit && base > h) {
		    break;
		}
		if (brLast == brStart) {
		    break;
		}
		if (imgXPos == 0) {
		    brLast = brStart;
		}
	    }
	}

	// The final width is the widest line plus the image column, whatever width was used for
	// wrapping.
	w = lastW;
	if (img != null) {
	    w += imgXSize + 4;
	}
	setDefaultWidth(w);
	if (h == 0) {
	    h = ch;
	}
	setDefaultHeight(h);
    }

    //*********************
    // method paint
    //*********************
    void paint(Graphics g) {
	// Graphics前処理
	Font font = Font.defaultFont;
	int ch = Font.defaultHeight;
	int descent = Font.defaultDescent; // content bottom to baseline
	int lineAsc = Font.defaultAscent; // baseline to content top(first)
	int sx = 0;
	Image img;
	String text;
	int brPos[];
	int brCount;
	int top;
	int base;
	int w;
	int h;

	// Snapshot the layout state under the lock, so painting uses one consistent layout.
	synchronized (this) {
	    img = this.image;
	    text = this.text;
	    brPos = this.brPos;
	    brCount = this.brCount;
	    top = imageTop;
	    base = textBase;
	    w = width;
	    h = height;
	}

	// This repeats the normalisation in layout(int), so the stored offsets index the same string.
	if (img != null) {
	    if (text == null) {
		text = "";
	    }
	    else if ("".equals(text)) {
		text = "  ";
	    }
	}
	else if (text == null || "".equals(text)) {
	    text = "  ";
	}
	int start = 0;

	g.lock();

	if (img != null) {
	    int imgx = image_width;
	    int imgy = image_height;
	    // A disabled button draws no border; a focused, unpressed button gets a 2-px border that
	    // is one pixel larger.
	    if (enabled) {
		if (focused && !pressed) {
		    g.setLineStyle(2, Graphics.LINE_STYLE_NORMAL);
		    g.drawRect(x + 1, y + top + 1, imgx + 2, imgy + 2);
		}
		else {
		    g.drawRect(x + 1, y + top + 1, imgx + 1, imgy + 1);
		}
	    }
	    g.setColor(bgcolor);
	    g.fillRect(x + 2, y + top + 2, imgx, imgy);
	    try {
		// A UIException from drawing the image is ignored, so the text is still painted.
		g.drawImage(img, x + 2, y + top + 2, 0, 0, imgx, imgy);
	    }
	    catch (UIException e) {
	    }
	    sx += imgx + 4;
	}
	// This mirrors the layout rule that moves the text below an image that doesn't fit.
	if (sx > w) {
	    // 画像が入りきらない
	    sx = 0;
	}

	int fg = color;
	int bg = bgcolor;
	int ywork = base;
	for (int i = 0; i < brCount; i++) {
	    int brEnd = brPos[i];
	    int sw = font.stringWidth(text, start, brEnd - start);
	    fg = color;
	    bg = bgcolor;
	    // Focused and unpressed swaps the colours, unfocused adds an underline at baseline plus
	    // descent, and focused and pressed uses normal colours.
	    if (enabled) {
		if (focused) {
		    if (!pressed) {
			bg = color;
			fg = bgcolor;
		    }
		}
		else {
		    g.setColor(this.color);
		    g.drawLine(x + sx, y + ywork + descent, x + sx + sw, y + ywork + descent);
		}
	    }
	    g.setColor(bg);

	    // 枠内の背景を塗る
	    g.fillRect(x + sx, y + ywork - ch + descent, sw, ch);
	    g.setColor(fg);

	    g.drawString(text, start, brEnd - start, x + sx, y + ywork);
	    // Only the first line is indented past the image.
	    sx = 0;
	    ywork += ch + 1;
	    start = brEnd;
	}

	// Graphics後処理
	g.unlock(false);
    }
}
