/*
 * Declares country lookups: a cache check, a string search that returns a Country, and conversion
 * of a code to an int.
 */
package me.torrenor.mobilecg.util.interfaces;

import me.torrenor.mobilecg.database.entity.Country;

public interface ICountryCodeUtils {
    boolean hasCountryInCache();

    Country findCountry(String searchString);

    int getCodeInteger(String foundCountryCode);
}
