package me.torrenor.mobilecg.listener;

public interface FolderClickListener {
    /**
     * An image folder was picked: its list position, its path and the title shown for it.
     */
    void onItemClick(int position, String path, String title);
}
