/*
 * Builds the language picker list from a bundled JSON asset and applies the chosen locale to the
 * app's resources. The stored choice comes from the config handler. An empty language code means
 * the app follows the system locale, and the getters fall back to Locale.getDefault() in that
 * case. The first list entry is rewritten to stand for the system locale, and it is also the
 * fallback selection when no entry matches the stored one.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.galvanix.proxy.JsonProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.bean.MultiLanguageItem;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.util.interfaces.ILanguageUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Singleton scope gives one shared instance, so languageItems holds the list from the most recent
 * getAllLaunguages call for every caller.
 */
@EBean(scope = EBean.Scope.Singleton)
public class LanguageUtils implements ILanguageUtils {
	@Bean(FileUtils.class)
	IFile fileUtils;
	
	
	@Bean(ConfigHandler.class)
	IConfig config;
	
	@RootContext
	Context context;
	
	private List<MultiLanguageItem> languageItems;
	
	@Override
	public List<MultiLanguageItem> getAllLaunguages() {
		String jsonStr = fileUtils.readAssetFileAsString("language.json");
		// Returns null when the asset string is treated as null or cannot be parsed into an item
		// array; otherwise each call rebuilds the list and replaces languageItems.
		if (!Utils.isNull(jsonStr)) {
			MultiLanguageItem[] languages = JsonProxy.fromJson(jsonStr, MultiLanguageItem[].class);
			if (languages != null) {
				languageItems = new ArrayList<MultiLanguageItem>();
				languageItems.addAll(Arrays.asList(languages));
				// Matching runs before the first entry is rewritten, so the stored selection is
				// compared with that entry's codes exactly as read from the asset.
				updateSelectedLanguage(languageItems);
				if (languageItems.size() > 0) {
					updateDefaultLocale(languageItems.get(0));
				}
				return languageItems;
			}
		}
		return null;
	}
	
	
	@Override
	public void setContextLocale(Locale selectedLocale) {
		Configuration configuration = context.getResources().getConfiguration();
		// Skips updateConfiguration when the locale already matches; otherwise the Configuration
		// object taken from the resources is changed in place and then reapplied.
		if (!configuration.locale.equals(selectedLocale)) {
			configuration.locale = selectedLocale;
			context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
		}
	}
	
	
	@Override
	public void initContextLocale(boolean checkLast) {
		String languageCode = config.getSelectedLanguage();
		String countryCode = config.getSelectedCountry();
		Utils.debug("initContextLocale enter : " + languageCode + ", " + countryCode);
		if (Utils.isNull(languageCode)) {
			//跟随系统
			Utils.debug("initContextLocale follow system : " + Locale.getDefault().toString());
			setContextLocale(Locale.getDefault());
			if (checkLast) {
				String lastLanguage = config.getLastLanguage();
				String lastCountry = config.getLastLanguageCountry();
				// Only the language part is compared. A change from en_US to en_GB records
				// nothing, while a change from en to fr stores the new pair and flags the
				// secretary for an update.
				if (!lastLanguage.equals(Locale.getDefault().getLanguage())) {
					Utils.debug("initContextLocale follow system changed from : " + lastLanguage + ", " + lastCountry);
					config.updateLastLanguageInfo(true, Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
					config.putNeedUpdateSecretary(true);
				}
			}
		} else {
			setContextLocale(new Locale(languageCode, countryCode));
		}
	}
	
	
	@Override
	public MultiLanguageItem getCurrentSelectedLanguage() {
		String languageCode = config.getSelectedLanguage();
		String countryCode = config.getSelectedCountry();
		MultiLanguageItem selectedItem = new MultiLanguageItem(languageCode, countryCode);
		// Follow-system is set when the stored language code is null or empty.
		selectedItem.setFollowSystem(TextUtils.isEmpty(languageCode));
		return selectedItem;
	}
	
	
	@Override
	public String getCurrentLanguage() {
		String currentLanguage;
		if (Utils.isNotNull(config.getSelectedLanguage())) {
			currentLanguage = config.getSelectedLanguage();
		} else {
			currentLanguage = Locale.getDefault().getLanguage();
		}
		// Only the language is lowercased; getCurrentCountry returns its value unchanged.
		return currentLanguage.toLowerCase();
	}
	
	
	@Override
	public String getCurrentCountry() {
		String currentCountry;
		// The branch depends on the stored language, not the country. A stored language with no
		// stored country therefore returns the stored country value even when it is empty, rather
		// than the system country.
		if (Utils.isNotNull(config.getSelectedLanguage())) {
			currentCountry = config.getSelectedCountry();
		} else {
			currentCountry = Locale.getDefault().getCountry();
		}
		return currentCountry;
	}
	
	
	@Override
	public boolean isFolowSystem() {
		return Utils.isNull(config.getSelectedLanguage());
	}
	
	private void updateDefaultLocale(MultiLanguageItem item) {
		Locale locale = Locale.getDefault();
		item.setLanguageCode(locale.getLanguage());
		item.setCountryCode(locale.getCountry());
		// The entry's own display name from the asset is replaced by the localized follow-system
		// label.
		item.setDisplayName(context.getResources().getString(R.string.language_follow_system));
	}
	
	private void updateSelectedLanguage(List<MultiLanguageItem> multiLanguageItems) {
		boolean isFindDefault = false;
		String languageCode = config.getSelectedLanguage();
		String countryCode = config.getSelectedCountry();
		MultiLanguageItem selectedItem = new MultiLanguageItem(languageCode, countryCode);
		for (MultiLanguageItem item : multiLanguageItems) {
			// Relies on MultiLanguageItem equality against a probe built from the stored codes; at
			// most one entry is marked because the loop stops at the first match.
			if (selectedItem.equals(item)) {
				item.setSelected(true);
				isFindDefault = true;
				break;
			}
		}
		if (!isFindDefault && multiLanguageItems.size() > 0) {
			//如果没找到当前选择的，则默认为跟随系统
			multiLanguageItems.get(0).setSelected(true);
		}
	}
	
}
