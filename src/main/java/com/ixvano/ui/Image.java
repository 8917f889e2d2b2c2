package com.ixvano.ui;

/**
 * 画像表現のための様々な機能を提供します。
 *
 */
public abstract class Image {
    /**
     * ネイティブ側の画像ID.
     */
    int imageID;

    /**
     * 実装クラスだけがコンストラクタを呼び出します。
     */
    protected Image() {
    }

    /**
     * 本オブジェクトを破棄します。
     */
    public abstract void dispose();

    /**
     * 本オブジェクトの高さを取得します。値が取得できない場合は-1を返します。
     *
     * @return  画像の高さです。
     */
    public int getHeight() {
        return -1;
    }

    /**
     * 本オブジェクトの幅を取得します。値が取得できない場合は-1を返します。
     *
     * @return 画像の幅です。
     */
    public int getWidth() {
        return -1;
    }

    /**
     * 指定したサイズのイメージを新規に作成します。
     *
     * @param w 画像の幅(Pixel単位)。
     * @param h 画像の高さ(Pixel単位)。
     * @return 指定されたサイズのイメージです。
     */
    public static Image createImage(int w, int h) {
        return ImageImpl.createImage(w, h);
    }

    /**
     * 本オブジェクトのオフスクリーンバッファの Graphics を取得します。
     *
     * @return オフスクリーンバッファの Graphics です。
     * @throws com.ixvano.lang.UnsupportedOperationException
     *             unsupported-operation-exception.
     */
    public abstract Graphics getGraphics() throws com.ixvano.lang.UnsupportedOperationException;
}
