/*
 * Reports face grid items to fill, and fetched face template tables, to a listener.
 */
package me.torrenor.mobilecg.listener;

import java.util.List;

import me.torrenor.mobilecg.bean.GridItemData;
import me.torrenor.mobilecg.model.FaceTemplateTable;

/** the face manager interface */
public interface FaceCallback {
    void onFillItems(List<GridItemData> items);

    void onTemplateFetched(FaceTemplateTable[] templates);
}
