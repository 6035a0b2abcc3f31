/*
 * Single callback carrying a preview's index, an actor flag and a uid.
 */
package me.torrenor.mobilecg.activity.view.interfaces;

public interface GroupVideoPreviewClickListener {
    void onPreviewClick(int index,boolean bHasActor,int uid);
}
