package me.torrenor.mobilecg.net.client;

import me.torrenor.mobilecg.net.protocol.RequestVerifyCodeResult;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.androidannotations.api.rest.RestClientHeaders;
import org.androidannotations.api.rest.RestClientSupport;

/**
 * Requests the verify code that the server sends by SMS (HttpUrls.URL_AUTH_CODE).
 */
@Rest(converters = { CGByteArrayMessageConverter.class, CGFormHttpMessageConverter.class,
        CGHttpMessageConverter.class }, requestFactory = AppRequestFactory.class)
public interface CGAuthCodeClient extends RestClientSupport, RestClientHeaders, RestClientErrorHandling {

    @Get("{url}/api/phone/authcode?countrycode={countrycode}&mobile={mobile}&currentTime={currentTime}&authkey={authkey}&language={language}&type={type}&localnumber={localNumber}")
    RequestVerifyCodeResult retriveAuthCode(String url, String countrycode, String mobile, String currentTime, String authkey, String language, String type, String localNumber);
}
