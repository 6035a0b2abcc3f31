package me.torrenor.mobilecg.util;

import java.util.Arrays;

import org.androidannotations.annotations.EBean;

/**
 * Array helpers. Callers use it both as a bean and through new ArrayUtils().
 */
@EBean(scope = EBean.Scope.Singleton)
public class ArrayUtils {

    /**
     * A new array holding first's elements followed by second's. A null array counts as empty.
     */
    public <T> T[] concat(T[] first, T[] second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        T[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
