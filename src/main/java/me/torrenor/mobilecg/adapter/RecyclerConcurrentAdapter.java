/*
 * Base RecyclerView adapter that keeps two lists. Writers change objectsCached while holding its
 * lock, and reads go to a separate objects list. Each write sets count to -1, and the next
 * getItemCount copies objectsCached into objects under the same lock and caches the size. getItem
 * therefore sees a snapshot that changes only when the RecyclerView asks for the count.
 */
package me.torrenor.mobilecg.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerConcurrentAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private List<T> objectsCached = new ArrayList<>();
    private List<T> objects = new ArrayList<>();
    /**
     * -1 marks the snapshot as stale; any other value is the size of objects at the last copy.
     */
    private int count = -1;

    public RecyclerConcurrentAdapter() {
    }

    @Override
    public int getItemCount() {
        if (count == -1) {
            synchronized (objectsCached) {
                objects.clear();
                objects.addAll(objectsCached);
                count = objects.size();
                return count;
            }
        }
        return count;
    }

    public T getItem(int position) {
        // Checks against the snapshot, not the pending list: after addOneData but before
        // getItemCount, the new item's position still throws.
        if (position < 0 || position >= objects.size()) {
            throw new IllegalArgumentException("IllegalArgument pos:" + position);
        } else {
            return objects.get(position);
        }
    }

    public long getItemId(int position) {
        return position;
    }

    public void addOneData(T object) {
        synchronized (objectsCached) {
            objectsCached.add(object);
            count = -1;
            notifyDataSetChanged();
        }
    }

    public void addAllDatas(List<T> objects) {
        synchronized (objectsCached) {
            objectsCached.addAll(objects);
            count = -1;
            notifyDataSetChanged();
        }
    }

    public void addAllDatas(T[] objects) {
        synchronized (objectsCached) {
            for (T object : objects) {
                objectsCached.add(object);
            }
            count = -1;
            notifyDataSetChanged();
        }
    }

    public void setAllDatas(List<T> objects) {
        synchronized (objectsCached) {
            objectsCached.clear();
            objectsCached.addAll(objects);
            count = -1;
            notifyDataSetChanged();
        }
    }

    public void setAllDatas(T[] objects) {
        synchronized (objectsCached) {
            objectsCached.clear();
            for (T object : objects) {
                objectsCached.add(object);
            }
            count = -1;
            notifyDataSetChanged();
        }
    }

    public void removeData(T object) {
        synchronized (objectsCached) {
            // Removes only the first element equal to the argument; if none is found nothing is
            // removed, but count is still reset and the list is notified.
            objectsCached.remove(object);
            count = -1;
            notifyDataSetChanged();
        }
    }
}
