package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.adapter.item.ConversationItem;
import me.torrenor.mobilecg.adapter.item.ConversationItem_;
import me.torrenor.mobilecg.database.entity.BaseConversation;
import me.torrenor.mobilecg.database.entity.DuduConversation;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ConversationListAdapter extends BaseAdapter {
		@RootContext
		Context context;
		private List<BaseConversation> datas ;
		private int dragPosition = -1;
		/**
		 * True while the pager holding the list is being dragged.
		 */
		private boolean isDrag = false;
		/**
		 * False while the list is only partly in view beside the main page. Rows are then drawn
		 * as in drag mode, without name, flag or badge.
		 */
		private boolean isShow = true;
		/**
		 * True while the rows are in edit mode, with their delete areas open.
		 */
		private boolean isDelete = false;
		
		/**
		 * Must run before any other method, since datas is null until then.
		 */
		public void init(){
			datas = new ArrayList<BaseConversation>();
		}
		
		public void addAll(List<BaseConversation> inDatas) {
			// A null argument leaves the current list and the screen as they are.
			if (inDatas != null) {
				datas.clear();
				datas.addAll(inDatas);
				notifyDataSetChanged();
			}
		}

		public void removeAll(){
			datas.clear();
			notifyDataSetChanged();
		}
		public void removeOne(int p) {
			// Positions at or past the end are ignored.
			if (p < datas.size()) {
				datas.remove(p);
				notifyDataSetChanged();
			}
		}

		public int getCount() {
			return datas.size();
		}

		public BaseConversation getItem(int i) {
			return datas.get(i);
		}

		public long getItemId(int i) {
			return i;
		}

		public View getView(int i, View view, ViewGroup viewgroup) {
			ConversationItem conversationItem;
			if (null == view) {
				conversationItem = ConversationItem_.build(context);
			} else {
				conversationItem = (ConversationItem) view;
			}
			// Every item must be a DuduConversation, or this cast throws.
			DuduConversation conversation = (DuduConversation) datas.get(i);
			conversationItem.bind(conversation, isDrag || !isShow || dragPosition == i);

			return conversationItem;
		}

		public boolean isDrag() {
			return isDrag;
		}

		public void setDrag(boolean isDrag) {
			this.isDrag = isDrag;
		}

		public void setShow(boolean isShow) {
			this.isShow = isShow;
		}

		public boolean isDelete() {
			return isDelete;
		}

		public void setDelete(boolean isDelete) {
			this.isDelete = isDelete;
		}

		@Override
		public int getItemViewType(int position) {
			// There is a single row type, so every recycled view is a ConversationItem.
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}
	}
