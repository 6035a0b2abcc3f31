package me.torrenor.mobilecg;

import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.net.ProxySelector;

/**
 * Host side: Android's bundled Apache HttpClient plans its routes through the system proxy
 * settings (its DefaultHttpClient uses a ProxySelectorRoutePlanner), while the upstream library on
 * this JVM's class path ignores them. This gives the app's DefaultHttpClient the Android behaviour,
 * so its downloads reach the stand-in server that is the JVM's HTTP proxy, as the app's other
 * requests do.
 */
@Implements(AbstractHttpClient.class)
public class ShadowAbstractHttpClient {
    @RealObject
    private AbstractHttpClient realClient;

    @Implementation
    protected HttpRoutePlanner createHttpRoutePlanner() {
        return new ProxySelectorRoutePlanner(realClient.getConnectionManager().getSchemeRegistry(),
                ProxySelector.getDefault());
    }
}
