package me.torrenor.mobilecg.handler.interfaces;

/**
 * String resources for code that has no Context at hand.
 */
public interface IResource {

    String getString(int resKey);

    String getString(int resKey, Object... args);
}
