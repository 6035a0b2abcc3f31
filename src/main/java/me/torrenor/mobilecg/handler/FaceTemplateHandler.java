/*
 * Builds face avatars through the native model creator on the VoIP manager and uploads packed face
 * resources. Picture-based creation, model init, teardown and point detection all run on the
 * single "face_model" background serial, so they execute one at a time in submission order, and
 * init must be queued before the work that uses the model. Results reach the caller through
 * IFaceTemplateView or a CommonCallback. zipAndUploadFaceResource zips a folder into the cache,
 * uploads it, records the returned URL in that folder's config.txt, and readFaceConfig reads it
 * back.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.actions.BaseActions;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IFaceTemplate;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.model.FaceTable;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.protocol.UploadFileResult;
import me.torrenor.mobilecg.util.CommonCallback;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.viewinterfaces.IFaceTemplateView;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewInterface;

@EBean
public class FaceTemplateHandler extends BaseActions implements IFaceTemplate {

    @RootContext
    Context context;

    @Bean(FileHandler.class)
    IFileHandler fileHandler;

    @Bean(VoipAndroidManager.class)
    IVoipAndroidManager voipAndroidManager;

    @Bean(invocationHandler = NetHandlerRetryInvocationHandler.class, value = NetHandler.class)
    INetHandler netHandler;

    @Bean(ConfigHandler.class)
    IConfig config;

    @Bean(FileUtils.class)
    IFile fileUtils;

    @Bean(NetworkUtils.class)
    INetwork networkUtils;

    @ViewInterface
    IFaceTemplateView iFaceTemplateView;


    @Override
    public boolean createOneAvatarFromCamera(String templateDir, String outputDir, String landmarkLists) {
        if (TextUtils.isEmpty(templateDir) || TextUtils.isEmpty(outputDir) || TextUtils.isEmpty(landmarkLists)) {
            Utils.debugFormat("createOneAvatarFromCamera null ");
            return false;
        }
        // The output folder is created first, so the native creator writes into an existing
        // directory.
        fileUtils.createFolder(outputDir);
        boolean result = voipAndroidManager.avatarModelCreaterCreateMoMan(templateDir, outputDir, landmarkLists);
        Utils.debugFormat("createAvatarImage : %s, %s", result, outputDir);
        return result;
    }

    @Override
    @Background(serial = "face_model")
    public void createOneAvatarFromPic(String imagePath, String landmarkList) {
        if (Utils.isNull(imagePath)) {
            iFaceTemplateView.createFaceAvatarFromPicResp(false, null);
            return;
        }

        File file = new File(imagePath);
        if (!file.exists()) {
            iFaceTemplateView.createFaceAvatarFromPicResp(false, null);
            return;
        }

        String outputDir = filehandler.getFaceFileDirByType(IFileHandler.FaceDir.ALBUM) + config.getUid();
        // Each call gets its own folder. Example: if the name without suffix is "me" and the clock
        // reads 1234, the folder is the album directory plus uid, then "/me1234_output/".
        String outputSubDir = outputDir +  "/" + fileUtils.getFileNameWithoutSuffix(imagePath) + System.currentTimeMillis() + "_output/";
        fileUtils.createFolder(outputSubDir);
        // An empty template directory is passed here, while the camera path rejects an empty one.
        boolean result = voipAndroidManager.avatarModelCreaterCreateMoMan("", outputSubDir, landmarkList);
        iFaceTemplateView.createFaceAvatarFromPicResp(result, outputSubDir);
    }


    //zip face resource then upload
    public String zipAndUploadFaceResource(File faceResourceDir) {
        String url = null;
        if (faceResourceDir == null || !faceResourceDir.exists() || faceResourceDir.listFiles().length < 1) {
            Utils.debug("zipAndUploadFaceResource resource null");
            return url;
        }

        List<File> Files = new ArrayList<>();
        // The zip is named uid_millis.zip inside the avatar photo cache directory; mkdir creates
        // only the last missing level.
        File ZipEmotionFile = new File(fileHandler.getCacheDirByType(IFileHandler.CacheDir.AVATAR_PHOTO), getFileNameString());
        if (!ZipEmotionFile.getParentFile().exists()) {
            ZipEmotionFile.getParentFile().mkdir();
        }

        for (File file : faceResourceDir.listFiles()) {
            Files.add(file);
        }

        // A zip failure is only logged; the existence check below then decides whether an upload
        // is attempted.
        try {
            zipUtils.zipFiles(Files, ZipEmotionFile);
            Utils.debug("zipAndUploadFaceResource >> Upload localPath: " + ZipEmotionFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            Utils.debug("zipAndUploadFaceResource >> zip Failed!");
        }

        if (ZipEmotionFile == null || !ZipEmotionFile.exists()) {
            return url;
        }

        UploadFileResult result = netHandler.upload(ZipEmotionFile.getAbsolutePath(), false);
        if (result != null && result.getResultCode() == 0) {
            Utils.debugFormat("zipAndUploadFaceResource >> uploadFileResult >> ID:%s, url:%s", result.getFileId(), result.getFileUrl());
            // On success the URL is first saved into the resource folder's config.txt, so
            // readFaceConfig on that folder returns it later.
            saveFaceConfig(faceResourceDir.getAbsolutePath(), result.getFileUrl());
            url = result.getFileUrl();
        } else {
            Utils.debug("zipAndUploadFaceResource >> uploadFileResult error");
        }

        // The local zip is deleted after any upload attempt, successful or not; when no zip was
        // produced the method has already returned.
        fileUtils.deleteFile(ZipEmotionFile.getAbsolutePath());
        return url;
    }

    public void saveFaceConfig(String filePath, String url) {
        // Only the URL is set on the FaceTable before it is written as JSON to config.txt inside
        // filePath.
        FaceTable faceTable = new FaceTable();
        faceTable.setUrl(url);
        fileUtils.writeJsonObjects(faceTable, filePath + "/config.txt");
    }

    public String readFaceConfig(String filePath) {
        String url = null;
        // Returns null when config.txt cannot be read into a FaceTable, as well as when no URL was
        // saved.
        FaceTable faceTable = fileUtils.readJsonObjects(filePath + "/config.txt" , FaceTable.class);
        if (faceTable != null) {
            url = faceTable.getUrl();
        }
        return url;
    }

    @Background(serial = "face_model")
    public void faceModelInit(String modelDir){
        long startTime = System.currentTimeMillis();
        voipAndroidManager.avatarModelCreaterInit(modelDir);
        Utils.debugFormat("FaceTemplateHandler face_model: %d",System.currentTimeMillis() - startTime);
    }

    @Background(serial = "face_model")
    public void faceModelDestory(){
        voipAndroidManager.avatarModelCreaterDestory();
    }

    @Background(serial = "face_model")
    public void faceModelDetectPoints(String srcImageUrl, int[] out12Points, CommonCallback<Boolean> commonCallback) {
        // out12Points is passed to the native detector, and the callback, when given, runs on the
        // background thread with the detector's result.
        boolean result = voipAndroidManager.avatarModelCreaterDetectPoints(srcImageUrl, out12Points);
        if (commonCallback != null) {
            commonCallback.callback(result);
        }
    }

    private String getFileNameString() {
        // Uid plus current milliseconds keeps zip names from clashing across calls, unless two
        // calls land in the same millisecond.
        return config.getUid() + "_" + System.currentTimeMillis() + ".zip";
    }
}
