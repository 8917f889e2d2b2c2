package com.ixvano.ui;

/**
 * 図形描画のための様々な機能を提供します。
 *
 */
public class Graphics {
    /**
     * 色「黒」を示します。
     */
    public static final int BLACK = 0x0; 

    /**
     * 色「青」を示します。
     */
    public static final int BLUE = 0x1; 

    /**
     * 色「ライム色」を示します。
     */
    public static final int LIME = 0x2;

    /**
     * 色「アクア」を示します。
     */
    public static final int AQUA = 0x3; 

    /**
     * 色「赤」を示します。
     */
    public static final int RED = 0x4; 

    /**
     * 色「フューシャ」を示します。
     */
    public static final int FUCHSIA = 0x5; 
    
    /**
     * 色「黄色」を示します。
     */
    public static final int YELLOW = 0x6; 

    /**
     * 色「白」を示します。
     */
    public static final int WHITE = 0x7; 

    /**
     * 色「灰色」を示します。
     */
    public static final int GRAY = 0x8; 

    /**
     * 色「紺色」を示します。
     */
    public static final int NAVY = 0x9; 

    /**
     * 色「緑色」を示します。
     */
    public static final int GREEN = 0xA;

    /**
     * 色「鴨色」を示します。
     */
    public static final int TEAL = 0xB;

    /**
     * 色「栗色」を示します。
     */
    public static final int MAROON = 0xC; 

    /**
     * 色「紫」を示します。
     */
    public static final int PURPLE = 0xD;

    /**
     * 色「オリーブ色」を示します。
     */
    public static final int OLIVE = 0xE; 

    /**
     * 色「銀色」を示します。
     */
    public static final int SILVER = 0xF; 

    // Device colors of frequently used named colors.
    final static int black = getColorOfName0(BLACK);
    /**
     * Like black above, these are fetched from the native layer once, at class initialization.
     * Field initializers and static blocks run in textual order, so these calls run before the
     * Display.init() block below.
     */
    final static int white = getColorOfName0(WHITE);
    final static int gray = getColorOfName0(GRAY);
    final static int silver = getColorOfName0(SILVER);

    // Line style for drawRect etc.
    static int LINE_STYLE_NORMAL = 0;
    static int LINE_STYLE_DOTTED = 1;

    /**
     * A null owner means no owner frame. clearRect then falls back to Frame.defaultBackground, and
     * create enables the object only in that case.
     */
    private Frame owner;

    /**
     * グラフィックスオブジェクトID.
     */
    int id;
    
    /**
     * Passed to every drawString0 and drawChars0 call. It is reset to false by create and reset,
     * and carried over only by copy().
     */
    private boolean pictoColor = false;

    private Object finalizer;

    static {
        // Force to initialize Display class
        // since using / accessing Graphics class means
        // "something about Frame", then
        // Display & related classes should be initialized.
        Display.init();
    }
    
    /**
     * 新しい Graphics オブジェクトを構築します。
     */
    protected Graphics() {
    }

    /**
     * 指定されたグラフィックスオブジェクトIDの Graphics を生成します。
     * 具象サブクラスを生成します。
     * @param owner owner.
     * @param id グラフィックスオブジェクトID.
     * @return 新しい Graphics.
     */
    static Graphics create(Frame owner, int id) {
        // The concrete subclass comes from the native instantiate(), because the constructor here
        // is protected and empty.
        Graphics g = instantiate();
        g.owner = owner;
        g.id = id;
        g.pictoColor = false;

        // Only graphics without an owner frame are enabled.
        g.setEnabled(owner == null);

        return g;
    }

    /**
     * Framebuffer 用の Graphics を生成します。
     * 具象サブクラスを生成します。
     * @param f 親フレーム.
     * @return 新しい Graphics.
     */
    static Graphics create(Frame f) {
        // A framebuffer graphics gets the native object created with the default frame background,
        // whatever the frame's own bgcolor is.
        return create(f, createGraphics(Frame.defaultBackground));
    }

