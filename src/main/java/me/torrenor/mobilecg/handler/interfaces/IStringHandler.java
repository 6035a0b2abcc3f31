/*
 * Builds display strings, several of them HTML fragments: a space, colored text, a description
 * with a contact's details encoded into it, and a summary of watch and gift counts.
 */
package me.torrenor.mobilecg.handler.interfaces;

import android.content.Context;

import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.Gender;

public interface IStringHandler {

    String getSpaceHtml();

    /**
     * Takes the color both as an int and as a string, and the caller passes both.
     */
    String getFontColorHtml(int color, String colorStr);

    String encodeUserInfoForDesc(String originalDesc, DuduContact targetContact);

    String getBubbleStatisticsDesc(Context context, String colorStart, int watchCount, int giftCount);

    /**
     * "her", "him" or "them" for poke texts.
     */
    String getSexStringByGender(Gender gender);
}
