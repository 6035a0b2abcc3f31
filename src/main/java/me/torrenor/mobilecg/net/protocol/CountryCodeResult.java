package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The country calling code of the network the request came from, in four digits, e.g. "0086".
 */
public class CountryCodeResult extends BaseResult {
    @JSONField(name = "country_code")
    public String countryCode;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public String toString() {
        return "CountryCodeResult [" + "countryCode=" + countryCode + "]" + ", super" + super.toString();
    }
}
