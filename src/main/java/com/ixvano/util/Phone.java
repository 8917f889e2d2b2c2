package com.ixvano.util;

public class Phone {

    private static final int NONE = -1;
    private static final int TERMINAL = 0;
    private static final int USER = 1;

    public static final String TERMINAL_ID = "terminal-id";
    public static final String USER_ID = "user-id";

    /**
     * Places a voice call to the given phone number.
     * @param sTelNumber Phone number of the voice call recipient
     **/
    public static final native void call(String sTelNumber);

    /**
     * Returns property information of the terminal.
     * <BR>
     * Supports the property names "terminal-id" and "user-id".
     * @param aKeyName Desired property name
     * @return The property value, or null if the property name is not supported
     * @throws NullPointerException if <I>aKeyName</I> is null
     * @throws IllegalArgumentException if <I>aKeyName</I> is empty
     **/
    public static final String getProperty(String aKeyName)
    {
        int mode = NONE;

        if (aKeyName == null) {
            throw new NullPointerException();
        } else if (aKeyName.equals(TERMINAL_ID)) {
            mode = TERMINAL;
        } else if (aKeyName.equals(USER_ID)) {
            mode = USER;
        } else if (aKeyName.equals("")) {
            throw new IllegalArgumentException();
        }

        if (mode == NONE) {
            return null;
        } else {
        	return getProperty0(mode);
        }
	}

    private static native String getProperty0(int mode);
}