    /**
     * Graphics のコピーを生成します。
     * 具象サブクラスを生成します。
     * @param src Graphics の元
     * @return 生成された Graphics あります。
     */
    static Graphics create(Graphics src) {
        // This goes through create(owner, id), so pictoColor is reset to false and the enabled
        // state follows the owner. Here copyGraphics gets isRep 0; copy() passes 1.
        return create(src.owner, copyGraphics(src.id, 0));
    }

    /**
     * この Graphics をコピーします。
     * @return 生成された Graphics あります。
     */
    public Graphics copy() {
        // Unlike create(Graphics), this keeps pictoColor and never calls setEnabled.
        Graphics dst = instantiate();
        dst.owner = owner;
        dst.id = copyGraphics(id, 1);
        dst.pictoColor = pictoColor;
        return dst;
    }

    /**
     * 本オブジェクトを破棄します。
     */
    public void dispose() {
        // The id is cleared before the native dispose, so a second dispose sees 0 and does
        // nothing. Only setPictoColorEnabled and disposed() test for 0; the other methods pass the
        // 0 id on to the native layer.
        int id = this.id;
        this.id = 0; // Mark as disposed
        if (id != 0)
            disposeGraphics(id);
    }

    /**
     * 指定された矩形を背景色 (背景色とは {@link com.ixvano.ui.Frame} 
     * に対する背景色を指す) で塗りつぶします。
     * @param x  矩形左上のx座標です。
     * @param y  矩形左上のy座標です。
     * @param width  矩形の幅を示します。
     * @param height  矩形の高さを示します。
     */
    public void clearRect(int x, int y, int width, int height) {
        // Uses the owner frame's current bgcolor at the time of the call, or the default
        // background when there is no owner.
        clearRect0(id, x, y, width, height, (owner != null ? owner.bgcolor : Frame.defaultBackground));
    }

    /**
     * 指定された2つの座標と結ぶ直線を描画します。
     * @param x1  1点のx座標です。
     * @param y1  1点のy座標です。
     * @param x2  もう1点のx座標です。
     * @param y2  もう1点のy座標です。
     */
    public void drawLine(int x1, int y1, int x2, int y2) {
        drawLine0(id, x1, y1, x2, y2);
    }

    /**
     * 内部用にクリップ矩形を設定します。
     * @param x  クリップとする矩形左上のx座標です。
     * @param y  クリップとする矩形左上のy座標です。
     * @param width  クリップとする矩形の幅を示します。
     * @param height  クリップとする矩形の高さを示します。
     */
    void setClipInternal(int x, int y, int width, int height) {
        setClip0(id, x, y, width, height);
    }

    /**
     * 指定された矩形を描画します。
     * @param x  矩形左上のx座標です。
     * @param y  矩形左上のy座標です。
     * @param width  矩形の幅を示します。
     * @param height  矩形の高さを示します。
     */
    public void drawRect(int x, int y, int width, int height) {
        drawRect0(id, x, y, width, height);
    }

    /**
     * 文字列を描画します。
     * @param s  文字列です。
     * @param x  文字列の左下のx座標です。
     * @param y  文字列の左下のy座標です。
     */
    public void drawString(String s, int x, int y) {
        // A null s fails here on s.length() before reaching the native layer.
        drawString0(id, s, 0, s.length(), x, y, pictoColor);
    }

    /**
     * 文字列を描画します。
     * @param s 文字列です。
     * @param index	描画の開始インデクスです。
     * @param length	文字列の長さです。
     * @param x  文字列の左下のx座標です。
     * @param y  文字列の左下のy座標です
     */
    void drawString(String s, int index, int length, int x, int y) {
        // The index and length are handed on unchecked.
        drawString0(id, s, index, length, x, y, pictoColor);
    }

    /**
     * 文字配列を描画します。
     * @param chars  文字配列です。
     * @param index	描画の開始インデクスです。
     * @param length  描画の長さです。
     * @param x  文字列の左下のx座標です
     * @param y  文字列の左下のy座標です
     */
    public void drawChars(char[] chars, int index, int length, int x, int y) {
        // The native call takes x and y before offset and length, the reverse of this method's
        // parameter order.
        drawChars0(id, chars, x, y, index, length, pictoColor);
    }

