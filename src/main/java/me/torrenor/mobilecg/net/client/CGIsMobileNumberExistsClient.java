package me.torrenor.mobilecg.net.client;

import me.torrenor.mobilecg.net.protocol.IsMobileNumberExistsResult;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.androidannotations.api.rest.RestClientHeaders;
import org.androidannotations.api.rest.RestClientSupport;

/**
 * Asks whether a mobile number is already registered (HttpUrls.URL_MOBILE_IS_EXIST).
 */
@Rest(converters = { CGByteArrayMessageConverter.class, CGFormHttpMessageConverter.class,
        CGHttpMessageConverter.class }, requestFactory = AppRequestFactory.class)
public interface CGIsMobileNumberExistsClient extends RestClientSupport, RestClientHeaders, RestClientErrorHandling {

    @Get("{url}/api/user/exist?mobile={mobile}&countrycode={countrycode}")
    IsMobileNumberExistsResult get(String url, String mobile, String countrycode);
}
