package me.torrenor.mobilecg.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A ConcurrentHashMap that takes null like a HashMap does instead of throwing: a null key is never
 * found, and putting a null value removes the key.
 */
public class CGConcurrentHashMap<K, V> extends ConcurrentHashMap<K, V> {

    @Override
    public V get(Object key) {
        return key == null ? null : super.get(key);
    }

    @Override
    public boolean containsKey(Object key) {
        return key != null && super.containsKey(key);
    }

    @Override
    public V put(K key, V value) {
        if (key == null) {
            return null;
        }
        if (value == null) {
            return super.remove(key);
        }
        return super.put(key, value);
    }

    @Override
    public V remove(Object key) {
        return key == null ? null : super.remove(key);
    }
}
