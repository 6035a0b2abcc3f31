/*
 * Looks up Country records by a numeric code given as a string. After injection, the full country
 * list is read from the database on a background thread into countryLists. findCountry scans that
 * list and stores each hit in searchedCached, so lookups made before the load finishes return
 * null.
 */
package me.torrenor.mobilecg.util;

import android.text.TextUtils;

import java.util.List;
import java.util.WeakHashMap;

import me.torrenor.mobilecg.database.entity.Country;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.net.BeanLogger;
import me.torrenor.mobilecg.util.interfaces.ICountryCodeUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class CountryCodeUtils implements ICountryCodeUtils {

    @Bean(value = DBHandler.class, invocationHandler = BeanLogger.class)
    public IDBHandler dbHandler;

    /**
     * Null until the background load completes; the lookup methods check for this rather than
     * waiting for it.
     */
    private List<Country> countryLists;

    /**
     * Keyed by the caller's original string, so "44" and "044" are cached separately even though
     * both parse to 44.
     */
    WeakHashMap<String, Country> searchedCached = new WeakHashMap<>();

    public CountryCodeUtils() {
    }

    @AfterInject
    public void afterInject() {
        // This only starts the load; through the generated subclass, loadCountries returns at once
        // and the list fills in later.
        loadCountries();
    }

    @Background
    public void loadCountries() {
        Utils.debug("load Country");

        countryLists = dbHandler.getAllCountries();

        Utils.debug("load Country " + countryLists.size());
    }

    @Override
    public boolean hasCountryInCache() {
        return countryLists != null && countryLists.size() > 0;
    }

    @Override
    public int getCodeInteger(String code) {
        // Null input, or text that Integer.valueOf rejects such as "abc", yields 1; "44" yields
        // 44.
        int r = 1;
        if (Utils.isNull(code)) {
            return 1;
        }

        try {
            r = Integer.valueOf(code);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return r;
    }

    @Override
    public Country findCountry(String code) {

        if (TextUtils.isEmpty(code))
            return null;

        Country r = searchedCached.get(code);
        if(r == null && countryLists != null){
            for (Country tempC : countryLists) {
                // The scan is linear, and for "1" it returns and caches the first code-1 entry
                // whose abbreviation is not CA.
                if (tempC.getCode() == getCodeInteger(code)) {
                    // code 1 is shared by US and Canada; skip Canada
                    if (tempC.getCode() == 1 && tempC.getAbb().equalsIgnoreCase("CA")) {
                        continue;
                    }
                    r = tempC;
                    searchedCached.put(code, r);
                    Utils.debug("Country found " + code);
                    return r;
                }
            }
            // When nothing matches, null is returned and not cached, so the next call with the
            // same code scans again.
            return r;
        }
        if (countryLists == null) {
            Utils.debug("Country list is null");
        }
        return r;
    }

}
