package me.torrenor.mobilecg.net.client;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.torrenor.mobilecg.net.protocol.CountryCodeResult;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

// REST client; each request copies the stored header values and expands "{url}" from the first argument
public class CGCountryCodeClient_
    implements CGCountryCodeClient
{

    private RestTemplate restTemplate;
    private HashMap<String, String> availableCookies;
    private HashMap<String, String> availableHeaders;
    private HttpAuthentication authentication;
    private String rootUrl;
    private RestErrorHandler restErrorHandler;

    public CGCountryCodeClient_(Context context)
    {
        restTemplate = new RestTemplate();
        availableCookies = new HashMap<String, String>();
        availableHeaders = new HashMap<String, String>();
        // As in CGBaseClient_, rootUrl stays empty: the url argument supplies scheme, host and any
        // base path.
        rootUrl = "";
        restTemplate.getMessageConverters().add(new CGByteArrayMessageConverter());
        restTemplate.getMessageConverters().add(new CGFormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new CGHttpMessageConverter());
        restTemplate.setRequestFactory(AppRequestFactory_.getInstance_(context));
    }

    public RestTemplate getRestTemplate()
    {
        return restTemplate;
    }

    public void setRestTemplate(RestTemplate restTemplate1)
    {
        restTemplate = restTemplate1;
    }

    public void setHttpBasicAuth(String username, String password)
    {
        authentication = new HttpBasicAuthentication(username, password);
    }

    public void setBearerAuth(final String token)
    {
        authentication = new HttpAuthentication() {
            public String getHeaderValue()
            {
                return (new StringBuilder("Bearer ")).append(token).toString();
            }
        };
    }

    public void setAuthentication(HttpAuthentication authentication1)
    {
        authentication = authentication1;
    }

    public String getCookie(String name)
    {
        return availableCookies.get(name);
    }

    public String getHeader(String name)
    {
        return availableHeaders.get(name);
    }

    public void setCookie(String name, String value)
    {
        availableCookies.put(name, value);
    }

    public void setHeader(String name, String value)
    {
        availableHeaders.put(name, value);
    }

    /**
     * With a handler set, every request reports failures to it and returns null; without one the
     * exception reaches the caller.
     */
    public void setRestErrorHandler(RestErrorHandler restErrorHandler1)
    {
        restErrorHandler = restErrorHandler1;
    }

    public CountryCodeResult get(String url)
    {
        CountryCodeResult countryCodeResult;
        HttpHeaders httpHeaders = new HttpHeaders();
        List<MediaType> list = Collections.singletonList(MediaType.parseMediaType("application/json"));
        httpHeaders.setAccept(list);
        try
        {
            httpHeaders.set("client-session", availableHeaders.get("client-session"));
            httpHeaders.set("client-version", availableHeaders.get("client-version"));
            httpHeaders.set("api-version", availableHeaders.get("api-version"));
            httpHeaders.set("Connection", availableHeaders.get("Connection"));
            httpHeaders.set("Host", availableHeaders.get("Host"));
            httpHeaders.set("Accept-Encoding", availableHeaders.get("Accept-Encoding"));
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            countryCodeResult = restTemplate.exchange(rootUrl.concat("{url}/api/user/country_code"), HttpMethod.GET, requestEntity, CountryCodeResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            countryCodeResult = null;
        }
        return countryCodeResult;
    }

}
