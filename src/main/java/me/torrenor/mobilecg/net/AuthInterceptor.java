package me.torrenor.mobilecg.net;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

import java.io.IOException;

/**
 * Adds basic authentication from AuthStore to a request when the store holds a user name; sends
 * the request unchanged otherwise.
 */
@EBean(scope = EBean.Scope.Singleton)
public class AuthInterceptor implements ClientHttpRequestInterceptor {

    @Bean
    AuthStore authStore;

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
            throws IOException {
        String username = authStore.getUsername();
        if (username != null) {
            HttpHeaders headers = request.getHeaders();
            HttpAuthentication auth = new HttpBasicAuthentication(username, authStore.getPassword());
            headers.setAuthorization(auth);
        }
        return execution.execute(request, body);
    }
}
