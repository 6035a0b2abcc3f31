package me.torrenor.mobilecg.net.client;

import me.torrenor.mobilecg.net.HttpsClient;

import org.androidannotations.annotations.EBean;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;

/**
 * Request factory of the REST clients: sends their requests through the app's HTTP client
 * (HttpsClient), one shared client for all of them.
 */
@EBean(scope = EBean.Scope.Singleton)
public class AppRequestFactory extends HttpComponentsClientHttpRequestFactory {

    public AppRequestFactory() {
        super(HttpsClient.getNewHttpClient());
    }
}
