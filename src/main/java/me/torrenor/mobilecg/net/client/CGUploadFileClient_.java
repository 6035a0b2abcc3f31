package me.torrenor.mobilecg.net.client;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.torrenor.mobilecg.constant.HttpUrls;
import me.torrenor.mobilecg.net.protocol.BlockUploadResult;
import me.torrenor.mobilecg.net.protocol.UploadFileResult;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

// REST client; each request copies the stored header values and expands "{url}" from the first argument
public class CGUploadFileClient_
    implements CGUploadFileClient
{

    private RestTemplate restTemplate;
    private HashMap<String, String> availableCookies;
    private HashMap<String, String> availableHeaders;
    private HttpAuthentication authentication;
    private String rootUrl;
    private RestErrorHandler restErrorHandler;

    public CGUploadFileClient_(Context context)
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

    public UploadFileResult uploadFile(String url, String uploadType, MultiValueMap<String, Object> values)
    {
        UploadFileResult uploadFileResult;
        HttpHeaders httpHeaders = new HttpHeaders();
        List<MediaType> list = Collections.singletonList(MediaType.parseMediaType("application/json"));
        httpHeaders.setAccept(list);
        try
        {
            httpHeaders.set("client-session", availableHeaders.get("client-session"));
            httpHeaders.set("client-version", availableHeaders.get("client-version"));
            httpHeaders.set("api-version", availableHeaders.get("api-version"));
            httpHeaders.set("Connection", availableHeaders.get("Connection"));
            httpHeaders.set("Region-Code", availableHeaders.get("Region-Code"));
            httpHeaders.set("Host", availableHeaders.get("Host"));
            httpHeaders.set("Accept-Encoding", availableHeaders.get("Accept-Encoding"));
            HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(values, httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            map.put("uploadType", uploadType);
            uploadFileResult = restTemplate.exchange(rootUrl.concat("{url}/api/file/upload?uploadType={uploadType}"), HttpMethod.POST, requestEntity, UploadFileResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            uploadFileResult = null;
        }
        return uploadFileResult;
    }

    public BlockUploadResult uploadBlockFile(String url, MultiValueMap<String, Object> values)
    {
        BlockUploadResult blockUploadResult;
        HttpHeaders httpHeaders = new HttpHeaders();
        List<MediaType> list = Collections.singletonList(MediaType.parseMediaType("application/json"));
        httpHeaders.setAccept(list);
        try
        {
            httpHeaders.set("client-session", availableHeaders.get("client-session"));
            httpHeaders.set("client-version", availableHeaders.get("client-version"));
            httpHeaders.set("api-version", availableHeaders.get("api-version"));
            httpHeaders.set("Connection", availableHeaders.get("Connection"));
            httpHeaders.set("Region-Code", availableHeaders.get("Region-Code"));
            httpHeaders.set("Host", availableHeaders.get("Host"));
            httpHeaders.set("Accept-Encoding", availableHeaders.get("Accept-Encoding"));
            httpHeaders.set("x-transaction-id", availableHeaders.get("x-transaction-id"));
            HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(values, httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            blockUploadResult = restTemplate.exchange(rootUrl.concat("{url}/api/file/multipart/upload"), HttpMethod.POST, requestEntity, BlockUploadResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            blockUploadResult = null;
        }
        return blockUploadResult;
    }

    /**
     * The address has no placeholders, so neither rootUrl nor a url argument applies. Only
     * Content-Type, Connection and Host are copied; the session headers are not sent.
     */
    public String uploadAvatarPhoto(MultiValueMap<String, Object> values)
    {
        String string;
        HttpHeaders httpHeaders = new HttpHeaders();
        List<MediaType> list = Collections.singletonList(MediaType.parseMediaType("application/json"));
        httpHeaders.setAccept(list);
        try
        {
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Connection", availableHeaders.get("Connection"));
            httpHeaders.set("Host", availableHeaders.get("Host"));
            HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(values, httpHeaders);
            string = restTemplate.exchange(HttpUrls.URL_UPLOOD_AVATAR_PHOTO, HttpMethod.POST, requestEntity, String.class).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            string = null;
        }
        return string;
    }

}
