/*
 * Callbacks that feed a face panel: loaded templates, item lists for one face list id, downloaded
 * thumbnails and decorations. None of its methods carries an annotation.
 */
package me.torrenor.mobilecg.viewinterfaces;

import java.util.List;

import me.torrenor.mobilecg.bean.FaceItemData;
import me.torrenor.mobilecg.model.FaceDecrationItemData;
import me.torrenor.mobilecg.model.FaceTable;

public interface IFacePanelView {
    void loadFaceTemplatesResp(FaceTable[] facetables);

    void readTabDatasResp(int facelistId, List<FaceItemData> facedatas);

    void downloadThumbResp(FaceDecrationItemData item);

    void downloadFaceThumbResp(FaceItemData item);

    void loadDecrationsResp(List<FaceDecrationItemData> decrations);
}
