/*
 * Shows share targets as RecyclerView cells built from ShareMoreData. init supplies the list and
 * callback, creates the inflater and picks the layout mode, so it must run before the adapter is
 * attached; until then datas and mLayoutInflater are null. When the first entry is interactive,
 * each cell is given a fixed width of a quarter of the parent. Otherwise cells keep their own
 * width. Binding passes each entry and the shared callback to the holder.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.viewholder.ShareMoreViewHolder;
import me.torrenor.mobilecg.adapter.viewholder.ShareMoreViewHolder_;
import me.torrenor.mobilecg.listener.NormalCallback;
import me.torrenor.mobilecg.model.ShareMoreData;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class RecyclerShareMoreAdapter extends RecyclerView.Adapter<ShareMoreViewHolder> {
  @RootContext
  Context mContext;
  private List<ShareMoreData> datas;

  private NormalCallback callback;
  private LayoutInflater mLayoutInflater;
  /**
   * Divisor for the fixed item width; a parent 1080 px wide gives 1080 / 4 = 270 px cells.
   */
  private final int NUMBER_PER_ROW = 4;
  // non-interactive items are laid out as a grid without a fixed item width
  private boolean isGrid = false;

  public RecyclerShareMoreAdapter() {

  }

  public void init(List<ShareMoreData> shareMoreDatas, NormalCallback callback) {
    datas = new ArrayList<>();
    // datas now refers to the caller's list itself, so the item count follows that list when
    // notified.
    datas = shareMoreDatas;
    this.callback = callback;
    // Only the first entry decides the mode; with an empty list isGrid keeps its previous value,
    // false on a fresh adapter.
    if (datas.size() > 0)
      isGrid = !datas.get(0).isInteractive();
    mLayoutInflater = LayoutInflater.from(mContext);
    notifyDataSetChanged();
  }

  @Override
  public ShareMoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = mLayoutInflater.inflate(R.layout.item_share_more, null);
    if (!isGrid) {
      // Integer division drops the remainder: a 1000 px parent gives 250 px cells, and 1001 px
      // also gives 250.
      int itemWidth = parent.getWidth() / NUMBER_PER_ROW;
      RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      rlParams.width = itemWidth;
      v.setLayoutParams(rlParams);
    }
    return new ShareMoreViewHolder_(v);
  }


  @Override
  public void onBindViewHolder(ShareMoreViewHolder holder, int position) {
    holder.bind(datas.get(position), callback);
  }


  @Override
  public int getItemCount() {
    return datas.size();
  }
}
