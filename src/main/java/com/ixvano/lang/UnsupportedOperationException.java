package com.ixvano.lang;

/**
 * UnsupportedOperationExceptionクラスは、java.lang.UnsupportedOperationExceptionクラスに準拠している。
 */

public class UnsupportedOperationException extends RuntimeException {

    /**
     * This constructor makes UnsupportedOperationException without detail message.
     */
    public UnsupportedOperationException() {
    }

    /**
     * This constructor makes UnsupportedOperationException with the detail message.
     * @param s The detail message.
     */
    public UnsupportedOperationException(String s) {
        super(s);
    }
}
