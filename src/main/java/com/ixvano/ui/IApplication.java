/*
 * The first application instance to be built becomes the current app, guarded by a shared lock.
 * Requests for arguments, parameters, source URL, launch, state and exit go to native methods. The
 * static initializer builds a Display before any instance exists. Subclasses must supply start,
 * while resume does nothing unless it is overridden.
 */
package com.ixvano.ui;

public abstract class IApplication {

    /**
     *  state of IApplication instance.
     */
    private static final int ACTIVATED = 0; 
    private static final int DEACTIVATED = 1; 
    private static final int SLEEPING = 2; 

    /**
     * 起動要因がアプリケーションメニューからの起動を示します。
     */
    public static final int LAUNCHED_FROM_MENU = 0; 

    /**
     * 起動要因が
     * ダウンロード完了後の起動であることを示します。
     */
    public static final int LAUNCHED_AFTER_DOWNLOAD = 1; 

    /**
     * 起動要因が
     * タイマー要因であることを示します。
     */
    public static final int LAUNCHED_FROM_TIMER = 2; 

    /**
     * 起動要因が
     * コンシェルジュであることを示します。
     */
    public static final int LAUNCHED_AS_CONCIERGE = 3; 

    /**
     * 起動要因が
     * 外部からの起動であることを示します。
     */
    public static final int LAUNCHED_FROM_EXT = 4; 

    /**
     * 起動要因が
     * ブラウザからの起動であることを示します。
     */
    public static final int LAUNCHED_FROM_BROWSER = 5; 

    /**
     * 起動要因が
     * メールからの起動であることを示します。
     */
    public static final int LAUNCHED_FROM_MAILER = 6; 

    public static final int LAUNCH_BROWSER = 1; 

    /**
     * Set only by the first constructor that runs; later instances never replace it.
     */
    static IApplication currentApp;

    static Object lock = new Object();

    static {
        // Force initialize, here,
        // due to class initialization order.
        new Display();
    }

    public IApplication() {
        synchronized (lock) {
            // The null check happens inside the lock, so if two instances are built at once only
            // one of them becomes current.
            if (currentApp == null) {
                currentApp = this;
            }
        }
    }

    public final String[] getArgs() {
        return getArgs0();
    }

    public String getParameter(String key) {
        // The native bytes are decoded with the platform default charset; if the lookup returns
        // null, null is returned instead of a string.
        byte[] value = getParameter0(key);
        if (value != null) {
            return new String(value);
        } else {
            return null;
        }
    }

    public native String getSourceURL();

    /**
     * Get launch type.
     * @return launch type.
     */
    public int getLaunchType() {
        // Reads the launch type held statically by Launcher, so every instance reports the same
        // value.
        return Launcher.launchType;
    }

    /**
     * 現在のアプリケーションを取得します。
     *
     * @return the current application
     */
    public static final IApplication getCurrentApp() {
        return currentApp;
    }

    public abstract void start();

    public void resume() {
    }

    public final void terminate() {
        exit(0);
    }

    public final void launch(int launchType, String[] args) {
        launch0(launchType, args);
    }

    static boolean isActive() {
        // Only ACTIVATED counts as active; DEACTIVATED and SLEEPING both return false.
        return getState() == ACTIVATED;
    }

    private static native int getState();
    static native void exit(int status);
    private static native String[] getArgs0();
    private static native byte[] getParameter0(String key);
    private static native void launch0(int launchType, String[] args);
}
