/*
 * Contract that reads an Android Intent and returns one String from it.
 */
package me.torrenor.mobilecg.handler.interfaces;

import android.content.Intent;

public interface IIntentParser {

	public String parserIntent(Intent intent);


}
