/*
 * Callbacks for a member's costume being enabled or changed, keyed by uid.
 */
package me.torrenor.mobilecg.activity.view.interfaces;

public interface IGroupVideoView {
    public void memberCostumeEnableChange(int uid, boolean enable, boolean uiPainted);

    public void memberCostumeUpdate(int uid, String costumePath, boolean uiPainted);

}
