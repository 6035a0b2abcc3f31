/*
 * Answers the face-panel and video-recording UI: whether the face tab or record view applies to a
 * given mode and model, whether a model and recorder are ready, and where face files go.
 */
package me.torrenor.mobilecg.handler.interfaces;

public interface IFaceStatusHandler {

    boolean isShowFaceTab(int faceMode, int faceModel);

    boolean needHideFaceRecordView(int faceMode, int faceModel);

    boolean hasSelectFaceAvatar();

    boolean isFacePanelShow();

    void setFacePanelShow(boolean isShowing);

    void prepareRecordingVideoMessage(boolean isFontCamera);

    void unPrepareRecordingVideoMessage();

    boolean checkFaceModelExist();

    boolean isVideoRecorderReady();

    String getUnzipDirPath();

    String getDownloadPath();


}
