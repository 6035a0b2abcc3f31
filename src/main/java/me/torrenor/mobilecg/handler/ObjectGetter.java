package me.torrenor.mobilecg.handler;

/**
 * Receives an object that is handed over later or under a lock.
 */
public interface ObjectGetter<T> {

    void getter(T object);
}
