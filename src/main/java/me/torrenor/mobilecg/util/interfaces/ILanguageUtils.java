/*
 * App language control. It lists the selectable languages and reports the current selection,
 * language and country. It tells whether the app follows the system, and sets the context locale,
 * either from settings or to a given Locale.
 */
package me.torrenor.mobilecg.util.interfaces;

import java.util.List;
import java.util.Locale;

import me.torrenor.mobilecg.bean.MultiLanguageItem;

public interface ILanguageUtils {

    public List<MultiLanguageItem> getAllLaunguages();

    public void initContextLocale(boolean isSetting);

    public void setContextLocale(Locale newLocale);

    public MultiLanguageItem getCurrentSelectedLanguage();

    public String getCurrentLanguage();

    public String getCurrentCountry();

    public boolean isFolowSystem();
}
