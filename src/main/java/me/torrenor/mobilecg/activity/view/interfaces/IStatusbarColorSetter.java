package me.torrenor.mobilecg.activity.view.interfaces;

/**
 * Tints the status bar of the screen that implements it.
 */
public interface IStatusbarColorSetter {
    void setDefaultStatusBarColor();

    void setStatusBarColor(int color);

    /**
     * Lays the status bar color over bg.
     */
    void setStatusBarBackgroundColor(int bg);
}
