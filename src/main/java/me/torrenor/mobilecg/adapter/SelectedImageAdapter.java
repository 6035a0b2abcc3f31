/*
 * Holds the user's chosen images for a RecyclerView and supports reordering, swipe removal and one
 * pending crop. init must run before rows are created because it builds the inflater; it also
 * installs an animator that reports the end of each item animation. Clicking a row stores a clone
 * of its ImageCell as cropImage. updateData later uses that clone's id to replace the row with a
 * copy that carries the cropped path. Move and dismiss events change the list first, then tell the
 * optional listener and then the RecyclerView.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.interfaces.ItemTouchHelperAdapter;
import me.torrenor.mobilecg.adapter.viewholder.SelectedImageViewHolder;
import me.torrenor.mobilecg.adapter.viewholder.SelectedImageViewHolder_;
import me.torrenor.mobilecg.model.ImageCell;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageViewHolder>
    implements ItemTouchHelperAdapter {

  @RootContext
  Context context;


  List<ImageCell> datas;
  OnItemClickListener onItemClickListener;
  OnItemMoveListener onItemMoveListener;
  OnItemDismissListener onItemDismissListener;
  OnItemAnimationListener onItemAnimationListener;
  LayoutInflater inflater;
  RecyclerView recyclerView;
  /**
   * Clone of the last clicked cell, kept so updateData can find that cell's row by id after
   * cropping; null when no crop is pending.
   */
  ImageCell cropImage;

  public SelectedImageAdapter() {
    datas = new ArrayList<>();
  }

  public void init(RecyclerView recyclerView,
                   OnItemClickListener onItemClickListener) {
    inflater = LayoutInflater.from(context);
    this.onItemClickListener = onItemClickListener;
    // onAnimationFinished runs once for each animated holder, so onItemAnimationEnd can fire
    // several times for a single change.
    RecyclerView.ItemAnimator defaultAnimator = new DefaultItemAnimator() {
      @Override
      public void onAnimationFinished(RecyclerView.ViewHolder item) {
        super.onAnimationFinished(item);
        if (onItemAnimationListener != null)
          onItemAnimationListener.onItemAnimationEnd();
      }
    };
    recyclerView.setItemAnimator(defaultAnimator);
    this.recyclerView = recyclerView;
    notifyDataSetChanged();

  }

  @Override
  public SelectedImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = inflater.inflate(R.layout.item_selected_image, null);
    return new SelectedImageViewHolder_(v);
  }

  @Override
  public void onBindViewHolder(SelectedImageViewHolder holder, int position) {
    // If cloning fails, neither cropImage nor the click listener is updated for that click.
    holder.bind(datas.get(position), (data -> {
      try {
        cropImage = (ImageCell) data.clone();
        if (onItemClickListener != null)
          onItemClickListener.onItemClicked(data);
      } catch (CloneNotSupportedException e) {
        e.printStackTrace();
      }
    }));
  }

  @Override
  public int getItemCount() {
    return datas.size();
  }

  /**
   * A null cell or one already in the list by equals is ignored. A cell whose id matches a stored
   * one replaces it in place. Otherwise it is appended. With ids [3, 7], adding another cell with
   * id 7 replaces index 1 and notifies a change at 1; adding id 9 appends and notifies an insert
   * at 2.
   */
  public void addData(ImageCell data) {

    if (data == null) return;
    if (datas.contains(data)) return;

    for (int i = 0; i < datas.size(); i++) {
      if (datas.get(i).getId() == data.getId()) {
        datas.remove(i);
        datas.add(i, data);
        notifyItemChanged(i);
        return;
      }
    }

    datas.add(data);
    notifyItemInserted(datas.size() - 1);
  }

  /**
   * Removes only the first cell with a matching id; a missing id leaves the list unchanged.
   */
  public void deleteData(ImageCell data) {

    for (int i = 0; i < datas.size(); i++) {
      if (datas.get(i).getId() == data.getId()) {
        datas.remove(i);
        notifyItemRemoved(i);
        break;
      }
    }
  }

  public SelectedImageAdapter.OnItemClickListener getOnItemClickListener() {
    return onItemClickListener;
  }

  public void setOnItemClickListener(SelectedImageAdapter.OnItemClickListener onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }

  /**
   * Replaces the pending crop's row with a copy of that row that points to cropPath, and clears
   * cropImage only after that succeeds. If no row has the id, or cloning fails, cropImage stays
   * set.
   */
  public void updateData(String cropPath) {
    if (cropImage == null) return;
    for (int i = 0; i < datas.size(); i++) {
      if (datas.get(i).getId() == cropImage.getId()) {
        try {
          ImageCell cloneImage = (ImageCell) datas.get(i).clone();
          cloneImage.setPath(cropPath);
          datas.remove(i);
          datas.add(i, cloneImage);
          notifyItemChanged(i);
          cropImage = null;
        } catch (CloneNotSupportedException e) {
          e.printStackTrace();
        }
        break;
      }
    }

  }

  @Override
  public void onItemMove(int fromPosition, int toPosition) {
    // The two entries change places before anyone is notified, so the listener already sees the
    // new order.
    Collections.swap(datas, fromPosition, toPosition);
    if (onItemMoveListener != null)
      onItemMoveListener.onItemMove(fromPosition, toPosition);
    notifyItemMoved(fromPosition, toPosition);
  }

  @Override
  public void onItemDismiss(int position) {
    // Removed before the listener and RecyclerView are told, so the position passed to them is the
    // removed entry's old index.
    datas.remove(position);
    if (onItemDismissListener != null)
      onItemDismissListener.onItemDismiss(position);
    notifyItemRemoved(position);
  }

  /**
   * Collects paths in list order, skipping cells whose path is the empty string.
   */
  public List<String> getAllChoosedImage() {
    List<String> alPhotoPath = new ArrayList<>();
    for (ImageCell imageCell : datas) {
      if (!imageCell.getPath().equals(""))
        alPhotoPath.add(imageCell.getPath());
    }

    return alPhotoPath;
  }

  public OnItemMoveListener getOnItemMoveListener() {
    return onItemMoveListener;
  }

  public void setOnItemMoveListener(OnItemMoveListener onItemMoveListener) {
    this.onItemMoveListener = onItemMoveListener;
  }

  public SelectedImageAdapter.OnItemDismissListener getOnItemDismissListener() {
    return onItemDismissListener;
  }

  public void setOnItemDismissListener(SelectedImageAdapter.OnItemDismissListener onItemDismissListener) {
    this.onItemDismissListener = onItemDismissListener;
  }

  public SelectedImageAdapter.OnItemAnimationListener getOnItemAnimationListener() {
    return onItemAnimationListener;
  }

  public void setOnItemAnimationListener(SelectedImageAdapter.OnItemAnimationListener onItemAnimationListener) {
    this.onItemAnimationListener = onItemAnimationListener;
  }

  public ImageCell getCropImage() {
    return cropImage;
  }

  public void setCropImage(ImageCell cropImage) {
    this.cropImage = cropImage;
  }

  public interface OnItemClickListener {
    void onItemClicked(ImageCell imageCell);
  }

  public interface OnItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
  }

  public interface OnItemDismissListener {
    void onItemDismiss(int position);
  }

  public interface OnItemAnimationListener {
    void onItemAnimationEnd();
  }

}
