/*
 * Keeps adapter rows in two lists. Writers lock objectsCached and change it, then set count to -1
 * and call notifyDataSetChanged. When getCount sees -1, it copies objectsCached into objects under
 * the same lock and caches the size. getItem reads only objects, so rows reflect the data as of
 * the last getCount that rebuilt that copy. Subclasses supply getView.
 */
package me.torrenor.mobilecg.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 本类主要支持Adapter数据的并发访问集合
 */
public abstract class ConcurrentAdapter<T> extends BaseAdapter {

	private List<T> objectsCached = new ArrayList<T>();	// 缓存结果集
	private List<T> objects = new ArrayList<T>();
	/**
	 * -1 means the copy is stale. Example: after two adds and a getCount it holds 2; one more
	 * addOneData sets -1, and the next getCount copies again and stores 3.
	 */
	private volatile int count = -1; // 默认没有计算结果

	@Override
	public int getCount() {
		if (count == -1) { // 每次添加item或其数据更新时会置为-1，需要重新缓存结果
			synchronized (objectsCached) { // 同步缓存结果集数据
				objects.clear(); // 清空原来的结果
				objects.addAll(objectsCached);
				count = objects.size();
				return count;
			}
		} else { // 已被缓存过了，直接返回计算结果
			return count;
		}
	}

	@Override
	public T getItem(int pos) {
		// Bounds are checked against the copy, not objectsCached, so an item added after the last
		// getCount cannot be reached until getCount runs again.
		if (pos < 0 || pos >= objects.size()) {
			throw new IllegalArgumentException("IllegalArgument pos:" + pos);
		}
		return objects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * 此方法添加的数据可在Adapter明细项上直接显示(所以也会并发操作数据)
	 * 
	 * @param object
	 */
	public void addOneData(T object) {
		synchronized (objectsCached) { // 同步缓存结果集数据
			objectsCached.add(object);
			count = -1;
			notifyDataSetChanged(); // 通知Adapter刷新界面
		}
	}

	/**
	 * 增加一组数据
	 * 
	 * @param objects
	 */
	public void addAllDatas(List<T> objects) {
		synchronized (objectsCached) { // 同步缓存结果集数据
			this.objectsCached.addAll(objects);
			count = -1;
			notifyDataSetChanged(); // 通知Adapter刷新界面
		}
	}

	/**
	 * 增加一组数据
	 * 
	 * @param objects
	 */
	public void addAllDatas(T[] objects) {
		synchronized (objectsCached) { // 同步缓存结果集数据
			for (T ob : objects) {
				this.objectsCached.add(ob);
			}
			count = -1;
			notifyDataSetChanged(); // 通知Adapter刷新界面
		}
	}
	
	/**
	 * 设置一组数据，并清除现有数据
	 * 
	 * @param objects
	 */
	public void setAllDatas(List<T> objects) {
		synchronized (objectsCached) { // 同步缓存结果集数据
			this.objectsCached.clear();
			this.objectsCached.addAll(objects);
			count = -1;
			notifyDataSetChanged(); // 通知Adapter刷新界面
		}
	}
	
	/**
	 * 设置一组数据，并清除现有数据
	 * 
	 * @param objects
	 */
	public void setAllDatas(T[] objects) {
		synchronized (objectsCached) { // 同步缓存结果集数据
			this.objectsCached.clear();
			for (T ob : objects) {
				this.objectsCached.add(ob);
			}
			count = -1;
			notifyDataSetChanged(); // 通知Adapter刷新界面
		}
	}

	/**
	 * 此方法移除的数据可在Adapter明细项上直接显示(所以也会并发操作数据)
	 * 
	 * @param object
	 */
	public void removeData(T object) {
		synchronized (objectsCached) { // 同步缓存结果集数据
			// Removes only the first element equal to object; with no match, count is still reset
			// and a refresh is still requested.
			objectsCached.remove(object);
			count = -1;
			notifyDataSetChanged(); // 通知Adapter刷新界面
		}
	}

}
