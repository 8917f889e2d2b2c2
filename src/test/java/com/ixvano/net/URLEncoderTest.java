/*
 * encode keeps letters, digits and -_.*, turns a space into +, and percent-escapes the UTF-8 bytes
 * of everything else.
 */
package com.ixvano.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class URLEncoderTest {
    @Test
    public void encodesAllButLettersDigitsAndSafeMarks() {
        assertEquals("aZ09-_.*+%26%2F%7E%C3%A9", URLEncoder.encode("aZ09-_.* &/~\u00e9"));
    }
}
