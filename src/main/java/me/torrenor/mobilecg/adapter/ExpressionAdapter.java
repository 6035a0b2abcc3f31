/*
 * List adapter for a three-column grid of expression cells built from ExpressionData. Each item's
 * MagicCellType picks one of two recycled views. PLUS cells become an add item. LOCAL and ONLINE
 * cells become an expression item bound to its data. Both kinds receive the shared
 * ItemClickListener and a flag that hides the split line on the last grid row. Data only grows,
 * through addAllDatas at the end or addOneData at the front, and each call refreshes the grid.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.adapter.item.AddMagicMajinItem;
import me.torrenor.mobilecg.adapter.item.AddMagicMajinItem_;
import me.torrenor.mobilecg.adapter.item.ExpressionItem;
import me.torrenor.mobilecg.adapter.item.ExpressionItem_;
import me.torrenor.mobilecg.constant.MagicCellType;
import me.torrenor.mobilecg.model.ExpressionData;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ExpressionAdapter extends BaseAdapter {
	/**
	 * The view type count must cover every value that getItemViewType returns, here 0 and 1, so
	 * the list keeps a separate recycling pool for each kind.
	 */
	private static final int VIEW_COUNT = 2;
	private static final int VIEW_TYPE_PLUS = 1;
	private static final int VIEW_TYPE_MAGIC = 0;

	@RootContext
	Context context;

	private List<ExpressionData> datas;
	private ItemClickListener mItemClickListener;

	/**
	 * getCount and getItem read datas directly, so init or one of the add methods must run before
	 * the grid asks for items.
	 */
	public void init() {
		datas = new ArrayList<ExpressionData>();
	}

	public void addAllDatas(List<ExpressionData> expressionData) {
		if (datas == null) {
			init();
		}
		datas.addAll(expressionData);
		notifyDataSetChanged();
	}

	public void addOneData(ExpressionData expressionData) {
		if (datas == null) {
			init();
		}
		// The new item goes in at index 0 and shifts every existing item one place down.
		datas.add(0, expressionData);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public ExpressionData getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		ExpressionData data = datas.get(position);
		MagicCellType type = data.getType();
		switch (type) {
		case PLUS:
			return VIEW_TYPE_PLUS;
		case LOCAL:
		case ONLINE:
			return VIEW_TYPE_MAGIC;
		default:
			// Any other type falls back to BaseAdapter's default of 0, which equals
			// VIEW_TYPE_MAGIC, so it is drawn as an expression item.
			return super.getItemViewType(position);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		View view = null;
		switch (type) {
		case VIEW_TYPE_MAGIC:
			ExpressionItem expressionItem = null;
			ExpressionData data = datas.get(position);
			// The list only hands back a recycled view of the same view type, so the cast below
			// matches the item built for this type.
			if (convertView == null) {
				expressionItem = ExpressionItem_.build(context);
			} else {
				expressionItem = (ExpressionItem) convertView;
			}
			expressionItem.bind(data, position, needShowSplitLine(position),
					mItemClickListener);
			view = expressionItem;
			break;
		case VIEW_TYPE_PLUS:
			AddMagicMajinItem addMagicMojinItem = null;
			if (convertView == null) {
				addMagicMojinItem = AddMagicMajinItem_.build(context);
			} else {
				addMagicMojinItem = (AddMagicMajinItem_) convertView;
			}
			addMagicMojinItem.bind(needShowSplitLine(position),
					mItemClickListener);
			view = addMagicMojinItem;
			break;
		}
		return view;
	}

	// The items in the last row of the three-column grid get no split line.
	private boolean needShowSplitLine(int position) {
		int count = getCount();
		// With 7 items the remainder is 1, so only position 6 returns false. With 6 items the
		// remainder is 0, and the full last row, positions 3 to 5, returns false.
		int remainder = count % 3;
		if (remainder != 0) {
			if (count - position <= remainder) {
				Utils.debug("SHOWSPLIT : false " + position);
				return false;
			}
		} else {
			if (count - position <= 3) {
				Utils.debug("SHOWSPLIT : false " + position);
				return false;
			}
		}
		Utils.debug("SHOWSPLIT : true " + position);
		return true;
	}

	public void setItemClickListener(ItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

	/**
	 * Passed to every item's bind. Position-based callbacks act on the expression at that index,
	 * while addMagicMojin takes no index because it comes from the PLUS cell.
	 */
	public interface ItemClickListener {
		public void playbackMagicMojin(int position);

		public void downloadMagicMojin(int position);

		public void addMagicMojin();
	}
}
