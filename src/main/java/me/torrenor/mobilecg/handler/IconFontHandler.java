/*
 * Loads the app's icon typeface from the bundled asset on first request and returns the same
 * Typeface afterwards.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;
import android.graphics.Typeface;

import me.torrenor.mobilecg.handler.interfaces.IIconFont;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class IconFontHandler implements IIconFont {

    @RootContext
    Context context;

    private Typeface iconFont = null;

    @Override
    public Typeface getIconFont() {
        // context is set by the generated subclass's init_; the asset is read only while iconFont
        // is null.
        if (iconFont == null) {
            iconFont = Typeface.createFromAsset(context.getAssets(), "TorreNorIcon.ttf");
        }
        return iconFont;
    }
}
