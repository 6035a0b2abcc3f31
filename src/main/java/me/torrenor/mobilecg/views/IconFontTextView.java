package me.torrenor.mobilecg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import me.torrenor.mobilecg.handler.IconFontHandler;
import me.torrenor.mobilecg.handler.interfaces.IIconFont;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EView;

/**
 * A TextView that draws its text with the app's icon font, so each character of the text shows as
 * one icon.
 */
@EView
public class IconFontTextView extends TextView {

    @Bean(IconFontHandler.class)
    IIconFont iconFontHandler;

    public IconFontTextView(Context context) {
        super(context);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterInject
    void afterInject() {
        // The handler loads the font once and shares it, so every icon view uses the same
        // Typeface.
        setTypeface(iconFontHandler.getIconFont());
    }
}
