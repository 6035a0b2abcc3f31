/*
 * Passes a single result of type T back through onResult.
 */
package me.torrenor.mobilecg.listener;

public interface CallbackWithParam<T> {
    void onResult(T t);
}
