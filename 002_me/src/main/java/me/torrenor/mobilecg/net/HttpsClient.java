package me.torrenor.mobilecg.net;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * Builds the HTTP client used for server calls and downloads, over http and https. It follows
 * the system's proxy and TLS settings and gives up on a connection or a read after the timeouts
 * below.
 */
public class HttpsClient {
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int SOCKET_TIMEOUT = 30 * 1000;

    /**
     * A new client on each call; null only if it cannot be built.
     */
    public static HttpClient getNewHttpClient() {
        try {
            RequestConfig config = RequestConfig.custom()
                    .setConnectTimeout(CONNECT_TIMEOUT)
                    .setConnectionRequestTimeout(CONNECT_TIMEOUT)
                    .setSocketTimeout(SOCKET_TIMEOUT)
                    .build();
            return HttpClientBuilder.create()
                    .useSystemProperties()
                    .setDefaultRequestConfig(config)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
