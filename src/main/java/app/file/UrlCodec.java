/*
 * This is form-style encoding, so a space becomes "+" rather than "%20".
 */
package app.file;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Text for addresses: UTF-8 URL encoding.
 */
public final class UrlCodec {

    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this unencoded fallback isn't reached in practice.
            return text;
        }
    }

    private UrlCodec() {
    }
}
