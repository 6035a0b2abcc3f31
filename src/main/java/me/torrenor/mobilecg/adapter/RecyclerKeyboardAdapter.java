/*
 * Turns a list of KeyInfo entries into keyboard key cells for a RecyclerView. The list and
 * position lookup come from RecyclerConcurrentAdapter through getItem. Each new row inflates
 * item_keyboard with the context given to the constructor. Binding hands the holder its key, its
 * position and whatever click listener is set at that moment.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.item.KeyInfo;
import me.torrenor.mobilecg.adapter.viewholder.RecyclerKeyViewHolder;
import me.torrenor.mobilecg.adapter.viewholder.RecyclerKeyViewHolder_;
import me.torrenor.mobilecg.listener.KeyboardClickListener;

public class RecyclerKeyboardAdapter extends RecyclerConcurrentAdapter<KeyInfo, RecyclerKeyViewHolder> {

  KeyboardClickListener keyboardClickListener = null;
  Context context;

  public RecyclerKeyboardAdapter(Context context) {
    this.context = context;
  }

  /**
   * The listener is read only when a row is bound, so rows already on screen keep the listener
   * they were bound with; until one is set, holders receive null.
   */
  public void setKeyClickListener(KeyboardClickListener keyClickListener) {
    this.keyboardClickListener = keyClickListener;
  }

  @Override
  public RecyclerKeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(context);
    // Inflating with a null root means the layout_ attributes on the XML root are not applied as
    // layout params.
    View v = inflater.inflate(R.layout.item_keyboard, null);
    return new RecyclerKeyViewHolder_(v);
  }

  @Override
  public void onBindViewHolder(RecyclerKeyViewHolder holder, int position) {
    holder.bind(super.getItem(position), position, keyboardClickListener);
  }

}
