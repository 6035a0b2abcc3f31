package me.torrenor.mobilecg.net.client;

import org.springframework.http.MediaType;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;

import java.util.Collections;

/**
 * Reads and writes byte[] bodies of any content type, such as the statistics and system command
 * bodies the client posts.
 */
public class CGByteArrayMessageConverter extends ByteArrayHttpMessageConverter {
    public CGByteArrayMessageConverter() {
        super();
        setSupportedMediaTypes(Collections.singletonList(MediaType.ALL));
    }
}
