/*
 * Wraps a face-model engine that faceModelInit loads from a path and faceModelDestory releases.
 * The other methods create avatars from camera data or a picture and read or save a face config
 * keyed by photo path. Point detection reports through a Boolean callback instead of a return
 * value.
 */
package me.torrenor.mobilecg.handler.interfaces;

import java.io.File;

import me.torrenor.mobilecg.util.CommonCallback;

public interface IFaceTemplate {
    void faceModelInit(String modelPath);

    void faceModelDestory();

    String readFaceConfig(String facePhotoPath);

    void saveFaceConfig(String facePhotoPath, String facePicStr);

    String zipAndUploadFaceResource(File file);

    boolean createOneAvatarFromCamera(String data, String avatarName, String modelPath);

    void createOneAvatarFromPic(String sourcePath, String destPath);

    void faceModelDetectPoints(String path, int[] type, CommonCallback<Boolean> hasSuccess);
}