    /**
     * 指定された矩形を塗りつぶします。
     * @param x  矩形左上のx座標です。
     * @param y  矩形左上のy座標です。
     * @param width  矩形の幅を示します。
     * @param height  矩形の高さを示します。
     */
    public void fillRect(int x, int y, int width, int height) {
        fillRect0(id, x, y, width, height);
    }

    /**
     * 指定された座標を繋いで折れ線を描画します。<br>
     * @param xs  折れ線の各点のx座標です。
     * @param ys  折れ線の各点のy座標です。
     * @param n   折れ線のxy各点の座標数です。
     */
    public void drawPolyline(int[] xs, int[] ys, int n) {
        drawPolyline(xs, ys, 0, n);
    }

    /**
     * 指定された座標を繋いで折れ線を描画します。<br>
     * @param xs  折れ線の各点のx座標です。
     * @param ys  折れ線の各点のy座標です。
     * @param offset  折れ線のxy各点の座標のオフセットです。
     * @param n   折れ線のxy各点の座標数です。
     */
    public void drawPolyline(int[] xs, int[] ys, int offset, int n) {
        drawPolyline0(id, xs, ys, offset, n);
    }

    /**
     * 指定された座標を繋いで多角形を塗りつぶして描画します。 
     * @param xs 折れ線の各点のx座標です。
     * @param ys 折れ線の各点のy座標です。
     * @param n 多角形を構成するxy各点の座標数です。
     */
    public void fillPolygon(int[] xs, int[] ys, int n) {
        fillPolygon(xs, ys, 0, n);
    }

    /**
     * 指定された座標を繋いで多角形を塗りつぶして描画します。 
     * @param xs 折れ線の各点のx座標です。
     * @param ys 折れ線の各点のy座標です。
     * @param offset 多角形を構成するxy各点の座標のオフセットです。
     * @param n 多角形を構成するxy各点の座標数です。
     */
    public void fillPolygon(int[] xs, int[] ys, int offset, int n) {
        fillPolygon0(id, xs, ys, offset, n);
    }

    /**
     * 指定された角を丸くした矩形を描画します。
     * @param x  矩形左上のx座標です。
     * @param y  矩形左上のy座標です。
     * @param width  矩形の幅を示します。
     * @param height  矩形の高さを示します。
     * @param arc  角の丸みを指定します。
     * @param filled  矩形を塗りつぶすかどうかを指定します。
     */
    void roundRect(int x, int y, int width, int height, int arc, boolean filled) {
        roundRect0(id, x, y, width, height, arc, filled);
    }

    /**
     * 指定された座標を基準点として {@link com.ixvano.ui.Image} を 描画します。 
     * 画像全体を本オブジェクトに描画し、左上の位置を基準点p(x, y) にします。
     * @param img  表示する image を指定します。
     * @param x  表示する基準点のx座標を指定します。
     * @param y  表示する基準点のy座標を指定します。
     */
    public void drawImage(Image img, int x, int y) {
        // Draws the whole image. A null img fails on getWidth().
        drawImage(img, x, y, 0, 0, img.getWidth(), img.getHeight());
    }

    /**
     * 指定された座標を基準点として {@link com.ixvano.ui.Image} の 一部分を描画します。<br>
     * (sx, sy) を起点とする (sw, sh) の矩形を対象画像から取り出し、本オブジェクトの 基準点p(x, y) に描画します。<br>
     * 
     * @param img  表示する image を指定します。
     * @param x  表示する基準点のx座標を指定します。
     * @param y  表示する基準点のy座標を指定します。
     * @param sx   image 内の表示範囲の基準点のx座標を指定します。
     * @param sy   image 内の表示範囲の基準点のy座標を指定します。
     * @param sw   image 内の表示範囲の幅を指定します。
     * @param sh   image 内の表示範囲の高さを指定します。
     * @throws IllegalArgumentException 幅または高さが負の場合。
     */
    public void drawImage(Image img, int x, int y,
                          int sx, int sy, int sw, int sh) {
        // Only negative sizes are rejected; sx and sy are passed on as given.
        if (sw < 0 || sh < 0) {
            throw new IllegalArgumentException("Width or height is negative");
        }

        // Correct width and height based on image (bounding).
        int w = img.getWidth();
        // Sizes are capped at the full image size. For example, with an image 100 wide, sw 150
        // becomes 100.
        if (sw > w) {
            sw = w;
        }
        int h = img.getHeight();
        if (sh > h) {
            sh = h;
        }

        drawImage0(id, img, x, y, sx, sy, sw, sh);
    }

