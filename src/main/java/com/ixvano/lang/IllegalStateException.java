package com.ixvano.lang;

/**
 * IllegalStateExceptionクラスは、java.lang.IllegalStateExceptionクラスに準拠している。
 */

public class IllegalStateException extends RuntimeException {

    /**
     * This constructor makes IllegalStateException without detail message.
     */
    public IllegalStateException() {
    }

    /**
     * This constructor makes IllegalStateException with the detail message.
     * @param s The detail message.
     */
    public IllegalStateException(String s) {
        super(s);
    }
}
