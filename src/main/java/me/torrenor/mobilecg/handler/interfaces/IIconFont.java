package me.torrenor.mobilecg.handler.interfaces;

import android.graphics.Typeface;

/**
 * The app's icon font.
 */
public interface IIconFont {

    Typeface getIconFont();
}
