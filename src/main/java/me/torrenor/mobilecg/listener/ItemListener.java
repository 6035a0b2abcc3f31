package me.torrenor.mobilecg.listener;

public interface ItemListener {
    void onClick(int position);

    void onLongClick(int position);
}
