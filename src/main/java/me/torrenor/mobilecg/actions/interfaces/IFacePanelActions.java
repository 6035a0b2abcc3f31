package me.torrenor.mobilecg.actions.interfaces;

import me.torrenor.mobilecg.adapter.FaceFigureAdapter;
import me.torrenor.mobilecg.bean.FaceItemData;

public interface IFacePanelActions {

    void loadFaceTemplates();

    void readTabDatas(int switchId);

    void downloadAFace(FaceItemData item, FaceFigureAdapter adapter);

}
