/*
 * Provides country records loaded lazily from the countries.json asset and indexed by id, dialing
 * code and abbreviation. Each lookup first triggers the load if the list is empty, then reads one
 * of the three indexes. updateCountries fetches changes through the retry-wrapped network handler
 * and merges them into the same list and indexes. It then sends a local broadcast so listeners can
 * refresh.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;

import com.galvanix.proxy.JsonProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.torrenor.mobilecg.model.CountryData;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.util.interfaces.ICountryUtils;
import me.torrenor.mobilecg.util.interfaces.IFile;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class CountryUtils implements ICountryUtils {

    @Bean(FileUtils.class)
    IFile fileUtils;

    @Bean(value = NetHandler.class, invocationHandler = NetHandlerRetryInvocationHandler.class)
    INetHandler netHandler;

    @RootContext
    Context context;

    private List<CountryData> countries = new ArrayList<>();
    /**
     * Both maps are keyed by an integer, the id and the code. Because put replaces an existing
     * key, a code shared by several countries maps to the last one loaded.
     */
    private SparseArray<CountryData> countryMapById = new SparseArray<>();
    private SparseArray<CountryData> countryMapByCode = new SparseArray<>();
    private Map<String, CountryData> countryMapByAbb = new HashMap<>();

    @Override
    public List<CountryData> getAllCountries() {
        List<CountryData> list = null;
        // The load runs only while the list is empty. If the asset is missing or does not parse,
        // null is returned and the next call tries again.
        if (countries == null || countries.size() == 0) {
            String jsonStr = fileUtils.readAssetFileAsString("countries.json");
            if (!Utils.isNull(jsonStr)) {
                CountryData[] countryDatas = JsonProxy.fromJson(jsonStr, CountryData[].class);
                if (countryDatas != null) {
                    countries.addAll(Arrays.asList(countryDatas));
                    for (CountryData temp : countries) {
                        putCountryInMap(temp);
                    }
                    // Returns the internal list itself, so later merges by updateCountries show
                    // through it.
                    list = countries;
                }
            }
        } else {
            list = countries;
        }

        return list;
    }

    private void putCountryInMap(CountryData temp) {
        countryMapById.put(temp.getId(), temp);
        countryMapByAbb.put(temp.getAbb(), temp);
        countryMapByCode.put(temp.getCode(), temp);
    }


    @Override
    public CountryData getCountryByAbb(String abb) {
        CountryData countryData = null;
        if (Utils.isNull(abb)) {
            return countryData;
        }

        if (countries == null || countries.size() == 0) {
            getAllCountries();
        }
        // Tries the uppercase form first and then the exact string, so "us" and "US" both find an
        // entry stored as "US".
        countryData = countryMapByAbb.get(abb.toUpperCase());
        if (countryData == null)
            countryData = countryMapByAbb.get(abb);
        return countryData;
    }

    @Override
    public CountryData getCountryByCode(String code) {
        CountryData countryData = null;
        if (Utils.isNull(code)) {
            return countryData;
        }

        if (countries == null || countries.size() == 0) {
            getAllCountries();
        }
        // Non-numeric input becomes 1 through getCodeInteger, so such a code looks up code 1
        // instead of failing.
        int count_code = getCodeInteger(code);
        countryData = countryMapByCode.get(count_code);
        return countryData;
    }

    @Override
    public CountryData getCountryById(String id){
        CountryData countryData = null;
        if (Utils.isNull(id)){
            return countryData;
        }

        if (countries == null || countries.size() == 0){
            getAllCountries();
        }

        // Ids are parsed with the same helper, so an unparseable id is treated as 1.
        countryData = countryMapById.get(getCodeInteger(id));
        return countryData;
    }

    @Override
    public int getCodeInteger(String code) {
        // This default is returned for null or unparseable input. For example, "44" gives 44,
        // while "44a" fails to parse and gives 1.
        int value = 1;
        if (!Utils.isNull(code)) {
            try {
                value = Integer.parseInt(code);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    @Override
    public void updateCountries(){
        CountryData[] datas = null;
        try {
            datas = netHandler.getCountryDatasUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // No broadcast is sent when the fetch fails or returns nothing, so listeners refresh only
        // after a real merge.
        if (datas != null && datas.length != 0){
            for (CountryData data : datas){
                mergeOneCountry(data);
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("me.torrenor.mobilecg_country_refresh"));
        }
    }

    private void mergeOneCountry(CountryData data) {
        // Entries are matched by id, and an unknown id is appended and indexed as a new country.
        CountryData temp = countryMapById.get(data.getId());
        if (temp == null){
            countries.add(data);
            putCountryInMap(data);
        } else {
            // The old abbreviation key is dropped only if it still points to this record, so
            // another country that took that key keeps it.
            if (countryMapByAbb.get(temp.getAbb()) == temp) {
                countryMapByAbb.remove(temp.getAbb());
            }
            // Several countries share a code (1, 44, ...), so the code key moves only when the code
            // itself changes.
            int oldCode = temp.getCode();
            if (oldCode != data.getCode() && countryMapByCode.get(oldCode) == temp) {
                countryMapByCode.remove(oldCode);
            }
            // setNewData changes the existing object in place, so the list and the id index, which
            // hold that same object, need no update.
            temp.setNewData(data);
            countryMapByAbb.put(temp.getAbb(), temp);
            // When the code is unchanged, the code key is left as it was, and whichever country
            // already held it keeps it.
            if (oldCode != temp.getCode()) {
                countryMapByCode.put(temp.getCode(), temp);
            }
        }
    }
}
