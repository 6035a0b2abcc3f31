/*
 * Loads a country's flag image from the app's flag directory as a Bitmap. The file name is built
 * from the country's abbreviation and code. The directory comes from the injected file handler. A
 * missing or undecodable file is logged and returned as null.
 */
package me.torrenor.mobilecg.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import me.torrenor.mobilecg.database.entity.Country;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class CountryFlagBean {
	/**
	 * Injected as a FileHandler; it supplies the directory that flag file names are appended to.
	 */
	@Bean(FileHandler.class)
	IFileHandler mFileHandler;

	public Bitmap getFlag(final Country country) {
		// The numeric code becomes a string by concatenation, and the pinyin name is used only in
		// the log message.
		return getFlag(country.getPinyin(), "" + country.getCode(),
				country.getAbb());
	}

	public Bitmap getFlag(final String countryName, final String countryCode,
			final String abb) {
		// Non-breaking spaces become NUL characters, which trim then strips from either end,
		// because trim drops every character up to U+0020.
		final String fileName = (Utils.toUpperCase(abb) + "_" + countryCode
				+ ".png").replace('\u00A0', '\0').trim();
		final String flagPath = mFileHandler
				.getFileDirByType(IFileHandler.DataDir.FLAGS) + fileName;

		// BitmapFactory.decodeFile returns null when the file is absent or can't be decoded, so
		// callers must handle a null flag.
		Bitmap flag = BitmapFactory.decodeFile(flagPath);

		if (flag == null) {
			final String abbUpStr = Utils.toUpperCase(abb);
			Log.e("countryName:" + countryName + "  flag", " " + abbUpStr
					+ "_" + countryCode + ".png");
		}

		return flag;
	}
}
