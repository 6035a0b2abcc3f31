/*
 * Holds the PaySP values in a private preferences file named PaySP. The three getters read with
 * fixed fallbacks of 0, an empty string and false. The editor returned by edit() writes the same
 * three keys.
 */
package me.torrenor.mobilecg.sp;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public class PaySP_ extends SharedPreferencesHelper {
	

	public PaySP_(Context context) {		super(context.getSharedPreferences("PaySP", Context.MODE_PRIVATE));	}
	
	public static final class PaySPEditor_ extends EditorHelper<PaySPEditor_> {
		
		PaySPEditor_(SharedPreferences sharedPreferences) {			super(sharedPreferences);		}

		public LongPrefEditorField<PaySPEditor_> lastTimeCheckWithServer() {			return longField("lastTimeCheckWithServer");		}

		public StringPrefEditorField<PaySPEditor_> tradeNo() {			return stringField("tradeNo");		}

		public BooleanPrefEditorField<PaySPEditor_> needUpdatePayServer() {			return booleanField("needUpdatePayServer");		}	}

	public PaySPEditor_ edit() {		return new PaySPEditor_(getSharedPreferences());	}

	/**
	 * Reads 0 when the key is absent, so a caller cannot tell a stored 0 from no value.
	 */
	public LongPrefField lastTimeCheckWithServer() {		return longField("lastTimeCheckWithServer", 0L);	}

	/**
	 * An absent tradeNo reads as an empty string, not null. An empty result can mean the key was
	 * never written or that an empty string was stored.
	 */
	public StringPrefField tradeNo() {		return stringField("tradeNo", "");	}

	public BooleanPrefField needUpdatePayServer() {		return booleanField("needUpdatePayServer", false);	}

}
