package me.torrenor.mobilecg.net.client;

import me.torrenor.mobilecg.net.protocol.CountryCodeResult;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.androidannotations.api.rest.RestClientHeaders;
import org.androidannotations.api.rest.RestClientSupport;

/**
 * Asks the server for the country code of the network the device is on (HttpUrls.URL_COUNTRY_CODE).
 */
@Rest(converters = { CGByteArrayMessageConverter.class, CGFormHttpMessageConverter.class,
        CGHttpMessageConverter.class }, requestFactory = AppRequestFactory.class)
public interface CGCountryCodeClient extends RestClientSupport, RestClientHeaders, RestClientErrorHandling {

    @Get("{url}/api/user/country_code")
    CountryCodeResult get(String url);
}
