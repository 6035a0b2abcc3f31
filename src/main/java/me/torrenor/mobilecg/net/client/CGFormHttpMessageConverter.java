package me.torrenor.mobilecg.net.client;

import org.springframework.http.converter.FormHttpMessageConverter;

import java.nio.charset.Charset;

/**
 * Writes form and multipart bodies in UTF-8, so names and messages in any language reach the
 * server intact.
 */
public class CGFormHttpMessageConverter extends FormHttpMessageConverter {
    public CGFormHttpMessageConverter() {
        super();
        setCharset(Charset.forName("UTF-8"));
    }
}
