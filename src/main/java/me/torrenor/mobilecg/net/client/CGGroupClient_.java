package me.torrenor.mobilecg.net.client;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.torrenor.mobilecg.net.protocol.BaseResult;
import me.torrenor.mobilecg.net.protocol.CreateGroupVideoResult;
import me.torrenor.mobilecg.net.protocol.VideoSceneResult;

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
public class CGGroupClient_
    implements CGGroupClient
{

    private RestTemplate restTemplate;
    private HashMap<String, String> availableCookies;
    private HashMap<String, String> availableHeaders;
    private HttpAuthentication authentication;
    private String rootUrl;
    private RestErrorHandler restErrorHandler;

    public CGGroupClient_(Context context)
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

    public CreateGroupVideoResult applyGroupVideoCall(String url, String groupId, String roomId, String attr, String relayServer, int needAudit)
    {
        CreateGroupVideoResult createGroupVideoResult;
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
            httpHeaders.set("x-group-region-code", availableHeaders.get("x-group-region-code"));
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            map.put("groupId", groupId);
            map.put("roomId", roomId);
            map.put("attr", attr);
            map.put("relayServer", relayServer);
            map.put("needAudit", needAudit);
            createGroupVideoResult = restTemplate.exchange(rootUrl.concat("{url}/api/mcu/call/apply?groupId={groupId}&roomId={roomId}&attr={attr}&relayServer={relayServer}&needAudit={needAudit}"), HttpMethod.POST, requestEntity, CreateGroupVideoResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            createGroupVideoResult = null;
        }
        return createGroupVideoResult;
    }

    public CreateGroupVideoResult getGroupVideoCallInfo(String url, String groupId)
    {
        CreateGroupVideoResult createGroupVideoResult;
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
            httpHeaders.set("x-group-region-code", availableHeaders.get("x-group-region-code"));
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            map.put("groupId", groupId);
            createGroupVideoResult = restTemplate.exchange(rootUrl.concat("{url}/api/mcu/call/info?groupId={groupId}"), HttpMethod.POST, requestEntity, CreateGroupVideoResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            createGroupVideoResult = null;
        }
        return createGroupVideoResult;
    }

    public CreateGroupVideoResult getGroupVideoCallInfo(String url, String groupId, String roomId)
    {
        CreateGroupVideoResult createGroupVideoResult;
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
            httpHeaders.set("x-group-region-code", availableHeaders.get("x-group-region-code"));
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            map.put("groupId", groupId);
            map.put("roomId", roomId);
            createGroupVideoResult = restTemplate.exchange(rootUrl.concat("{url}/api/mcu/call/info?groupId={groupId}&roomId={roomId}"), HttpMethod.POST, requestEntity, CreateGroupVideoResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            createGroupVideoResult = null;
        }
        return createGroupVideoResult;
    }

    public CreateGroupVideoResult changeContactRoleInGroupVideo(String url, String groupId, int role, String attr, int needAudit)
    {
        CreateGroupVideoResult createGroupVideoResult;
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
            httpHeaders.set("x-group-region-code", availableHeaders.get("x-group-region-code"));
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            map.put("groupId", groupId);
            map.put("role", role);
            map.put("attr", attr);
            map.put("needAudit", needAudit);
            createGroupVideoResult = restTemplate.exchange(rootUrl.concat("{url}/api/mcu/call/role/change?groupId={groupId}&role={role}&attr={attr}&needAudit={needAudit}"), HttpMethod.POST, requestEntity, CreateGroupVideoResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            createGroupVideoResult = null;
        }
        return createGroupVideoResult;
    }

    public BaseResult acceptJoinAsActorRequest(String url, String groupId, String from, int accept, String attr)
    {
        BaseResult baseResult;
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
            httpHeaders.set("x-group-region-code", availableHeaders.get("x-group-region-code"));
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            map.put("groupId", groupId);
            map.put("from", from);
            map.put("accept", accept);
            map.put("attr", attr);
            baseResult = restTemplate.exchange(rootUrl.concat("{url}/api/mcu/call/audit?groupId={groupId}&from={from}&accept={accept}&attr={attr}"), HttpMethod.POST, requestEntity, BaseResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            baseResult = null;
        }
        return baseResult;
    }

    public VideoSceneResult createVideoScene(String url, String roomId, int scene)
    {
        VideoSceneResult videoSceneResult;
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
            httpHeaders.set("x-room-region-code", availableHeaders.get("x-room-region-code"));
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            map.put("roomId", roomId);
            map.put("scene", scene);
            videoSceneResult = restTemplate.exchange(rootUrl.concat("{url}/api/mcu/call/scene/apply?room_id={roomId}&scene={scene}"), HttpMethod.POST, requestEntity, VideoSceneResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            videoSceneResult = null;
        }
        return videoSceneResult;
    }

    public VideoSceneResult createVideoScene(String url, String roomId, String groupId, int scene)
    {
        VideoSceneResult videoSceneResult;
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
            httpHeaders.set("x-room-region-code", availableHeaders.get("x-room-region-code"));
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            map.put("roomId", roomId);
            map.put("groupId", groupId);
            map.put("scene", scene);
            videoSceneResult = restTemplate.exchange(rootUrl.concat("{url}/api/mcu/call/scene/apply?room_id={roomId}&scene={scene}&group_id={groupId}"), HttpMethod.POST, requestEntity, VideoSceneResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            videoSceneResult = null;
        }
        return videoSceneResult;
    }

    public VideoSceneResult stopVideoScene(String url, String roomId, String sceneId)
    {
        VideoSceneResult videoSceneResult;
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
            httpHeaders.set("x-room-region-code", availableHeaders.get("x-room-region-code"));
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            map.put("roomId", roomId);
            map.put("sceneId", sceneId);
            videoSceneResult = restTemplate.exchange(rootUrl.concat("{url}/api/mcu/call/scene/finish?room_id={roomId}&scene_id={sceneId}"), HttpMethod.POST, requestEntity, VideoSceneResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            videoSceneResult = null;
        }
        return videoSceneResult;
    }

    public VideoSceneResult stopVideoScene(String url, String roomId, String groupId, String sceneId)
    {
        VideoSceneResult videoSceneResult;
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
            httpHeaders.set("x-room-region-code", availableHeaders.get("x-room-region-code"));
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            map.put("roomId", roomId);
            map.put("groupId", groupId);
            map.put("sceneId", sceneId);
            videoSceneResult = restTemplate.exchange(rootUrl.concat("{url}/api/mcu/call/scene/finish?room_id={roomId}&scene_id={sceneId}&group_id={groupId}"), HttpMethod.POST, requestEntity, VideoSceneResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            videoSceneResult = null;
        }
        return videoSceneResult;
    }

}
