package me.torrenor.mobilecg.util;

/**
 * A single-result callback.
 */
public interface CommonCallback<T> {

    void callback(T result);
}
