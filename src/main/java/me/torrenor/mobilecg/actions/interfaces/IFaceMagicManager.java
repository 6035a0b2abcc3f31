package me.torrenor.mobilecg.actions.interfaces;

import me.torrenor.mobilecg.model.FaceTable;

public interface IFaceMagicManager {

    void setFaceConfigData(String faceConfigData);

    void createFaceMagic(FaceTable[] faceTables);

}
