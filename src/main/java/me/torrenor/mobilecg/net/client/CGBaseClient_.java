/*
 * Turns each server endpoint into one blocking method on a Spring RestTemplate, driven by
 * per-instance state: the configured template, a header map filled through setHeader, and an
 * optional error handler. Each request method builds fresh headers with Accept fixed to JSON,
 * copies chosen stored values into them, wraps them with any body in an HttpEntity, expands a URI
 * template whose {url} variable supplies the base, and returns the converted body. Five calls use
 * fixed addresses instead of {url}. Headers and the handler must be set before the calls that rely
 * on them, because each method reads them only while it runs.
 */
package me.torrenor.mobilecg.net.client;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.torrenor.mobilecg.database.entity.DuduConversation;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.model.BeautySetup;
import me.torrenor.mobilecg.model.CommonResult;
import me.torrenor.mobilecg.model.CountryData;
import me.torrenor.mobilecg.model.DownloadEmojiHashCode;
import me.torrenor.mobilecg.model.FaceDecrationsResult;
import me.torrenor.mobilecg.model.FacesResult;
import me.torrenor.mobilecg.model.GameListResult;
import me.torrenor.mobilecg.net.ConfirmOrderResult;
import me.torrenor.mobilecg.net.client.me.torrenor.mobilecg.model.CommonResult_BeautySetup;
import me.torrenor.mobilecg.net.protocol.AddNewCommentResult;
import me.torrenor.mobilecg.net.protocol.AllFeedbackResult;
import me.torrenor.mobilecg.net.protocol.AvailableServerResult;
import me.torrenor.mobilecg.net.protocol.BaseResult;
import me.torrenor.mobilecg.net.protocol.BlockListResult;
import me.torrenor.mobilecg.net.protocol.CGExclusiveFunctionResult;
import me.torrenor.mobilecg.net.protocol.CommentNumberResult;
import me.torrenor.mobilecg.net.protocol.CommentsWithFeedbackResult;
import me.torrenor.mobilecg.net.protocol.ContactResult;
import me.torrenor.mobilecg.net.protocol.ContactsCharmResult;
import me.torrenor.mobilecg.net.protocol.ContactsRetrieveResult;
import me.torrenor.mobilecg.net.protocol.CostumeInfoResult;
import me.torrenor.mobilecg.net.protocol.CostumeResult;
import me.torrenor.mobilecg.net.protocol.CountryCodeResult;
import me.torrenor.mobilecg.net.protocol.DeviceTraversingResult;
import me.torrenor.mobilecg.net.protocol.ExpressionResult;
import me.torrenor.mobilecg.net.protocol.FaceTemplateResult;
import me.torrenor.mobilecg.net.protocol.FeedbackCommentsResult;
import me.torrenor.mobilecg.net.protocol.FeedbackOneResult;
import me.torrenor.mobilecg.net.protocol.FileExist;
import me.torrenor.mobilecg.net.protocol.FindContactsResult;
import me.torrenor.mobilecg.net.protocol.GamePlayerInfoResult;
import me.torrenor.mobilecg.net.protocol.GameRankListResult;
import me.torrenor.mobilecg.net.protocol.GroupResult;
import me.torrenor.mobilecg.net.protocol.InviteContactResult;
import me.torrenor.mobilecg.net.protocol.IsExistAccountResult;
import me.torrenor.mobilecg.net.protocol.IsHasFollowResult;
import me.torrenor.mobilecg.net.protocol.IsMobileNumberExistsResult;
import me.torrenor.mobilecg.net.protocol.LocationResult;
import me.torrenor.mobilecg.net.protocol.MediaLibConfig;
import me.torrenor.mobilecg.net.protocol.MessagesRetrieveResult;
import me.torrenor.mobilecg.net.protocol.OnlineNumResult;
import me.torrenor.mobilecg.net.protocol.PayOrderResult;
import me.torrenor.mobilecg.net.protocol.RadarDigitalResult;
import me.torrenor.mobilecg.net.protocol.RadarLocationResult;
import me.torrenor.mobilecg.net.protocol.RecommendContactsResult;
import me.torrenor.mobilecg.net.protocol.ShareContentResult;
import me.torrenor.mobilecg.net.protocol.UserRegisterResult;
import me.torrenor.mobilecg.net.protocol.VideoShareResult;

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
public class CGBaseClient_
    implements CGBaseClient
{

    /**
     * Holds the template that every request runs through. Each method reads this field when it
     * reaches its exchange call, so a replacement stored through setRestTemplate applies to every
     * request begun after that point, and the constructor's converters and factory go with the old
     * object.
     */
    private RestTemplate restTemplate;
    /**
     * Read by getCookie and written by setCookie. Keys match by exact, case-sensitive name, so
     * "Id" and "id" are two separate entries.
     */
    private HashMap<String, String> availableCookies;
    /**
     * Source of the per-request header values. Request methods read it with fixed, case-sensitive
     * keys such as "client-session" and "Region-Code", so a value stored under "Client-Session" is
     * never picked up. Most methods copy seven names. The four asset reads copy only
     * "Content-Encoding", and uploadStatistics copies "Content-Encoding" in place of
     * "Accept-Encoding".
     */
    private HashMap<String, String> availableHeaders;
    /**
     * Starts as null and then holds whichever object the last of setHttpBasicAuth, setBearerAuth
     * or setAuthentication stored.
     */
    private HttpAuthentication authentication;
    /**
     * Only the templated requests prepend this value. The five fixed-address calls pass their
     * address string to exchange directly, so rootUrl has no effect on them.
     */
    private String rootUrl;
    /**
     * Starts null, which selects the rethrow branch in every catch block. Each method reads this
     * field inside its catch, so one setRestErrorHandler call switches the failure behaviour of
     * all methods at once, including requests already in flight that fail afterwards.
     */
    private RestErrorHandler restErrorHandler;

    /**
     * Each construction makes its own RestTemplate and its own maps, so two instances share no
     * headers, cookies, authentication or error handler.
     */
    public CGBaseClient_(Context context)
    {
        restTemplate = new RestTemplate();
        availableCookies = new HashMap<String, String>();
        availableHeaders = new HashMap<String, String>();
        // No code in this class assigns rootUrl again. Every rootUrl.concat(template) therefore
        // returns the template unchanged, and the url argument alone must supply scheme, host and
        // any base path. With url set to B, the logout template expands to B followed by
        // /api/user/logout.
        rootUrl = "";
        // RestTemplate tries its converters in list order and uses the first one that can handle
        // the type. These three are appended after the converters its constructor registered, so
        // they are reached only for types none of those accept. Putting one ahead of the defaults
        // would mean inserting it at the front of the list.
        restTemplate.getMessageConverters().add(new CGByteArrayMessageConverter());
        // These three are tried in the order they are added, so for a type that both accept, this
        // form converter is reached before CGHttpMessageConverter.
        restTemplate.getMessageConverters().add(new CGFormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new CGHttpMessageConverter());
        // This replaces the request factory the RestTemplate started with. Context is used only
        // for this lookup. Both this factory and the three converters above belong to this
        // instance only.
        restTemplate.setRequestFactory(AppRequestFactory_.getInstance_(context));
    }

    /**
     * This returns the live instance, not a copy. Converter or factory changes made through it
     * apply to every later call on this client.
     */
    public RestTemplate getRestTemplate()
    {
        return restTemplate;
    }

    /**
     * The replacement is used exactly as given. It does not receive the three converters or the
     * request factory the constructor installed, so every later call runs with whatever the new
     * template carries.
     */
    public void setRestTemplate(RestTemplate restTemplate1)
    {
        restTemplate = restTemplate1;
    }

    /**
     * Basic, bearer and explicit authentication all write the same field, so whichever setter ran
     * last replaces the others.
     */
    public void setHttpBasicAuth(String username, String password)
    {
        // The credentials are captured in a new object now, so calling this again with other
        // values replaces the stored authentication rather than updating it.
        authentication = new HttpBasicAuthentication(username, password);
    }

    /**
     * The token is captured by the anonymous class below, and no method changes it later, so a new
     * token requires another call to this method or to another setter.
     */
    public void setBearerAuth(final String token)
    {
        // The header value is rebuilt on each getHeaderValue call from the captured token. Token
        // "abc" gives "Bearer abc". A null token gives "Bearer null", because StringBuilder
        // appends the text "null".
        authentication = new HttpAuthentication() {
            public String getHeaderValue()
            {
                return (new StringBuilder("Bearer ")).append(token).toString();
            }
        };
    }

    public void setAuthentication(HttpAuthentication authentication1)
    {
        // Accepts null, which leaves no authentication stored, the same state as a newly built
        // client.
        authentication = authentication1;
    }

    public String getCookie(String name)
    {
        // Returns null both for a name never set and for a name set to null, because HashMap.get
        // cannot tell those two cases apart.
        return availableCookies.get(name);
    }

    public String getHeader(String name)
    {
        // Reads the same map the request methods copy from, so it shows exactly the value the next
        // request will copy under that name, or null if none is stored.
        return availableHeaders.get(name);
    }

    public void setCookie(String name, String value)
    {
        // put replaces any earlier value under the same name. The previous value it returns is
        // ignored here, and HashMap also accepts a null name as a key.
        availableCookies.put(name, value);
    }

    /**
     * Requests read availableHeaders when they are built, so a value stored here affects only
     * calls started afterwards. Storing null under a name looks the same to the copies below as
     * never storing it, since get returns null either way.
     */
    public void setHeader(String name, String value)
    {
        availableHeaders.put(name, value);
    }

    /**
     * With a handler set, every request reports failures to it and returns null; cancelBlockUpload
     * returns normally instead. Setting null again restores rethrowing. If the handler itself
     * throws, that exception reaches the caller.
     */
    public void setRestErrorHandler(RestErrorHandler restErrorHandler1)
    {
        restErrorHandler = restErrorHandler1;
    }

    /**
     * This is a GET: the caller's url supplies the base, and lat and lon go in the query string.
     * It returns null after a handled failure. Its counterparts are keepRadarLocationAlive, which
     * posts coordinates, and exitRadarLocation, which posts none.
     */
    public RadarLocationResult enterRadarLocation(String url, double lat, double lon)
    {
        // Assigned once on each path: by the converted body on success, or null in the
        // handled-failure branch. The single return at the end therefore serves both outcomes, and
        // every request method below uses the same shape.
        RadarLocationResult radarLocationResult;
        // A new HttpHeaders object is made on each call, so headers from one request never carry
        // over into the next one, even when calls run in sequence on the same client.
        HttpHeaders httpHeaders = new HttpHeaders();
        // Accept is fixed to JSON for every call. It is set outside the stored headers, so
        // setHeader cannot change it. This holds even for getSettingConfig, which reads its body
        // as a String.
        List<MediaType> list = Collections.singletonList(MediaType.parseMediaType("application/json"));
        // setAccept replaces any earlier Accept value, so the fixed JSON entry is the only Accept
        // value in these headers. The media type is parsed afresh on each call.
        httpHeaders.setAccept(list);
        // The header copying sits inside the try, but HashMap.get and HttpHeaders.set raise no
        // NestedRuntimeException, so in practice only the exchange call can reach the handler.
        try
        {
            // The stored values are copied afresh on every call. A name never passed to setHeader
            // is read as null here.
            httpHeaders.set("client-session", availableHeaders.get("client-session"));
            httpHeaders.set("client-version", availableHeaders.get("client-version"));
            httpHeaders.set("api-version", availableHeaders.get("api-version"));
            httpHeaders.set("Connection", availableHeaders.get("Connection"));
            httpHeaders.set("Region-Code", availableHeaders.get("Region-Code"));
            // Host is taken from the stored map like the other values, with no link to the host
            // named in the url argument. The two can therefore differ if setHeader stored
            // something else.
            httpHeaders.set("Host", availableHeaders.get("Host"));
            httpHeaders.set("Accept-Encoding", availableHeaders.get("Accept-Encoding"));
            // This entity carries only headers, so the request has no body. Every value must
            // travel in the URL.
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            // A fresh variable map is built per call. RestTemplate resolves every {name} in the
            // template from it, and entries whose names do not appear in the template are simply
            // not used.
            HashMap<String, Object> map = new HashMap<String, Object>();
            // The order of the put calls is irrelevant, because placeholders are resolved by key.
            // Each key must spell its placeholder exactly, as "lat" does for {lat}. A placeholder
            // with no key fails expansion with an IllegalArgumentException, which the catch below
            // does not intercept.
            map.put("lon", lon);
            map.put("url", url);
            map.put("lat", lat);
            // Boxed doubles expand through their text form. 31.5 becomes "31.5", but a nonzero
            // value under 0.001 in magnitude switches to exponent form, so 0.0001 is sent as
            // "1.0E-4". The leading {url} takes the whole base from the first argument.
            radarLocationResult = restTemplate.exchange(rootUrl.concat("{url}/api/user/neighbour?lat={lat}&lon={lon}"), HttpMethod.GET, requestEntity, RadarLocationResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            // Only NestedRuntimeException is caught. RestClientException and its subclasses extend
            // it, and these cover error status codes, I/O failures and unreadable bodies. Other
            // runtime exceptions skip the handler and reach the caller directly, for example an
            // IllegalArgumentException from a template placeholder with no matching map key.
            // Without a handler the caught exception is rethrown unchanged.
            if (restErrorHandler == null)
            {
                throw e;
            }
            // The handler sees the exception before this method picks null, so it can log or
            // react, but it cannot change what the method returns.
            restErrorHandler.onRestClientExceptionThrown(e);
            // With a handler set, a failure comes back as null. getBody() also returns null when
            // the response had no body, so a null return cannot tell those two cases apart.
            // Callers must check for null whenever a handler is installed.
            radarLocationResult = null;
        }
        return radarLocationResult;
    }

    /**
     * Logout is sent as GET with no body. Apart from the copied headers, the only input is the url
     * base.
     */
    public BaseResult logout(String url)
    {
        BaseResult baseResult;
        HttpHeaders httpHeaders = new HttpHeaders();
        List<MediaType> list = Collections.singletonList(MediaType.parseMediaType("application/json"));
        httpHeaders.setAccept(list);
        try
        {
            // client-session is the only session-shaped value this request carries. If setHeader
            // has not stored it, the copied value is null.
            httpHeaders.set("client-session", availableHeaders.get("client-session"));
            httpHeaders.set("client-version", availableHeaders.get("client-version"));
            httpHeaders.set("api-version", availableHeaders.get("api-version"));
            httpHeaders.set("Connection", availableHeaders.get("Connection"));
            httpHeaders.set("Region-Code", availableHeaders.get("Region-Code"));
            httpHeaders.set("Host", availableHeaders.get("Host"));
            httpHeaders.set("Accept-Encoding", availableHeaders.get("Accept-Encoding"));
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the template expands to B/api/user/logout. A trailing slash in B gives
            // B//api/user/logout, because the base and the path are joined as plain text and
            // nothing trims the slash.
            baseResult = restTemplate.exchange(rootUrl.concat("{url}/api/user/logout"), HttpMethod.GET, requestEntity, BaseResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            // Under a handler a failed logout still returns, and the stored client-session stays
            // as it was, because no method in this class removes entries from availableHeaders.
            baseResult = null;
        }
        return baseResult;
    }

    /**
     * This reads from a fixed address with no placeholders, so neither rootUrl nor a url argument
     * applies. Only Content-Encoding is copied; the session headers are not sent. The result is an
     * array, and it is null after a handled failure or an empty body.
     */
    public CountryData[] getCountryDatasUpdate()
    {
        CountryData acountrydata[];
        HttpHeaders httpHeaders = new HttpHeaders();
        List<MediaType> list = Collections.singletonList(MediaType.parseMediaType("application/json"));
        httpHeaders.setAccept(list);
        try
        {
            // The stored Content-Encoding value is shared with uploadStatistics and the other
            // asset reads, so a single setHeader call changes what all of them copy.
            httpHeaders.set("Content-Encoding", availableHeaders.get("Content-Encoding"));
            // No variable map is built, because this address contains no placeholders to fill.
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            // CountryData[].class asks for an array at the top level of the body. A body that
            // cannot convert to it raises HttpMessageNotReadableException, a
            // NestedRuntimeException, and so takes the same handler path as a network failure.
            acountrydata = restTemplate.exchange("http://assets.example/json/countries.json", HttpMethod.GET, requestEntity, CountryData[].class).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            acountrydata = null;
        }
        return acountrydata;
    }

    /**
     * Names are shortened in the query: cpuCount goes out as num, cpuFreq as hz, manufacture as
     * manu. model and brand keep their names. The ints expand in decimal, so 8 cores at 1800 give
     * num=8&hz=1800. The result is a boxed Integer that is null after a handled failure or an
     * empty body, so a caller that unboxes it must check first.
     */
    public Integer getCpuCapacity(String url, int cpuCount, int cpuFreq, String manufacture, String model, String brand)
    {
        // Boxed rather than int, so that the handled-failure branch can assign null.
        Integer integer;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("manufacture", manufacture);
            // cpuFreq autoboxes to Integer. A negative value expands with its minus sign, because
            // no range check is made here.
            map.put("cpuFreq", cpuFreq);
            map.put("model", model);
            map.put("brand", brand);
            map.put("url", url);
            map.put("cpuCount", cpuCount);
            // Example: url "B", cpuCount 4, cpuFreq 2000, manufacture "m1", model "x2" and brand
            // "b3" give B/api/cpu?num=4&hz=2000&manu=m1&model=x2&brand=b3.
            integer = restTemplate.exchange(rootUrl.concat("{url}/api/cpu?num={cpuCount}&hz={cpuFreq}&manu={manufacture}&model={model}&brand={brand}"), HttpMethod.GET, requestEntity, Integer.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            integer = null;
        }
        return integer;
    }

    /**
     * This GET carries no query values; everything except the url base comes from the copied
     * headers.
     */
    public AvailableServerResult queryAvailableServer(String url)
    {
        AvailableServerResult availableServerResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the GET goes to B/api/server/addr. Nothing here stores or caches the
            // result, so every call makes a new request.
            availableServerResult = restTemplate.exchange(rootUrl.concat("{url}/api/server/addr"), HttpMethod.GET, requestEntity, AvailableServerResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            availableServerResult = null;
        }
        return availableServerResult;
    }

    /**
     * The body is read as a String, so the raw response text is returned with no model mapping.
     * brand, model and subVersion go out under their own names.
     */
    public String getSettingConfig(String url, String brand, String model, String subVersion)
    {
        // Declared as String rather than as a model type, so the response text reaches the caller
        // unparsed, whatever format it is in.
        String s;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("model", model);
            map.put("brand", brand);
            map.put("subVersion", subVersion);
            map.put("url", url);
            // Example: url "B", brand "b", model "m" and subVersion "s" give
            // B/api/attach/client/setting?brand=b&model=m&subVersion=s.
            s = restTemplate.exchange(rootUrl.concat("{url}/api/attach/client/setting?brand={brand}&model={model}&subVersion={subVersion}"), HttpMethod.GET, requestEntity, String.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            // Callers that parse the string must check for null first. A handled failure and a
            // missing response body both produce null here, not an empty string.
            s = null;
        }
        return s;
    }

    /**
     * timestamp is a long and expands in decimal digits, so 42 is sent as timestamp=42. source is
     * sent exactly as given.
     */
    public RecommendContactsResult getRecommendContacts(String url, long timestamp, String source)
    {
        RecommendContactsResult recommendContactsResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("source", source);
            map.put("url", url);
            map.put("timestamp", timestamp);
            // Same result type as getDuduContactsFromOtherApp, so callers can handle both
            // responses the same way. The two differ only in path and query.
            recommendContactsResult = restTemplate.exchange(rootUrl.concat("{url}/api/friend/recommend?timestamp={timestamp}&source={source}"), HttpMethod.GET, requestEntity, RecommendContactsResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            recommendContactsResult = null;
        }
        return recommendContactsResult;
    }

    /**
     * Fixed address with no placeholders; only Content-Encoding is copied and no session headers
     * are sent. It returns the same FacesResult type as getFacesFromLibrary, but from a different
     * file.
     */
    public FacesResult getFaceTemplateDatas()
    {
        FacesResult facesResult;
        HttpHeaders httpHeaders = new HttpHeaders();
        List<MediaType> list = Collections.singletonList(MediaType.parseMediaType("application/json"));
        httpHeaders.setAccept(list);
        try
        {
            // No client-session or other session header is copied, so these asset reads do not
            // depend on login state stored through setHeader.
            httpHeaders.set("Content-Encoding", availableHeaders.get("Content-Encoding"));
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            // Any failure here, including a body that does not convert to FacesResult, follows the
            // same handler rule as the templated calls.
            facesResult = restTemplate.exchange("http://assets.example/avatar/sources/TemplateList.json", HttpMethod.GET, requestEntity, FacesResult.class).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            facesResult = null;
        }
        return facesResult;
    }

    /**
     * The query order does not follow the parameter order. front comes first in the query but last
     * in the signature. Several camelCase names become snake_case keys: audioUrl→audio_url,
     * coverUrl→cover_url, videoUrl→video_url, jumpId→jump_id, msgId→msg_id,
     * toUserName→to_user_name. All twelve values are Strings, so swapping two positional arguments
     * compiles and sends each value under the wrong key without any error here.
     */
    public VideoShareResult getVideoShareUrl(String url, String coverUrl, String audioUrl, String videoUrl, String desc, String jumpId, String duration, String format, String owner, String msgId, String type, String toUserName, 
            String front)
    {
        VideoShareResult videoShareResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("owner", owner);
            map.put("format", format);
            map.put("msgId", msgId);
            map.put("jumpId", jumpId);
            map.put("type", type);
            map.put("url", url);
            // coverUrl, audioUrl and videoUrl are themselves addresses that go into the query. No
            // escaping is added in this method, so characters such as & or ? inside them depend on
            // RestTemplate's expansion alone.
            map.put("coverUrl", coverUrl);
            map.put("duration", duration);
            map.put("audioUrl", audioUrl);
            map.put("videoUrl", videoUrl);
            map.put("toUserName", toUserName);
            map.put("front", front);
            map.put("desc", desc);
            // With url "B", front "f" and audioUrl "a", the expanded URL begins
            // B/api/share/video?front=f&audio_url=a and continues through the remaining keys in
            // template order. Each of the twelve placeholders needs its key in the map above.
            videoShareResult = restTemplate.exchange(rootUrl.concat("{url}/api/share/video?front={front}&audio_url={audioUrl}&cover_url={coverUrl}&video_url={videoUrl}&desc={desc}&jump_id={jumpId}&duration={duration}&format={format}&owner={owner}&msg_id={msgId}&type={type}&to_user_name={toUserName}"), HttpMethod.GET, requestEntity, VideoShareResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            videoShareResult = null;
        }
        return videoShareResult;
    }

    /**
     * range=all is fixed in the template; only mobile varies. The number is sent exactly as given,
     * with no country code added here.
     */
    public FindContactsResult getContactByMobile(String url, String mobile)
    {
        FindContactsResult findContactsResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("mobile", mobile);
            map.put("url", url);
            // Example: url "B" and mobile "123" give B/api/user/mobile?mobile=123&range=all.
            findContactsResult = restTemplate.exchange(rootUrl.concat("{url}/api/user/mobile?mobile={mobile}&range=all"), HttpMethod.GET, requestEntity, FindContactsResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            findContactsResult = null;
        }
        return findContactsResult;
    }

    /**
     * md5 is sent as given. No hashing happens in this method, so the caller must pass the digest
     * itself.
     */
    public FileExist getImageUploaded(String url, String md5)
    {
        FileExist fileExist;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            map.put("md5", md5);
            // With url "B" and md5 "abc" the GET goes to B/api/file/exist?md5=abc. No other file
            // property is sent, so the digest is the only thing identifying the file.
            fileExist = restTemplate.exchange(rootUrl.concat("{url}/api/file/exist?md5={md5}"), HttpMethod.GET, requestEntity, FileExist.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            fileExist = null;
        }
        return fileExist;
    }

    /**
     * id fills a path segment after /jump/costume/, not a query value. getMyCostumes uses the same
     * prefix without the segment.
     */
    public CostumeInfoResult getCostumeDownloadUrl(String url, String id)
    {
        CostumeInfoResult costumeInfoResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("id", id);
            map.put("url", url);
            // With url "B" and id "7" the path is B/jump/costume/7. An empty id gives
            // B/jump/costume/, which differs from the getMyCostumes path only by its trailing
            // slash.
            costumeInfoResult = restTemplate.exchange(rootUrl.concat("{url}/jump/costume/{id}"), HttpMethod.GET, requestEntity, CostumeInfoResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            costumeInfoResult = null;
        }
        return costumeInfoResult;
    }

    /**
     * account is sent as the single query value. A null result means a handled failure or an empty
     * body, not that the account is absent.
     */
    public IsExistAccountResult isExistAccountId(String url, String account)
    {
        IsExistAccountResult isExistAccountResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            map.put("account", account);
            // Example: url "B" and account "a1" give B/api/user/account_exist?account=a1.
            isExistAccountResult = restTemplate.exchange(rootUrl.concat("{url}/api/user/account_exist?account={account}"), HttpMethod.GET, requestEntity, IsExistAccountResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            isExistAccountResult = null;
        }
        return isExistAccountResult;
    }

    /**
     * This GET has no query values; only the url base and the copied headers vary.
     */
    public GameListResult getGameList(String url)
    {
        GameListResult gameListResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the GET goes to B/api/game/list. getGameInfo and getGameRankResult use
            // the same /api/game prefix under the same base.
            gameListResult = restTemplate.exchange(rootUrl.concat("{url}/api/game/list"), HttpMethod.GET, requestEntity, GameListResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            gameListResult = null;
        }
        return gameListResult;
    }

    /**
     * The rank list is read from /api/game/board; it is a separate endpoint from /api/user/board
     * used by getContactsCharm.
     */
    public GameRankListResult getGameRankResult(String url)
    {
        GameRankListResult gameRankListResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            gameRankListResult = restTemplate.exchange(rootUrl.concat("{url}/api/game/board"), HttpMethod.GET, requestEntity, GameRankListResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            gameRankListResult = null;
        }
        return gameRankListResult;
    }

    /**
     * senderUid goes out under the key sender. type is an int and expands in decimal. The result
     * is an array, null after a handled failure or an empty body.
     */
    public DuduMessage[] getDetailMessage(String url, String senderUid, int type)
    {
        // A zero-length array and null are separate outcomes. null comes only from a handled
        // failure or a missing body.
        DuduMessage adudumessage[];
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("senderUid", senderUid);
            // type autoboxes to Integer, so 0 expands as "0" rather than being left out, and the
            // query always carries both sender and type.
            map.put("type", type);
            map.put("url", url);
            // Example: url "B", senderUid "u9" and type 2 give
            // B/api/user/message/detail?sender=u9&type=2.
            adudumessage = restTemplate.exchange(rootUrl.concat("{url}/api/user/message/detail?sender={senderUid}&type={type}"), HttpMethod.GET, requestEntity, DuduMessage[].class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            adudumessage = null;
        }
        return adudumessage;
    }

    /**
     * Four caller values fill the query of /api/user/invitation: type, receiver, source and lang,
     * all sent exactly as given.
     */
    public ShareContentResult getShareContent(String url, String receiver, String type, String source, String lang)
    {
        ShareContentResult shareContentResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("receiver", receiver);
            map.put("source", source);
            map.put("type", type);
            map.put("lang", lang);
            map.put("url", url);
            // Example: url "B", receiver "r", type "t", source "s" and lang "en" give
            // B/api/user/invitation?type=t&receiver=r&source=s&lang=en. The query puts type first,
            // although the signature lists receiver first.
            shareContentResult = restTemplate.exchange(rootUrl.concat("{url}/api/user/invitation?type={type}&receiver={receiver}&source={source}&lang={lang}"), HttpMethod.GET, requestEntity, ShareContentResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            shareContentResult = null;
        }
        return shareContentResult;
    }

    /**
     * gameId goes out under the key id and expands in decimal, so 7 is sent as id=7.
     */
    public GameInfoResult getGameInfo(String url, int gameId)
    {
        GameInfoResult gameInfoResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("gameId", gameId);
            map.put("url", url);
            // GameInfoResult is imported from the database entity package, not the protocol
            // package, so changes to that entity's fields also change what this response can map
            // into.
            gameInfoResult = restTemplate.exchange(rootUrl.concat("{url}/api/game/info?id={gameId}"), HttpMethod.GET, requestEntity, GameInfoResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            gameInfoResult = null;
        }
        return gameInfoResult;
    }

    /**
     * The names differ between parameters and query keys. type is sent as source, token as
     * access_token, and userId as other_app_user_id. The token therefore appears in the request
     * URL, not in a header. page is an int and expands in decimal, so page 2 is sent as page=2.
     */
    public RecommendContactsResult getDuduContactsFromOtherApp(String url, int page, int type, String token, String userId)
    {
        RecommendContactsResult recommendContactsResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("page", page);
            // type is an int here but is sent under the source key, while getRecommendContacts
            // sends source as a String. Either way it arrives as text in the query.
            map.put("type", type);
            map.put("userId", userId);
            map.put("url", url);
            map.put("token", token);
            // Example: url "B", page 2, type 1, token "t" and userId "u" give
            // B/api/friend/recommend/otherApp?page=2&source=1&access_token=t&other_app_user_id=u.
            recommendContactsResult = restTemplate.exchange(rootUrl.concat("{url}/api/friend/recommend/otherApp?page={page}&source={type}&access_token={token}&other_app_user_id={userId}"), HttpMethod.GET, requestEntity, RecommendContactsResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            recommendContactsResult = null;
        }
        return recommendContactsResult;
    }

    /**
     * mobile and countrycode are sent as two separate values. Nothing here combines or normalises
     * them.
     */
    public IsMobileNumberExistsResult isMobileNumberExists(String url, String mobile, String countrycode)
    {
        IsMobileNumberExistsResult isMobileNumberExistsResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("countrycode", countrycode);
            map.put("mobile", mobile);
            map.put("url", url);
            // Example: url "B", mobile "123" and countrycode "9" give
            // B/api/user/exist?mobile=123&countrycode=9. getContactByMobile sends no country code
            // at all.
            isMobileNumberExistsResult = restTemplate.exchange(rootUrl.concat("{url}/api/user/exist?mobile={mobile}&countrycode={countrycode}"), HttpMethod.GET, requestEntity, IsMobileNumberExistsResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            isMobileNumberExistsResult = null;
        }
        return isMobileNumberExistsResult;
    }

    /**
     * id and locale are sent as given; locale is not derived from the device here.
     */
    public DeviceTraversingResult getDeviceTraversing(String url, String id, String locale)
    {
        DeviceTraversingResult deviceTraversingResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("id", id);
            map.put("locale", locale);
            map.put("url", url);
            // Example: url "B", id "d1" and locale "en_US" give
            // B/api/traversing/device?id=d1&locale=en_US.
            deviceTraversingResult = restTemplate.exchange(rootUrl.concat("{url}/api/traversing/device?id={id}&locale={locale}"), HttpMethod.GET, requestEntity, DeviceTraversingResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            deviceTraversingResult = null;
        }
        return deviceTraversingResult;
    }

    /**
     * This GET carries no query values; the copied headers alone vary it per session.
     */
    public ExpressionResult getExpressionList(String url)
    {
        ExpressionResult expressionResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the GET goes to B/api/user/expression_list. Unlike getFaceTemplates, no
            // gender or other selector is sent.
            expressionResult = restTemplate.exchange(rootUrl.concat("{url}/api/user/expression_list"), HttpMethod.GET, requestEntity, ExpressionResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            expressionResult = null;
        }
        return expressionResult;
    }

    /**
     * Same /jump/costume prefix as getCostumeDownloadUrl, but with no id segment.
     */
    public CostumeResult getMyCostumes(String url)
    {
        CostumeResult costumeResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // The reply is read as CostumeResult, a different type from the CostumeInfoResult of
            // getCostumeDownloadUrl, although the two paths differ only by the id segment.
            costumeResult = restTemplate.exchange(rootUrl.concat("{url}/jump/costume"), HttpMethod.GET, requestEntity, CostumeResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            costumeResult = null;
        }
        return costumeResult;
    }

    /**
     * lastMessageId goes out as last_message_id and length as length. length is an int in decimal,
     * so 20 is sent as length=20.
     */
    public MessagesRetrieveResult retriveOfflineMessage(String url, String lastMessageId, int length)
    {
        MessagesRetrieveResult messagesRetrieveResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            // length autoboxes to Integer. Zero or negative values are sent as given, because
            // nothing here checks the range.
            map.put("length", length);
            map.put("lastMessageId", lastMessageId);
            map.put("url", url);
            // Example: url "B", lastMessageId "m5" and length 50 give
            // B/api/user/message/msg_snap?last_message_id=m5&length=50.
            messagesRetrieveResult = restTemplate.exchange(rootUrl.concat("{url}/api/user/message/msg_snap?last_message_id={lastMessageId}&length={length}"), HttpMethod.GET, requestEntity, MessagesRetrieveResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            messagesRetrieveResult = null;
        }
        return messagesRetrieveResult;
    }

    /**
     * Fixed address with no placeholders; only Content-Encoding is copied and no session headers
     * are sent.
     */
    public FaceDecrationsResult getFaceDecrations()
    {
        FaceDecrationsResult faceDecrationsResult;
        HttpHeaders httpHeaders = new HttpHeaders();
        List<MediaType> list = Collections.singletonList(MediaType.parseMediaType("application/json"));
        httpHeaders.setAccept(list);
        try
        {
            httpHeaders.set("Content-Encoding", availableHeaders.get("Content-Encoding"));
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            faceDecrationsResult = restTemplate.exchange("http://assets.example/avatar/sources/DecorationList.json", HttpMethod.GET, requestEntity, FaceDecrationsResult.class).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            // A null here can come from a handled failure or from a missing body. Callers that
            // show a decoration list need one empty-state path for both.
            faceDecrationsResult = null;
        }
        return faceDecrationsResult;
    }

    /**
     * The result is an array of conversations, null after a handled failure or an empty body.
     */
    public DuduConversation[] retriveMessage(String url)
    {
        DuduConversation aduduconversation[];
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // DuduConversation[].class expects an array at the top level. With url "B" the GET
            // goes to B/api/user/message, the parent path of getDetailMessage's /detail and
            // retriveOfflineMessage's /msg_snap.
            aduduconversation = restTemplate.exchange(rootUrl.concat("{url}/api/user/message"), HttpMethod.GET, requestEntity, DuduConversation[].class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            aduduconversation = null;
        }
        return aduduconversation;
    }

    /**
     * appId goes out as app_id. The path /api/user/board is distinct from /api/game/board.
     */
    public ContactsCharmResult getContactsCharm(String url, String appId)
    {
        ContactsCharmResult contactsCharmResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("appId", appId);
            map.put("url", url);
            // Example: url "B" and appId "g1" give B/api/user/board?app_id=g1.
            contactsCharmResult = restTemplate.exchange(rootUrl.concat("{url}/api/user/board?app_id={appId}"), HttpMethod.GET, requestEntity, ContactsCharmResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            contactsCharmResult = null;
        }
        return contactsCharmResult;
    }

    /**
     * device, model and vendor go out under their own names and are sent exactly as given.
     */
    public MediaLibConfig getMediaLibConfig(String url, String device, String model, String vendor)
    {
        MediaLibConfig mediaLibConfig;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("vendor", vendor);
            map.put("model", model);
            map.put("device", device);
            map.put("url", url);
            // Example: url "B", device "d", model "m" and vendor "v" give
            // B/api/attach/model/setting?device=d&model=m&vendor=v. getSettingConfig uses the
            // sibling path /api/attach/client/setting.
            mediaLibConfig = restTemplate.exchange(rootUrl.concat("{url}/api/attach/model/setting?device={device}&model={model}&vendor={vendor}"), HttpMethod.GET, requestEntity, MediaLibConfig.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            mediaLibConfig = null;
        }
        return mediaLibConfig;
    }

    /**
     * key=exclusiveList is fixed in the template. model goes out as device_model and cgVersion as
     * cg_version.
     */
    public CGExclusiveFunctionResult getExclusiveFunctionList(String url, String model, String cgVersion)
    {
        CGExclusiveFunctionResult cGExclusiveFunctionResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("cgVersion", cgVersion);
            map.put("model", model);
            map.put("url", url);
            // Example: url "B", model "m" and cgVersion "2" give
            // B/api/system/settings?key=exclusiveList&device_model=m&cg_version=2.
            cGExclusiveFunctionResult = restTemplate.exchange(rootUrl.concat("{url}/api/system/settings?key=exclusiveList&device_model={model}&cg_version={cgVersion}"), HttpMethod.GET, requestEntity, CGExclusiveFunctionResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            cGExclusiveFunctionResult = null;
        }
        return cGExclusiveFunctionResult;
    }

    /**
     * This GET carries no query values; the result type is shared with addContacts and
     * contactsUploadWithName.
     */
    public ContactsRetrieveResult getAllContacts(String url)
    {
        ContactsRetrieveResult contactsRetrieveResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the GET goes to B/api/contacts. addContacts and contactsUploadWithName
            // post under the same /api/contacts prefix.
            contactsRetrieveResult = restTemplate.exchange(rootUrl.concat("{url}/api/contacts"), HttpMethod.GET, requestEntity, ContactsRetrieveResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            contactsRetrieveResult = null;
        }
        return contactsRetrieveResult;
    }

    /**
     * id is sent exactly as given. The result is an array, null after a handled failure or an
     * empty body.
     */
    public GamePlayerInfoResult[] getGamePlayerInfo(String url, String id)
    {
        GamePlayerInfoResult agameplayerinforesult[];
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("id", id);
            map.put("url", url);
            // Example: url "B" and id "p3" give B/api/game/clean/player?id=p3. Here id is a
            // String, while getGameInfo takes an int for its own id key.
            agameplayerinforesult = restTemplate.exchange(rootUrl.concat("{url}/api/game/clean/player?id={id}"), HttpMethod.GET, requestEntity, GamePlayerInfoResult[].class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            agameplayerinforesult = null;
        }
        return agameplayerinforesult;
    }

    /**
     * groupId and exclude are sent as given. exclude is a String, and any list format inside it is
     * up to the caller.
     */
    public GroupResult queryGroup(String url, String groupId, String exclude)
    {
        GroupResult groupResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("groupId", groupId);
            map.put("exclude", exclude);
            map.put("url", url);
            // Example: url "B", groupId "g" and exclude "x" give
            // B/api/group/get?groupId=g&exclude=x. The key groupId stays in camel case, unlike the
            // snake_case keys of several other endpoints.
            groupResult = restTemplate.exchange(rootUrl.concat("{url}/api/group/get?groupId={groupId}&exclude={exclude}"), HttpMethod.GET, requestEntity, GroupResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            groupResult = null;
        }
        return groupResult;
    }

    /**
     * Fixed address with no placeholders; only Content-Encoding is copied. It returns the same
     * type as getFaceTemplateDatas, but from a different file.
     */
    public FacesResult getFacesFromLibrary()
    {
        FacesResult facesResult;
        HttpHeaders httpHeaders = new HttpHeaders();
        List<MediaType> list = Collections.singletonList(MediaType.parseMediaType("application/json"));
        httpHeaders.setAccept(list);
        try
        {
            httpHeaders.set("Content-Encoding", availableHeaders.get("Content-Encoding"));
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            // The three avatar reads (this one, getFaceTemplateDatas and getFaceDecrations) share
            // one host and directory. They differ only in file name and, for getFaceDecrations, in
            // result type.
            facesResult = restTemplate.exchange("http://assets.example/avatar/sources/AvatarList.json", HttpMethod.GET, requestEntity, FacesResult.class).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            facesResult = null;
        }
        return facesResult;
    }

    /**
     * gender is an int in decimal, so 1 is sent as gender=1. No range check is made here.
     */
    public FaceTemplateResult getFaceTemplates(String url, int gender)
    {
        FaceTemplateResult faceTemplateResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("gender", gender);
            map.put("url", url);
            // Example: url "B" and gender 2 give B/api/attach/emotion?gender=2. The reply type
            // FaceTemplateResult differs from the FacesResult of the fixed-address template read.
            faceTemplateResult = restTemplate.exchange(rootUrl.concat("{url}/api/attach/emotion?gender={gender}"), HttpMethod.GET, requestEntity, FaceTemplateResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            faceTemplateResult = null;
        }
        return faceTemplateResult;
    }

    /**
     * This GET carries no query values; any country detection rests with the server.
     */
    public CountryCodeResult getCountryCode(String url)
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
            httpHeaders.set("Region-Code", availableHeaders.get("Region-Code"));
            httpHeaders.set("Host", availableHeaders.get("Host"));
            httpHeaders.set("Accept-Encoding", availableHeaders.get("Accept-Encoding"));
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the GET goes to B/api/user/country_code. As with every session call,
            // the stored Region-Code value is copied into the headers of this request.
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

    /**
     * uid goes out under the key id on the /api/user path.
     */
    public ContactResult queryUserInfo(String url, String uid)
    {
        ContactResult contactResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("uid", uid);
            map.put("url", url);
            // Example: url "B" and uid "u7" give B/api/user?id=u7. The query follows the bare
            // /api/user path directly, with no further segment.
            contactResult = restTemplate.exchange(rootUrl.concat("{url}/api/user?id={uid}"), HttpMethod.GET, requestEntity, ContactResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            contactResult = null;
        }
        return contactResult;
    }

    /**
     * There is no address argument; only the url base and the copied headers are sent.
     */
    public LocationResult getLocationByIP(String url)
    {
        LocationResult locationResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the GET goes to B/api/user/location. No coordinates are sent, unlike
            // enterRadarLocation.
            locationResult = restTemplate.exchange(rootUrl.concat("{url}/api/user/location"), HttpMethod.GET, requestEntity, LocationResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            locationResult = null;
        }
        return locationResult;
    }

    /**
     * This GET carries no query values and reads a DownloadEmojiHashCode from /jump/emoji/md5sum.
     */
    public DownloadEmojiHashCode getEmojiHashCode(String url)
    {
        DownloadEmojiHashCode downloadEmojiHashCode;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the GET goes to B/jump/emoji/md5sum. It sits under /jump, like the
            // costume reads, rather than under /api.
            downloadEmojiHashCode = restTemplate.exchange(rootUrl.concat("{url}/jump/emoji/md5sum"), HttpMethod.GET, requestEntity, DownloadEmojiHashCode.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            downloadEmojiHashCode = null;
        }
        return downloadEmojiHashCode;
    }

    /**
     * This POSTs an empty body with the id in the query: uploadId goes out as upload_id. The
     * method returns nothing, so when a handler is set a failure is passed to the handler and the
     * method then returns normally. The caller sees the same outcome whether or not the abort
     * reached the server.
     */
    public void cancelBlockUpload(String url, String uploadId)
    {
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            // Example: url "B" and uploadId "x" give a POST to
            // B/api/file/multipart/abortUpload?upload_id=x.
            map.put("uploadId", uploadId);
            map.put("url", url);
            // Passing null as the response type means no converter reads the body, and the
            // returned entity is discarded. Only the status handling inside exchange can raise
            // anything here.
            restTemplate.exchange(rootUrl.concat("{url}/api/file/multipart/abortUpload?upload_id={uploadId}"), HttpMethod.POST, requestEntity, null, map);
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
        }
    }

    /**
     * POSTs params as the body. No Content-Type is set here, and the map may hold non-String
     * values, so the converter that accepts the map decides the encoding. The result type is
     * shared with bindDeviceInfo.
     */
    public UserRegisterResult registerUserInfo(String url, MultiValueMap<String, Object> params)
    {
        UserRegisterResult userRegisterResult;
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
            // A null params gives an entity with headers but no body, the same shape the GET calls
            // use.
            HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(params, httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the POST goes to B/api/user/register. Registration runs with whatever
            // client-session the map holds, which is null if none was stored.
            userRegisterResult = restTemplate.exchange(rootUrl.concat("{url}/api/user/register"), HttpMethod.POST, requestEntity, UserRegisterResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            userRegisterResult = null;
        }
        return userRegisterResult;
    }

    /**
     * POSTs a form body from params; which keys identify the contact is up to the caller.
     */
    public BaseResult deleteContact(String url, MultiValueMap<String, String> params)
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
            httpHeaders.set("Region-Code", availableHeaders.get("Region-Code"));
            httpHeaders.set("Host", availableHeaders.get("Host"));
            httpHeaders.set("Accept-Encoding", availableHeaders.get("Accept-Encoding"));
            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(params, httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the POST goes to B/api/contact/del. The contact to delete is named only
            // inside params.
            baseResult = restTemplate.exchange(rootUrl.concat("{url}/api/contact/del"), HttpMethod.POST, requestEntity, BaseResult.class, map).getBody();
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

    /**
     * This is a POST with an empty body; roomId and groupId both travel in the query.
     */
    public BaseResult sendGroupVideoHeartBeat(String url, String groupId, String roomId)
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
            httpHeaders.set("Region-Code", availableHeaders.get("Region-Code"));
            httpHeaders.set("Host", availableHeaders.get("Host"));
            httpHeaders.set("Accept-Encoding", availableHeaders.get("Accept-Encoding"));
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("groupId", groupId);
            map.put("url", url);
            map.put("roomId", roomId);
            // Example: url "B", groupId "g" and roomId "r" give
            // B/api/mcu/call/heartbeat?roomId=r&groupId=g. The query names roomId first, although
            // the signature lists groupId first.
            baseResult = restTemplate.exchange(rootUrl.concat("{url}/api/mcu/call/heartbeat?roomId={roomId}&groupId={groupId}"), HttpMethod.POST, requestEntity, BaseResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            // Under a handler a failed heartbeat returns null without throwing, so a caller that
            // repeats this call must check for null to notice lost beats.
            baseResult = null;
        }
        return baseResult;
    }

    /**
     * This lookup is sent as a POST, and its form body comes from params. It returns a
     * BlockListResult.
     */
    public BlockListResult findConversation(String url, MultiValueMap<String, String> params)
    {
        BlockListResult blockListResult;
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
            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(params, httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the POST goes to B/api/user/conversation/find. addConversation and
            // removeConversation read BaseResult instead.
            blockListResult = restTemplate.exchange(rootUrl.concat("{url}/api/user/conversation/find"), HttpMethod.POST, requestEntity, BlockListResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            blockListResult = null;
        }
        return blockListResult;
    }

    /**
     * This posts to /api/user/upload. updateAccountNickname posts to /api/user/update, a different
     * path with the same shape.
     */
    public BaseResult updateUserInfo(String url, MultiValueMap<String, String> params)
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
            httpHeaders.set("Region-Code", availableHeaders.get("Region-Code"));
            httpHeaders.set("Host", availableHeaders.get("Host"));
            httpHeaders.set("Accept-Encoding", availableHeaders.get("Accept-Encoding"));
            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(params, httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            baseResult = restTemplate.exchange(rootUrl.concat("{url}/api/user/upload"), HttpMethod.POST, requestEntity, BaseResult.class, map).getBody();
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

    /**
     * This posts to /api/user/change_mobile. modifyMobile posts to /api/user/modify_mobile; both
     * take a form map and return a ContactResult.
     */
    public ContactResult changeMobile(String url, MultiValueMap<String, String> params)
    {
        ContactResult contactResult;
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
            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(params, httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the POST goes to B/api/user/change_mobile. The returned ContactResult
            // is the same type that queryUserInfo reads, so one parsing path serves both.
            contactResult = restTemplate.exchange(rootUrl.concat("{url}/api/user/change_mobile"), HttpMethod.POST, requestEntity, ContactResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            contactResult = null;
        }
        return contactResult;
    }

    /**
     * This posts a form body from params to /api/user/conversation/remove; addConversation is its
     * counterpart on /add.
     */
    public BaseResult removeConversation(String url, MultiValueMap<String, String> params)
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
            httpHeaders.set("Region-Code", availableHeaders.get("Region-Code"));
            httpHeaders.set("Host", availableHeaders.get("Host"));
            httpHeaders.set("Accept-Encoding", availableHeaders.get("Accept-Encoding"));
            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(params, httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the POST goes to B/api/user/conversation/remove. A null return under a
            // handler gives no sign of whether the server removed anything.
            baseResult = restTemplate.exchange(rootUrl.concat("{url}/api/user/conversation/remove"), HttpMethod.POST, requestEntity, BaseResult.class, map).getBody();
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

    /**
     * This posts a form body from params to /api/group/update.
     */
    public BaseResult updateGroup(String url, MultiValueMap<String, String> params)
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
            httpHeaders.set("Region-Code", availableHeaders.get("Region-Code"));
            httpHeaders.set("Host", availableHeaders.get("Host"));
            httpHeaders.set("Accept-Encoding", availableHeaders.get("Accept-Encoding"));
            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(params, httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the POST goes to B/api/group/update. There is no groupId argument here,
            // unlike queryGroup, so the group is identified only through params.
            baseResult = restTemplate.exchange(rootUrl.concat("{url}/api/group/update"), HttpMethod.POST, requestEntity, BaseResult.class, map).getBody();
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

    /**
     * This posts a form body from params to /api/user/update_score; no score value is checked
     * here.
     */
    public BaseResult updateUserScore(String url, MultiValueMap<String, String> params)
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
            httpHeaders.set("Region-Code", availableHeaders.get("Region-Code"));
            httpHeaders.set("Host", availableHeaders.get("Host"));
            httpHeaders.set("Accept-Encoding", availableHeaders.get("Accept-Encoding"));
            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(params, httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the POST goes to B/api/user/update_score. Values inside params are
            // Strings, so the caller must format any number before it is sent.
            baseResult = restTemplate.exchange(rootUrl.concat("{url}/api/user/update_score"), HttpMethod.POST, requestEntity, BaseResult.class, map).getBody();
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

    /**
     * This posts to the same /api/contact/name path as postContactsNickname, but with an empty
     * body. The values go in the query: uid as friend_id, remark as contact_name, appId as app_id.
     * Changing one of the two methods does not change the other.
     */
    public BaseResult updateContactRemark(String url, String uid, String remark, String appId)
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
            httpHeaders.set("Region-Code", availableHeaders.get("Region-Code"));
            httpHeaders.set("Host", availableHeaders.get("Host"));
            httpHeaders.set("Accept-Encoding", availableHeaders.get("Accept-Encoding"));
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("uid", uid);
            map.put("appId", appId);
            // remark is free text placed in the query, so its characters pass through
            // RestTemplate's URI expansion rather than through a form encoder.
            map.put("remark", remark);
            map.put("url", url);
            // Example: url "B", uid "u", remark "r" and appId "a" give
            // B/api/contact/name?friend_id=u&contact_name=r&app_id=a, sent as a POST with no body.
            baseResult = restTemplate.exchange(rootUrl.concat("{url}/api/contact/name?friend_id={uid}&contact_name={remark}&app_id={appId}"), HttpMethod.POST, requestEntity, BaseResult.class, map).getBody();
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

    /**
     * Same path as updateContactRemark, but the values travel as a form body from params instead
     * of in the query string. Which keys the map holds is up to the caller.
     */
    public BaseResult postContactsNickname(String url, MultiValueMap<String, String> params)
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
            httpHeaders.set("Region-Code", availableHeaders.get("Region-Code"));
            httpHeaders.set("Host", availableHeaders.get("Host"));
            httpHeaders.set("Accept-Encoding", availableHeaders.get("Accept-Encoding"));
            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(params, httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the POST goes to B/api/contact/name with no query. updateContactRemark
            // sends its values to the same path in the query, so the two requests differ only in
            // where the values travel.
            baseResult = restTemplate.exchange(rootUrl.concat("{url}/api/contact/name"), HttpMethod.POST, requestEntity, BaseResult.class, map).getBody();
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

    /**
     * This POST carries no coordinates and no body, unlike keepRadarLocationAlive.
     */
    public BaseResult exitRadarLocation(String url)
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
            httpHeaders.set("Region-Code", availableHeaders.get("Region-Code"));
            httpHeaders.set("Host", availableHeaders.get("Host"));
            httpHeaders.set("Accept-Encoding", availableHeaders.get("Accept-Encoding"));
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the POST goes to B/api/user/neighbour/logout, under the
            // /api/user/neighbour path that enterRadarLocation reads and keepRadarLocationAlive
            // posts to.
            baseResult = restTemplate.exchange(rootUrl.concat("{url}/api/user/neighbour/logout"), HttpMethod.POST, requestEntity, BaseResult.class, map).getBody();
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

    /**
     * This posts a form body to /api/user/bind/device and reads the same result type as
     * registerUserInfo.
     */
    public UserRegisterResult bindDeviceInfo(String url, MultiValueMap<String, String> params)
    {
        UserRegisterResult userRegisterResult;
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
            // Unlike registerUserInfo, which takes Object values, this map is String-only, so the
            // compiler rejects non-String parts here.
            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(params, httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the POST goes to B/api/user/bind/device.
            userRegisterResult = restTemplate.exchange(rootUrl.concat("{url}/api/user/bind/device"), HttpMethod.POST, requestEntity, UserRegisterResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            userRegisterResult = null;
        }
        return userRegisterResult;
    }

    /**
     * This posts a form body from params to /api/device/token.
     */
    public BaseResult updateToken(String url, MultiValueMap<String, String> params)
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
            httpHeaders.set("Region-Code", availableHeaders.get("Region-Code"));
            httpHeaders.set("Host", availableHeaders.get("Host"));
            httpHeaders.set("Accept-Encoding", availableHeaders.get("Accept-Encoding"));
            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(params, httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the POST goes to B/api/device/token, the only /api/device path in this
            // class.
            baseResult = restTemplate.exchange(rootUrl.concat("{url}/api/device/token"), HttpMethod.POST, requestEntity, BaseResult.class, map).getBody();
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

    /**
     * This is a POST with an empty body; language and country go in the query exactly as given.
     */
    public BaseResult updateLocale(String url, String language, String country)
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
            httpHeaders.set("Region-Code", availableHeaders.get("Region-Code"));
            httpHeaders.set("Host", availableHeaders.get("Host"));
            httpHeaders.set("Accept-Encoding", availableHeaders.get("Accept-Encoding"));
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("country", country);
            map.put("language", language);
            map.put("url", url);
            // Example: url "B", language "en" and country "GB" give
            // B/api/user/updatelocale?language=en&country=GB, sent as a POST with no body.
            baseResult = restTemplate.exchange(rootUrl.concat("{url}/api/user/updatelocale?language={language}&country={country}"), HttpMethod.POST, requestEntity, BaseResult.class, map).getBody();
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

    /**
     * This posts a form body from params to /api/group/apply.
     */
    public BaseResult applyJoinGroup(String url, MultiValueMap<String, String> params)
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
            httpHeaders.set("Region-Code", availableHeaders.get("Region-Code"));
            httpHeaders.set("Host", availableHeaders.get("Host"));
            httpHeaders.set("Accept-Encoding", availableHeaders.get("Accept-Encoding"));
            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(params, httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the POST goes to B/api/group/apply. The three-string
            // approveGroupContact overload posts to /api/group/audit/apply, a separate path.
            baseResult = restTemplate.exchange(rootUrl.concat("{url}/api/group/apply"), HttpMethod.POST, requestEntity, BaseResult.class, map).getBody();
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

    /**
     * This posts a form body from params to /api/sms/send.
     */
    public BaseResult sendSms(String url, MultiValueMap<String, String> params)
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
            httpHeaders.set("Region-Code", availableHeaders.get("Region-Code"));
            httpHeaders.set("Host", availableHeaders.get("Host"));
            httpHeaders.set("Accept-Encoding", availableHeaders.get("Accept-Encoding"));
            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(params, httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the POST goes to B/api/sms/send. Every value travels in params, so
            // nothing from them appears in the URL.
            baseResult = restTemplate.exchange(rootUrl.concat("{url}/api/sms/send"), HttpMethod.POST, requestEntity, BaseResult.class, map).getBody();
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

    /**
     * This posts a form body from params to /api/group/remove.
     */
    public BaseResult removeGroupMember(String url, MultiValueMap<String, String> params)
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
            httpHeaders.set("Region-Code", availableHeaders.get("Region-Code"));
            httpHeaders.set("Host", availableHeaders.get("Host"));
            httpHeaders.set("Accept-Encoding", availableHeaders.get("Accept-Encoding"));
            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(params, httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the POST goes to B/api/group/remove. quitGroup posts to
            // /api/group/exit, a different path with the same shape.
            baseResult = restTemplate.exchange(rootUrl.concat("{url}/api/group/remove"), HttpMethod.POST, requestEntity, BaseResult.class, map).getBody();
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

    /**
     * This posts to /api/user/update, not the /api/user/upload used by updateUserInfo.
     */
    public BaseResult updateAccountNickname(String url, MultiValueMap<String, String> params)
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
            httpHeaders.set("Region-Code", availableHeaders.get("Region-Code"));
            httpHeaders.set("Host", availableHeaders.get("Host"));
            httpHeaders.set("Accept-Encoding", availableHeaders.get("Accept-Encoding"));
            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(params, httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // Which account fields change depends only on the keys in params, because this method
            // adds none of its own.
            baseResult = restTemplate.exchange(rootUrl.concat("{url}/api/user/update"), HttpMethod.POST, requestEntity, BaseResult.class, map).getBody();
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

    /**
     * This is a POST with an empty body and no query values.
     */
    public BaseResult clearFriendRequest(String url)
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
            httpHeaders.set("Region-Code", availableHeaders.get("Region-Code"));
            httpHeaders.set("Host", availableHeaders.get("Host"));
            httpHeaders.set("Accept-Encoding", availableHeaders.get("Accept-Encoding"));
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the POST goes to B/api/friend/request/clear with no body and no query.
            // The only inputs specific to this request are the copied headers.
            baseResult = restTemplate.exchange(rootUrl.concat("{url}/api/friend/request/clear"), HttpMethod.POST, requestEntity, BaseResult.class, map).getBody();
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

    /**
     * There is no url argument and the address is fixed, so rootUrl plays no part. Unlike the four
     * fixed-address asset requests, this one still copies the session headers. The body map may
     * hold non-String values, and no Content-Type is set here, so the converter that accepts the
     * map decides how it is encoded.
     */
    public BaseResult uploadLog(MultiValueMap<String, Object> params)
    {
        BaseResult baseResult;
        HttpHeaders httpHeaders = new HttpHeaders();
        List<MediaType> list = Collections.singletonList(MediaType.parseMediaType("application/json"));
        httpHeaders.setAccept(list);
        try
        {
            // The session headers are copied here even though the address is fixed, so the log
            // request carries the same client-session as the API calls.
            httpHeaders.set("client-session", availableHeaders.get("client-session"));
            httpHeaders.set("client-version", availableHeaders.get("client-version"));
            httpHeaders.set("api-version", availableHeaders.get("api-version"));
            httpHeaders.set("Connection", availableHeaders.get("Connection"));
            httpHeaders.set("Region-Code", availableHeaders.get("Region-Code"));
            httpHeaders.set("Host", availableHeaders.get("Host"));
            httpHeaders.set("Accept-Encoding", availableHeaders.get("Accept-Encoding"));
            HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(params, httpHeaders);
            // This exchange has no variable map, which works only because the fixed address
            // contains no placeholders. Adding one would require passing a map as well.
            baseResult = restTemplate.exchange("http://bugs.example/upload_bug", HttpMethod.POST, requestEntity, BaseResult.class).getBody();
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

    /**
     * This posts a form body from params to /api/group/invite and reads an InviteContactResult.
     */
    public InviteContactResult invite2Group(String url, MultiValueMap<String, String> params)
    {
        InviteContactResult inviteContactResult;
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
            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(params, httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the POST goes to B/api/group/invite. No other method here reads
            // InviteContactResult.
            inviteContactResult = restTemplate.exchange(rootUrl.concat("{url}/api/group/invite"), HttpMethod.POST, requestEntity, InviteContactResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            inviteContactResult = null;
        }
        return inviteContactResult;
    }

    /**
     * This posts a form body from params to /api/trade/trade_confirm. A null return means only
     * that the exchange failed or had no body; it does not show that the server never received the
     * request.
     */
    public ConfirmOrderResult confirmPayOrder(String url, MultiValueMap<String, String> params)
    {
        ConfirmOrderResult confirmOrderResult;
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
            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(params, httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the POST goes to B/api/trade/trade_confirm. Retrying after a null
            // return may repeat a confirmation that the server has already processed, so any retry
            // decision rests with the caller.
            confirmOrderResult = restTemplate.exchange(rootUrl.concat("{url}/api/trade/trade_confirm"), HttpMethod.POST, requestEntity, ConfirmOrderResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            confirmOrderResult = null;
        }
        return confirmOrderResult;
    }

    /**
     * This posts to /api/user/modify_mobile, a separate path from changeMobile.
     */
    public ContactResult modifyMobile(String url, MultiValueMap<String, String> params)
    {
        ContactResult contactResult;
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
            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(params, httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the POST goes to B/api/user/modify_mobile. Nothing here chooses between
            // this method and changeMobile; that choice is left to the caller.
            contactResult = restTemplate.exchange(rootUrl.concat("{url}/api/user/modify_mobile"), HttpMethod.POST, requestEntity, ContactResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            contactResult = null;
        }
        return contactResult;
    }

    /**
     * This posts a form body from params to /api/user/conversation/add.
     */
    public BaseResult addConversation(String url, MultiValueMap<String, String> params)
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
            httpHeaders.set("Region-Code", availableHeaders.get("Region-Code"));
            httpHeaders.set("Host", availableHeaders.get("Host"));
            httpHeaders.set("Accept-Encoding", availableHeaders.get("Accept-Encoding"));
            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(params, httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the POST goes to B/api/user/conversation/add. Two calls with the same
            // params send two identical requests, because nothing here records what was added.
            baseResult = restTemplate.exchange(rootUrl.concat("{url}/api/user/conversation/add"), HttpMethod.POST, requestEntity, BaseResult.class, map).getBody();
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

    /**
     * This posts a form body from params to /api/group/create and reads a GroupResult.
     */
    public GroupResult createGroup(String url, MultiValueMap<String, String> params)
    {
        GroupResult groupResult;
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
            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(params, httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the POST goes to B/api/group/create. It reads GroupResult, the same
            // type that queryGroup and both approveGroupContact overloads read.
            groupResult = restTemplate.exchange(rootUrl.concat("{url}/api/group/create"), HttpMethod.POST, requestEntity, GroupResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            groupResult = null;
        }
        return groupResult;
    }

    /**
     * This is a POST with an empty body; user travels in the query.
     */
    public ContactResult acceptFriend(String url, String user)
    {
        ContactResult contactResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("user", user);
            map.put("url", url);
            // Example: url "B" and user "u4" give B/api/friend/accept?user=u4, sent as a POST with
            // no body. The reply is a ContactResult, like the one queryUserInfo reads.
            contactResult = restTemplate.exchange(rootUrl.concat("{url}/api/friend/accept?user={user}"), HttpMethod.POST, requestEntity, ContactResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            contactResult = null;
        }
        return contactResult;
    }

    /**
     * This POSTs the raw bytes unchanged. No Content-Type is set here, and Accept-Encoding is
     * copied as in the other session calls.
     */
    public BaseResult sendSystemCmd(String url, byte body[])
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
            httpHeaders.set("Region-Code", availableHeaders.get("Region-Code"));
            httpHeaders.set("Host", availableHeaders.get("Host"));
            httpHeaders.set("Accept-Encoding", availableHeaders.get("Accept-Encoding"));
            // A null body gives an entity with headers only, and the POST then carries no bytes.
            HttpEntity<byte[]> requestEntity = new HttpEntity<byte[]>(body, httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the POST goes to B/api/system/cmd. Unlike uploadStatistics, this call
            // copies Accept-Encoding and not Content-Encoding, so its bytes get no encoding label
            // from the stored map.
            baseResult = restTemplate.exchange(rootUrl.concat("{url}/api/system/cmd"), HttpMethod.POST, requestEntity, BaseResult.class, map).getBody();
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

    /**
     * This sends raw bytes to /api/statistic. No Content-Type is set here, so the converter that
     * accepts byte[] decides how the body is described. The stored Content-Encoding must match how
     * the bytes were produced.
     */
    public BaseResult uploadStatistics(String url, byte body[])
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
            httpHeaders.set("Region-Code", availableHeaders.get("Region-Code"));
            httpHeaders.set("Host", availableHeaders.get("Host"));
            // Unlike every other session call, this one copies Content-Encoding instead of
            // Accept-Encoding. The stored value labels the byte body, and nothing in this method
            // transforms the bytes. Whatever encoding that header names, the caller's array must
            // already be in it.
            httpHeaders.set("Content-Encoding", availableHeaders.get("Content-Encoding"));
            HttpEntity<byte[]> requestEntity = new HttpEntity<byte[]>(body, httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the POST goes to B/api/statistic. Nothing here splits or limits the
            // array, so the whole payload goes in a single request.
            baseResult = restTemplate.exchange(rootUrl.concat("{url}/api/statistic"), HttpMethod.POST, requestEntity, BaseResult.class, map).getBody();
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

    /**
     * This is sent as POST with an empty body. country fills a path segment after
     * /api/beauty/region/ rather than a query value. The return type is generic, so the response
     * class is chosen by the literal below rather than by the declared type.
     */
    public CommonResult<BeautySetup> getBeautySetup(String url, String country)
    {
        // Declared with the raw CommonResult type so the cast below compiles without a type
        // argument. The conversion to CommonResult<BeautySetup> happens unchecked at the return.
        CommonResult commonResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            // With url "B" and country "fr" the POST goes to B/api/beauty/region/fr.
            map.put("country", country);
            map.put("url", url);
            // A class literal cannot carry the BeautySetup type argument, so the body is read as
            // CommonResult_BeautySetup and returned through the raw CommonResult type. The element
            // type is never checked at runtime here; a mismatch surfaces only when the caller
            // reads the contents.
            commonResult = (CommonResult) restTemplate.exchange(rootUrl.concat("{url}/api/beauty/region/{country}"), HttpMethod.POST, requestEntity, CommonResult_BeautySetup.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            commonResult = null;
        }
        return commonResult;
    }

    /**
     * This overload takes three strings and goes to /api/group/audit/apply with groupId and
     * applicantId. The four-string overload with the same name goes to /api/group/audit with
     * approve and inviter. Because the names are identical, only the argument count selects the
     * endpoint.
     */
    public GroupResult approveGroupContact(String url, String groupId, String applicantId)
    {
        GroupResult groupResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("groupId", groupId);
            map.put("applicantId", applicantId);
            map.put("url", url);
            // Example: url "B", groupId "g" and applicantId "p" give
            // B/api/group/audit/apply?groupId=g&applicantId=p, sent as a POST with no body.
            groupResult = restTemplate.exchange(rootUrl.concat("{url}/api/group/audit/apply?groupId={groupId}&applicantId={applicantId}"), HttpMethod.POST, requestEntity, GroupResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            groupResult = null;
        }
        return groupResult;
    }

    /**
     * This posts a form body from params to /api/trade/order. A null return does not show whether
     * an order was created on the server.
     */
    public PayOrderResult createPrePayOrder(String url, MultiValueMap<String, String> params)
    {
        PayOrderResult payOrderResult;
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
            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(params, httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the POST goes to B/api/trade/order. confirmPayOrder posts to
            // /api/trade/trade_confirm under the same /api/trade prefix.
            payOrderResult = restTemplate.exchange(rootUrl.concat("{url}/api/trade/order"), HttpMethod.POST, requestEntity, PayOrderResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            payOrderResult = null;
        }
        return payOrderResult;
    }

    /**
     * This posts to /api/contacts/upload. contactsUploadWithName posts to
     * /api/contacts/upload_with_name and reads the same result type.
     */
    public ContactsRetrieveResult addContacts(String url, MultiValueMap<String, String> params)
    {
        ContactsRetrieveResult contactsRetrieveResult;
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
            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(params, httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the POST goes to B/api/contacts/upload. The whole contact list travels
            // in one form body, because nothing here splits params into batches.
            contactsRetrieveResult = restTemplate.exchange(rootUrl.concat("{url}/api/contacts/upload"), HttpMethod.POST, requestEntity, ContactsRetrieveResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            contactsRetrieveResult = null;
        }
        return contactsRetrieveResult;
    }

    /**
     * This four-string overload posts to /api/group/audit; the three-string one posts to
     * /api/group/audit/apply. approve is a String and is sent exactly as given. No check here
     * limits it to any particular set of values.
     */
    public GroupResult approveGroupContact(String url, String groupId, String approve, String inviter)
    {
        GroupResult groupResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("approve", approve);
            map.put("groupId", groupId);
            map.put("inviter", inviter);
            map.put("url", url);
            // Example: url "B", groupId "g", approve "1" and inviter "i" give
            // B/api/group/audit?groupId=g&approve=1&inviter=i.
            groupResult = restTemplate.exchange(rootUrl.concat("{url}/api/group/audit?groupId={groupId}&approve={approve}&inviter={inviter}"), HttpMethod.POST, requestEntity, GroupResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            groupResult = null;
        }
        return groupResult;
    }

    /**
     * This posts a form body from params to /api/contact/add and reads a ContactResult.
     */
    public ContactResult addCotact(String url, MultiValueMap<String, String> params)
    {
        ContactResult contactResult;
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
            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(params, httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the POST goes to B/api/contact/add. deleteContact posts to the sibling
            // path /api/contact/del.
            contactResult = restTemplate.exchange(rootUrl.concat("{url}/api/contact/add"), HttpMethod.POST, requestEntity, ContactResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            contactResult = null;
        }
        return contactResult;
    }

    /**
     * This posts a form body from params to /api/group/exit.
     */
    public BaseResult quitGroup(String url, MultiValueMap<String, String> params)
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
            httpHeaders.set("Region-Code", availableHeaders.get("Region-Code"));
            httpHeaders.set("Host", availableHeaders.get("Host"));
            httpHeaders.set("Accept-Encoding", availableHeaders.get("Accept-Encoding"));
            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(params, httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the POST goes to B/api/group/exit. The group to leave is named only in
            // params.
            baseResult = restTemplate.exchange(rootUrl.concat("{url}/api/group/exit"), HttpMethod.POST, requestEntity, BaseResult.class, map).getBody();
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

    /**
     * lat and lon follow the same text rules as enterRadarLocation, including exponent form for
     * values under 0.001. This call is a POST with an empty body.
     */
    public BaseResult keepRadarLocationAlive(String url, double lat, double lon)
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
            httpHeaders.set("Region-Code", availableHeaders.get("Region-Code"));
            httpHeaders.set("Host", availableHeaders.get("Host"));
            httpHeaders.set("Accept-Encoding", availableHeaders.get("Accept-Encoding"));
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("lon", lon);
            map.put("url", url);
            map.put("lat", lat);
            // Example: url "B", lat 31.5 and lon 121.25 give
            // B/api/user/neighbour/keepalive?lat=31.5&lon=121.25. Unlike the GET in
            // enterRadarLocation, this call is a POST.
            baseResult = restTemplate.exchange(rootUrl.concat("{url}/api/user/neighbour/keepalive?lat={lat}&lon={lon}"), HttpMethod.POST, requestEntity, BaseResult.class, map).getBody();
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

    /**
     * Same shape as addContacts, but it posts to /api/contacts/upload_with_name.
     */
    public ContactsRetrieveResult contactsUploadWithName(String url, MultiValueMap<String, String> params)
    {
        ContactsRetrieveResult contactsRetrieveResult;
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
            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(params, httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the POST goes to B/api/contacts/upload_with_name. The caller chooses
            // between this method and addContacts, because nothing here falls back from one to the
            // other.
            contactsRetrieveResult = restTemplate.exchange(rootUrl.concat("{url}/api/contacts/upload_with_name"), HttpMethod.POST, requestEntity, ContactsRetrieveResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            contactsRetrieveResult = null;
        }
        return contactsRetrieveResult;
    }

    /**
     * Posts a new feedback (form: version, avatar_url, content, country_code, language, phone,
     * publish_time, user_id, pic_url, is_public "0" public / "1" private, nickname).
     */
    public BaseResult uploadFeedback(String url, MultiValueMap<String, String> params)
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
            httpHeaders.set("Region-Code", availableHeaders.get("Region-Code"));
            httpHeaders.set("Host", availableHeaders.get("Host"));
            httpHeaders.set("Accept-Encoding", availableHeaders.get("Accept-Encoding"));
            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(params, httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the POST goes to B/api/feedback/upload. This method does not check that
            // params holds any of the keys listed above.
            baseResult = restTemplate.exchange(rootUrl.concat("{url}/api/feedback/upload"), HttpMethod.POST, requestEntity, BaseResult.class, map).getBody();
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

    /**
     * Public feedback of all users, newest first, page by page.
     */
    public AllFeedbackResult getAllFeedback(String url, int page, int pageSize, String userId)
    {
        AllFeedbackResult allFeedbackResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            map.put("page", page);
            // page and pageSize autobox to Integer and have no bounds applied here, so page 0 or a
            // negative pageSize is sent as written.
            map.put("pageSize", pageSize);
            map.put("userId", userId);
            // Example: url "B", page 1, pageSize 20 and userId "u" give
            // B/api/feedback/list?page=1&pageSize=20&user_id=u. pageSize keeps camel case, while
            // user_id is snake_case.
            allFeedbackResult = restTemplate.exchange(rootUrl.concat("{url}/api/feedback/list?page={page}&pageSize={pageSize}&user_id={userId}"), HttpMethod.GET, requestEntity, AllFeedbackResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            allFeedbackResult = null;
        }
        return allFeedbackResult;
    }

    /**
     * The feedback the user posted, newest first, page by page.
     */
    public AllFeedbackResult getMyFeedback(String url, int page, int pageSize, String userId)
    {
        AllFeedbackResult allFeedbackResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            map.put("page", page);
            map.put("pageSize", pageSize);
            map.put("userId", userId);
            // The query matches getAllFeedback but the path is /api/feedback/mine. With the same
            // example values it gives B/api/feedback/mine?page=1&pageSize=20&user_id=u.
            allFeedbackResult = restTemplate.exchange(rootUrl.concat("{url}/api/feedback/mine?page={page}&pageSize={pageSize}&user_id={userId}"), HttpMethod.GET, requestEntity, AllFeedbackResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            allFeedbackResult = null;
        }
        return allFeedbackResult;
    }

    /**
     * Reads one feedback entry by id. feedbackId is a long that goes out under the key entity_id
     * in decimal, and the result is null after a handled failure or when the response has no body.
     */
    public FeedbackOneResult getOneFeedback(String url, long feedbackId)
    {
        FeedbackOneResult feedbackOneResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            map.put("feedbackId", feedbackId);
            // With url "B" and feedbackId 9 the GET goes to B/api/feedback/get?entity_id=9.
            // getFeedbackComments uses the same entity_id key for the same long.
            feedbackOneResult = restTemplate.exchange(rootUrl.concat("{url}/api/feedback/get?entity_id={feedbackId}"), HttpMethod.GET, requestEntity, FeedbackOneResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            feedbackOneResult = null;
        }
        return feedbackOneResult;
    }

    /**
     * The comments on a feedback, oldest first, page by page.
     */
    public FeedbackCommentsResult getFeedbackComments(String url, long feedbackId, int page, int pageSize)
    {
        FeedbackCommentsResult feedbackCommentsResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            map.put("feedbackId", feedbackId);
            map.put("page", page);
            map.put("pageSize", pageSize);
            // Example: url "B", feedbackId 9, page 2 and pageSize 10 give
            // B/api/feedback/comments?entity_id=9&page=2&pageSize=10.
            feedbackCommentsResult = restTemplate.exchange(rootUrl.concat("{url}/api/feedback/comments?entity_id={feedbackId}&page={page}&pageSize={pageSize}"), HttpMethod.GET, requestEntity, FeedbackCommentsResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            feedbackCommentsResult = null;
        }
        return feedbackCommentsResult;
    }

    /**
     * Comments on the user's feedback that the user has not seen, with those feedback.
     */
    public CommentsWithFeedbackResult getUnreadComments(String url, int page, int pageSize, String userId)
    {
        CommentsWithFeedbackResult commentsWithFeedbackResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            map.put("page", page);
            map.put("pageSize", pageSize);
            map.put("userId", userId);
            // Example: url "B", page 1, pageSize 20 and userId "u" give
            // B/api/feedback/comments/unread?page=1&pageSize=20&user_id=u. getReadComments differs
            // only in the last path segment.
            commentsWithFeedbackResult = restTemplate.exchange(rootUrl.concat("{url}/api/feedback/comments/unread?page={page}&pageSize={pageSize}&user_id={userId}"), HttpMethod.GET, requestEntity, CommentsWithFeedbackResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            commentsWithFeedbackResult = null;
        }
        return commentsWithFeedbackResult;
    }

    /**
     * Comments on the user's feedback that the user has seen, with those feedback.
     */
    public CommentsWithFeedbackResult getReadComments(String url, int page, int pageSize, String userId)
    {
        CommentsWithFeedbackResult commentsWithFeedbackResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            map.put("page", page);
            map.put("pageSize", pageSize);
            map.put("userId", userId);
            // Both read lists return CommentsWithFeedbackResult, and the type does not record
            // which call produced it, so the caller has to keep track of that itself.
            commentsWithFeedbackResult = restTemplate.exchange(rootUrl.concat("{url}/api/feedback/comments/read?page={page}&pageSize={pageSize}&user_id={userId}"), HttpMethod.GET, requestEntity, CommentsWithFeedbackResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            commentsWithFeedbackResult = null;
        }
        return commentsWithFeedbackResult;
    }

    /**
     * Marks the user's unread comments as seen (form: user_id).
     */
    public BaseResult removeFeedbackNotice(String url, MultiValueMap<String, String> params)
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
            httpHeaders.set("Region-Code", availableHeaders.get("Region-Code"));
            httpHeaders.set("Host", availableHeaders.get("Host"));
            httpHeaders.set("Accept-Encoding", availableHeaders.get("Accept-Encoding"));
            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(params, httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the POST goes to B/api/feedback/notice/remove. Under a handler a failed
            // call returns null, which leaves the outcome on the server unknown.
            baseResult = restTemplate.exchange(rootUrl.concat("{url}/api/feedback/notice/remove"), HttpMethod.POST, requestEntity, BaseResult.class, map).getBody();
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

    /**
     * Whether the user follows a feedback (form: user_id, entity_id).
     */
    public IsHasFollowResult isFollowFeedback(String url, MultiValueMap<String, String> params)
    {
        IsHasFollowResult isHasFollowResult;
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
            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(params, httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the POST goes to B/api/feedback/follow/check. This check is sent as a
            // POST with a form body, not as a GET with a query, and no other method here reads
            // IsHasFollowResult.
            isHasFollowResult = restTemplate.exchange(rootUrl.concat("{url}/api/feedback/follow/check"), HttpMethod.POST, requestEntity, IsHasFollowResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            isHasFollowResult = null;
        }
        return isHasFollowResult;
    }

    /**
     * Follows a feedback (form: user_id, entity_id).
     */
    public BaseResult followFeedback(String url, MultiValueMap<String, String> params)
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
            httpHeaders.set("Region-Code", availableHeaders.get("Region-Code"));
            httpHeaders.set("Host", availableHeaders.get("Host"));
            httpHeaders.set("Accept-Encoding", availableHeaders.get("Accept-Encoding"));
            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(params, httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the POST goes to B/api/feedback/follow. isFollowFeedback posts the same
            // kind of form to the /check path beneath it.
            baseResult = restTemplate.exchange(rootUrl.concat("{url}/api/feedback/follow"), HttpMethod.POST, requestEntity, BaseResult.class, map).getBody();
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

    /**
     * Adds a comment to a feedback (form: user_id, entity_id, avatar_url, nickname, content, toUserId).
     */
    public AddNewCommentResult addFeedbackComment(String url, MultiValueMap<String, String> params)
    {
        AddNewCommentResult addNewCommentResult;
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
            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(params, httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            // With url "B" the POST goes to B/api/feedback/comment/add, with comment in the
            // singular, while the read paths use /comments.
            addNewCommentResult = restTemplate.exchange(rootUrl.concat("{url}/api/feedback/comment/add"), HttpMethod.POST, requestEntity, AddNewCommentResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            addNewCommentResult = null;
        }
        return addNewCommentResult;
    }

    /**
     * Number of comments on the user's feedback.
     */
    public CommentNumberResult getCommentNumber(String url, String userId)
    {
        CommentNumberResult commentNumberResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            map.put("userId", userId);
            // Example: url "B" and userId "u" give B/api/feedback/comments/number?user_id=u.
            commentNumberResult = restTemplate.exchange(rootUrl.concat("{url}/api/feedback/comments/number?user_id={userId}"), HttpMethod.GET, requestEntity, CommentNumberResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            commentNumberResult = null;
        }
        return commentNumberResult;
    }

    /**
     * Players online in each game; appIds is a comma list of game ids.
     */
    public OnlineNumResult getGameOnlineNum(String url, String appIds)
    {
        OnlineNumResult onlineNumResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            map.put("appIds", appIds);
            // The comma list is built by the caller and expanded as a single value. With url "B"
            // and appIds "x" the GET goes to B/api/game/online?app_ids=x.
            onlineNumResult = restTemplate.exchange(rootUrl.concat("{url}/api/game/online?app_ids={appIds}"), HttpMethod.GET, requestEntity, OnlineNumResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            onlineNumResult = null;
        }
        return onlineNumResult;
    }

    /**
     * This user entered (online 1) or left (online 0) the game, for the players-online counts.
     */
    public BaseResult updateGameOnlineNum(String url, String appId, int online)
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
            httpHeaders.set("Region-Code", availableHeaders.get("Region-Code"));
            httpHeaders.set("Host", availableHeaders.get("Host"));
            httpHeaders.set("Accept-Encoding", availableHeaders.get("Accept-Encoding"));
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            map.put("appId", appId);
            // online autoboxes to Integer and is not limited to 0 or 1 here; any int is sent in
            // decimal.
            map.put("online", online);
            // The path names an update, yet the request is a GET with no body. Example: url "B",
            // appId "g" and online 1 give B/api/game/online/update?app_id=g&online=1.
            baseResult = restTemplate.exchange(rootUrl.concat("{url}/api/game/online/update?app_id={appId}&online={online}"), HttpMethod.GET, requestEntity, BaseResult.class, map).getBody();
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

    /**
     * Enters the digit radar: the users who entered the same digits at the same time.
     */
    public RadarDigitalResult enterRadarDigital(String url, String digital)
    {
        RadarDigitalResult radarDigitalResult;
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
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            map.put("digital", digital);
            // Example: url "B" and digital "1234" give a GET to B/api/user/digital?digital=1234.
            // exitRadarDigital posts the same key to /logout beneath this path.
            radarDigitalResult = restTemplate.exchange(rootUrl.concat("{url}/api/user/digital?digital={digital}"), HttpMethod.GET, requestEntity, RadarDigitalResult.class, map).getBody();
        }
        catch (NestedRuntimeException e)
        {
            if (restErrorHandler == null)
            {
                throw e;
            }
            restErrorHandler.onRestClientExceptionThrown(e);
            radarDigitalResult = null;
        }
        return radarDigitalResult;
    }

    /**
     * Leaves the digit radar.
     */
    public BaseResult exitRadarDigital(String url, String digital)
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
            httpHeaders.set("Region-Code", availableHeaders.get("Region-Code"));
            httpHeaders.set("Host", availableHeaders.get("Host"));
            httpHeaders.set("Accept-Encoding", availableHeaders.get("Accept-Encoding"));
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            map.put("digital", digital);
            // The caller must pass the same digital value that was sent on entry. Nothing in this
            // class remembers it, so the query is the only place the value comes from.
            baseResult = restTemplate.exchange(rootUrl.concat("{url}/api/user/digital/logout?digital={digital}"), HttpMethod.POST, requestEntity, BaseResult.class, map).getBody();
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
}
