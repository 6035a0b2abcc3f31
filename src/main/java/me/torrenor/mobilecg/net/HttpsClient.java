package me.torrenor.mobilecg.net;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;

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
            // TLS sockets come from the platform's default factory: HttpClient's own
            // SSLConnectionSocketFactory can't load next to Android's copies of its verifiers.
            LayeredConnectionSocketFactory tls = new LayeredConnectionSocketFactory() {
                @Override
                public Socket createSocket(HttpContext context) throws IOException {
                    return HttpsURLConnection.getDefaultSSLSocketFactory().createSocket();
                }

                @Override
                public Socket connectSocket(int timeout, Socket socket, HttpHost host, InetSocketAddress remote,
                                            InetSocketAddress local, HttpContext context) throws IOException {
                    Socket plain = PlainConnectionSocketFactory.getSocketFactory()
                            .connectSocket(timeout, null, host, remote, local, context);
                    return createLayeredSocket(plain, host.getHostName(), remote.getPort(), context);
                }

                @Override
                public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
                        throws IOException {
                    return HttpsURLConnection.getDefaultSSLSocketFactory().createSocket(socket, target, port, true);
                }
            };
            return HttpClientBuilder.create()
                    .setConnectionManager(new PoolingHttpClientConnectionManager(
                            RegistryBuilder.<ConnectionSocketFactory>create()
                                    .register("http", PlainConnectionSocketFactory.getSocketFactory())
                                    .register("https", tls).build()))
                    .useSystemProperties()
                    .setDefaultRequestConfig(config)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
