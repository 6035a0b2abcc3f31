/*
 * Lists CountryData rows, each drawn as a CountryAdapterItem, and finds where the countries for a
 * letter begin. setData adopts the caller's list by reference and does not notify, so the caller
 * refreshes the view afterwards. getCount reports 0 while the list is null.
 */
package me.torrenor.mobilecg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.adapter.item.CountryAdapterItem;
import me.torrenor.mobilecg.adapter.item.CountryAdapterItem_;
import me.torrenor.mobilecg.model.CountryData;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class CountryAdapter extends BaseAdapter {

	private List<CountryData> datas;
	@RootContext
	Context context;

	public void init() {
		datas = new ArrayList<CountryData>();
	}

	public List<CountryData> getData() {
		return datas;
	}

	public void setData(List<CountryData> mDatas) {
		datas = mDatas;
	}

	/**
	 * The position of the first country whose English name starts with the letter (as the letter
	 * bar shows it), or -1 when none does.
	 */
	public int findIndexOf(String letter) {
		if (datas != null) {
			for (int i = 0; i < datas.size(); i++) {
				// startsWith is case-sensitive: letter "C" finds a name starting with "C" but not
				// one starting with "c". The first hit is returned, which is the start of that
				// letter's section only if the list is ordered by English name.
				if (datas.get(i).getNameEn().startsWith(letter)) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public CountryData getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		CountryData c = datas.get(position);
		CountryAdapterItem countryItem;

		if (v == null) {
			countryItem = CountryAdapterItem_.build(context);
		} else {
			countryItem = (CountryAdapterItem) v;
		}

		countryItem.bind(c, position);

		return countryItem;
	}
}
