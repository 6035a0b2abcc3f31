/*
 * Country lookups returning CountryData by code, id or abbreviation, plus the full list, a
 * refresh, and an area code string turned into an int.
 */
package me.torrenor.mobilecg.util.interfaces;

import java.util.List;

import me.torrenor.mobilecg.model.CountryData;

/**
 * 国家工具类
 */
public interface ICountryUtils {
	public CountryData getCountryByCode(String code);

	List<CountryData> getAllCountries();

	void updateCountries();

	CountryData getCountryById(String resIds);

	int getCodeInteger(String areaCode);
	
	CountryData getCountryByAbb(String resIds);
}
