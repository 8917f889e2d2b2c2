package com.ixvano.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * URLEncoderクラスは、URL文字列に含まれる改行や日本語文字などのエンコードを行う。<br>
 * すべてstaticメソッドで提供され、インスタンスの生成はできない。<br>
 */
public class URLEncoder {

    /**
     * Constractor. This prevent instance creating.
     */
    URLEncoder() {
    }

    /**
     * Returns a new String object from the specified string which is encoded properly.
     * @param s A source string.
     * @return URL encoded string.
     */
    public static String encode(String s) {
        StringBuffer   output  = new StringBuffer(s.length());
        ByteArrayOutputStream buffer  = new ByteArrayOutputStream(10);
        OutputStreamWriter writer  = new OutputStreamWriter(buffer);

        for (int i = 0; i < s.length(); i++) {
            int c = s.charAt(i);
            if (dontNeedEncoding(c)) {
                if (c == ' ') {
                    c = '+';
                }
                output.append((char)c);
            } else {
                // convert to external encoding before hex conversion
                try {
                    writer.write(c);
                    writer.flush();
                } catch (IOException e) {
                    buffer.reset();
                    continue;
                }
                byte[] ba = buffer.toByteArray();
                for (int j = 0; j < ba.length; j++) {
                    // Converting each byte in the buffer
                    output.append('%');
                    int ch = (ba[j] >> 4) & 0xf;
                    char cc;
                    if (ch < 10) {
                        cc = (char)('0' + ch);
                    } else {
                        cc = (char)('A' + ch - 10);
                    }
                    output.append(cc);
                    ch = ba[j] & 0x0f;
                    if (ch < 10) {
                        cc = (char)('0' + ch);
                    } else {
                        cc = (char)('A' + ch - 10);
                    }
                    output.append(cc);
                }
                buffer.reset();
            }
        }
        return output.toString();
    }

    /**
     * special char, conversion not needed.
     * @param c a character.
     * @return true: we don't need encoding; false otherwise.
     */
    static boolean dontNeedEncoding(int c) {
        if (((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z'))
         || ((c >= '0') && (c <= '9')) || (c == ' ') || (c == '-')  || (c == '_')
         || (c == '.') || (c == '*')) {
            return true;
         }

        return false;
    }
}