    /**
     * 指定された色名に対応する液晶のピクセル色を返します。
     * @param n 色名.
     * @return 液晶のピクセル色.
     */
    public static int getColorOfName(int n) {
        // Maps one of the named constants above to a device pixel value.
        return getColorOfName0(n);
    }

    /**
     * RGBの各色255階調 (24ビットカラー) で色を定義した値を返します。
     * @param r 0 から 255で赤色の強さを指定します。
     * @param g 0 から 255で緑色の強さを指定します。
     * @param b 0 から 255で青色の強さを指定します。
     * @return 対応する液晶のピクセル色.
     */
    public static int getColorOfRGB(int r, int g, int b) {
        return getColorOfRGB0(r, g, b);
    }

    /**
     * 本オブジェクトの色を変更します。
     * @param c 色.
     */
    public void setColor(int c) {
        setColor0(id, c);
    }

    /**
     * 本オブジェクトを指定したフォントに設定します。
     * @param fd フォント.
     */
    public void setFont(Font fd) {
        // Only face, style and size are handed to the native layer. A null fd fails here.
        setFont0(id, fd.face, fd.style, fd.size);
    }

    /**
     * この Graphics の原点を変更します。
     * 
     * @param x x座標.
     * @param y y座標.
     */
    public void setOrigin(int x, int y) {
        setOrigin0(id, x, y);
    }

    /**
     * 複数の描画をまとめて画面に反映する為に、Graphics をロックします。<br>
     * <code>unlock</code> が呼び出されるまで、画面更新は行われません。
     */
    public synchronized void lock() {
        // lock, unlock and reset all synchronize on this object, so a reset cannot run between the
        // native lock and unlock calls made through these methods.
        lock0(id);
    }

    /**
     * 本オブジェクトの <code>lock</code> を解除し、画面に描画します。
     * @param flush flush.
     */
    public synchronized void unlock(boolean flush) {
        // The flush flag is passed as the native "continuous" argument.
        unlock0(id, flush);
    }

    /**
     * pictogram 色で表示するかどうかを設定します。
     *
     * @param pictoColor true の場合は pictogram 色で表示します。
     * @throws UIException Graphics が disposed の場合 exception code は 1
     */
    public void setPictoColorEnabled(boolean pictoColor) {
        // ILLEGAL_STATE is thrown once dispose() has set the id to 0.
        if (this.id == 0) {
            throw new UIException(UIException.ILLEGAL_STATE, "Graphics already disposed");
        }
        this.pictoColor = pictoColor;
    }

    /**
     * この Graphics のクリップ矩形を設定します。<br>
     * 
     * @param x  新しいクリップ矩形の左上のx座標。
     * @param y  新しいクリップ矩形の左上のy座標。
     * @param w  新しいクリップ矩形の幅。
     * @param h  新しいクリップ矩形の高さ。
     * @see #clipRect(int, int, int, int)
     */
    public void setClip(int x, int y, int w, int h) {
        // The public setter uses setClip1, while setClipInternal uses a separate native entry,
        // setClip0.
        setClip1(id, x, y, w, h);
    }

    /**
     * この Graphics のクリップ矩形を、指定した矩形で変更します。
     * @param x  新しいクリップ矩形の左上のx座標。
     * @param y  新しいクリップ矩形の左上のy座標。
     * @param w  新しいクリップ矩形の幅。
     * @param h  新しいクリップ矩形の高さ。
     */
    public void clipRect(int x, int y, int w, int h) {
        clipRect0(id, x, y, w, h);
    }

    /**
     * この Graphics のクリップ矩形を解除します。 
     */
    public void clearClip() {
        clearClip0(id);
    }

