package me.torrenor.mobilecg.actions.interfaces;

public interface IFaceModelActions {

    void checkFaceModelUpdate();

    void checkDownloadTaskStatus();

    void downloadFaceModel(boolean isDownloadDirectly);

}
