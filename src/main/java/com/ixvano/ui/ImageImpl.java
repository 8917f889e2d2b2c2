/*
 * Wraps a native image handle: size, graphics and disposal are native calls keyed by imageID,
 * which becomes 0 once the image is disposed. createImage makes a new native buffer filled with
 * the frame's default background. An image tied to a media image is never freed natively here.
 */
package com.ixvano.ui;

/**
 * 画像表現のための様々な機能を提供します。
 *
 */
class ImageImpl extends Image {
    Graphics gimage = null;
    MediaImageImpl mediaImage;
    private Object finalizer;

    /**
     * 画像の表現
     */
    protected ImageImpl() {
        installFinalizer();
    }

    /**
     * 画像の表現
     */
    ImageImpl(int imageID, MediaImageImpl mediaImage) {
        installFinalizer();
        this.imageID = imageID;
        this.mediaImage = mediaImage;
    }

    /**
     * 本オブジェクトを破棄します。
     */
    public void dispose() {
        if (imageID != 0) {
            // A handle owned by a media image is not released here; only the ID is cleared, so
            // disposed() still reports true afterwards.
            if (mediaImage == null) {
                dispose0(imageID);
            }
            imageID = 0;
        }
    }

    /**
     * この Image が disposed かどうかが返されます。
     * @return disposed.
     */
    boolean disposed() {
        return (imageID == 0);
    }

    /**
     * 本オブジェクトの高さを取得します。
     *
     * @return 画像の高さです。
     */
    public int getHeight() {
        return getHeight0(imageID);
    }

    /**
     * 本オブジェクトの幅を取得します。
     *
     * @return 画像の幅です。
     */
    public int getWidth() {
        return getWidth0(imageID);
    }

    /**
     * 本オブジェクトのオフスクリーンバッファのGraphicsのコピーを取得します。
     *
     * @return  オフスクリーンバッファのGraphicsです。
     */
    public Graphics getGraphics() throws com.ixvano.lang.UnsupportedOperationException {
        // The native Graphics is fetched once and cached; each call then returns copyGraphics0 of
        // the cached one's id.
        if (gimage == null) {
            gimage = getGraphics0(imageID);
        }
        return copyGraphics0(gimage.id);
    }

    /**
     * 指定したサイズのイメージを新規に作成します。
     *
     * @param w  画像の幅(Pixel単位)を整数値で指定します。
     * @param h  画像の高さ(Pixel単位)を整数値で指定します。
     * @return  指定されたサイズのイメージです。 
     */
    public static Image createImage(int w, int h) {
        // The mediaImage is passed as null, so dispose will release this native image itself.
        return new ImageImpl(createImage0(w, h, Frame.defaultBackground), null);
    }

    private static native int createImage0(int w, int h, int bgcolor);
    private static native Graphics getGraphics0(int id);
    private static native Graphics copyGraphics0(int id);
    private static native int getWidth0(int id);
    private static native int getHeight0(int id);
    private static native void dispose0(int id);
    private native void installFinalizer();
}
