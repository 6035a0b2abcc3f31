/*
 * Holds the caller's list of face items by reference; getDatas returns that same list, uncopied.
 */
package me.torrenor.mobilecg.events;

import java.util.List;

import me.torrenor.mobilecg.bean.FaceItemData;

public class FaceMagicCreateEvent {
    private List<FaceItemData> datas;

    public FaceMagicCreateEvent(List<FaceItemData> data) {
        this.datas = data;
    }

    public List<FaceItemData> getDatas() {
        return datas;
    }
}
