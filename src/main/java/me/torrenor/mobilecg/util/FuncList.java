package me.torrenor.mobilecg.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A small functional wrapper over a list: iterate, filter, map and reduce. Each step works on a
 * copy, so the source collection is never changed. A null source counts as empty.
 */
public class FuncList<T> {

    public interface Action1<T> {
        void call(T t);
    }

    public interface Func1<T, R> {
        R call(T t);
    }

    public interface Func2<T1, T2, R> {
        R call(T1 t1, T2 t2);
    }

    private final List<T> items;

    private FuncList(List<T> items) {
        this.items = items;
    }

    public static <T> FuncList<T> from(Collection<T> source) {
        return new FuncList<>(source == null ? new ArrayList<T>() : new ArrayList<T>(source));
    }

    public static <T> FuncList<T> from(T[] source) {
        List<T> list = new ArrayList<>();
        if (source != null) {
            Collections.addAll(list, source);
        }
        return new FuncList<>(list);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Calls the action for each element in order.
     */
    public FuncList<T> iterate(Action1<? super T> action) {
        for (T item : items) {
            action.call(item);
        }
        return this;
    }

    /**
     * Keeps the elements for which the function returns true; null counts as false.
     */
    public FuncList<T> filter(Func1<? super T, Boolean> func) {
        List<T> result = new ArrayList<>();
        for (T item : items) {
            Boolean keep = func.call(item);
            if (keep != null && keep) {
                result.add(item);
            }
        }
        return new FuncList<>(result);
    }

    public <R> FuncList<R> map(Func1<? super T, ? extends R> func) {
        List<R> result = new ArrayList<>();
        for (T item : items) {
            result.add(func.call(item));
        }
        return new FuncList<>(result);
    }

    /**
     * Folds the elements in order. The accumulated value starts as null, so the function gets
     * null with the first element. An empty list gives null.
     */
    public <R> R reduce(Func2<? super T, R, R> func) {
        R value = null;
        for (T item : items) {
            value = func.call(item, value);
        }
        return value;
    }

    public int size() {
        return items.size();
    }

    /**
     * The elements as a new list that the caller may change.
     */
    public List<T> getResult() {
        return new ArrayList<>(items);
    }
}