    /**
     * 指定された矩形の描画結果を目的の位置にコピーします。
     * @param sx コピーする矩形左上のx座標。
     * @param sy コピーする矩形左上のy座標。
     * @param w コピーする矩形の幅を指定します。
     * @param h コピーする矩形の高さを指定します。
     * @param x 貼り付け先の左上のx座標。
     * @param y 貼り付け先の左上のy座標。
     */
    public void copyArea(int sx, int sy, int w, int h, int x, int y) {
        copyArea0(id, sx, sy, w, h, x, y);
    }

    /**
     * 本オブジェクトの描画状態をデフォルト状態にします。<br>
     * <ul>
     *  <li>Colorを黒に戻します。</li>
     *  <li>原点を(0, 0)に戻します。</li>
     *  <li>Fontをデフォルトフォントにします。</li>
     *  <li>線の太さを1、線の種類を LINE_STYLE_NORMAL に戻します。</li>
     *  <li>PictoColorを false にします。</li>
     * </ul>
     */
    synchronized void reset() {
        // The order follows the documented list. Color, origin, font and line style are set on the
        // native object, and pictoColor is reset only on the Java side.
        setColor0(id, black);
        setOrigin0(id, 0, 0);
        Font f = Font.defaultFont;
        setFont0(id, f.face, f.style, f.size);
        // Width 1 with LINE_STYLE_NORMAL is the default line style.
        setLineStyle0(id, 1, LINE_STYLE_NORMAL);
        pictoColor = false;
	}

    /**
     * この Graphics の線の太さ、線の種類を設定します。
     * @param width width.
     * @param style style.
     */
    void setLineStyle(int width, int style) {
        setLineStyle0(id, width, style);
    }

    /**
     * For Frame#disposed().
     * @return disposed.
     */
    boolean disposed() {
        // The id is 0 only after dispose().
        return id == 0;
    }

    /**
     * @param enable true:画面に表示されるコンポーネント
     */
    void setEnabled(boolean enable) {
        setEnabled(id, enable);
    }
    
    /**
     * @return The Graphics object is sub-graphics or not.
     */
    boolean isSubGraphics() {
        return isSubGraphics(id);
    }

    ///////////// native methods

    private static native int createGraphics(int bgcolor);
    /**
     * isRep is 0 when called from create(Graphics) and 1 when called from copy().
     */
    private static native int copyGraphics(int id, int isRep);

    private static native boolean isSubGraphics(int id);
    private static native void setEnabled(int id, boolean b);

    private static native void disposeGraphics(int id);
    private static native void setOrigin0(int id, int x, int y);
    private static native void setClip0(int id, int x, int y, int w, int h);
    private static native void setClip1(int id, int x, int y, int w, int h);
    private static native void clipRect0(int id, int x, int y, int w, int h);
    private static native void clearClip0(int id);
    private static native void copyArea0(int id, int sx, int sy, int w, int h, int x, int y);
    private static native void setFont0(int id, int face, int style, int size);
    private static native void setColor0(int id, int c);
    private static native void setLineStyle0(int id, int width, int style);

    /* For Image */
    private static native void drawImage0(int id, Image img, int x, int y, int sx, int sy, int sw, int sh);

    /* For Graphics class */
    private static native void drawLine0(int id, int x1, int y1, int x2, int y2);
    private static native void drawRect0(int id, int x, int y, int width, int height);
    private static native void fillRect0(int id, int x, int y, int width, int height);
    private static native void clearRect0(int id, int x, int y, int width, int height, int bgcolor);
    private static native void drawPolyline0(int id, int[] xPoints, int[] yPoints, int offset, int npoints);
    private static native void fillPolygon0(int id, int[] xPoints, int[] yPoints, int offset, int npoints);
    private static native void roundRect0(int id, int x, int y, int width, int height, int arc, boolean filled);
    private static native void drawString0(int id, String str, int offset, int len, int x, int y, boolean pictoColor);
    private static native void drawChars0(int id, char[] data, int x, int y, int offset, int len, boolean pictoColor);
    private static native int getColorOfName0(int n);
    private static native int getColorOfRGB0(int r, int g, int b);
    static native boolean validColor(int argb);
    static native int grayScale(int c);
    private static native void lock0(int id);
    private static native void unlock0(int id, boolean continuous);
    private native static Graphics instantiate();
}
