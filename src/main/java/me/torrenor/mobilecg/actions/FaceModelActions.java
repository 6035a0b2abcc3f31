/*
 * Manages the downloadable face model: it tells the view whether the model is missing or stale,
 * downloads and unpacks it, and reports any existing download task. The current version comes from
 * a DNS lookup, and the installed one from a config.txt JSON file in the model directory. A
 * finished unpack writes the new version there, which is what later update checks compare against.
 * The download URL with the version appended also serves as the Tug task id, so the status lookup
 * and the cleanup after success both key on it.
 */
package me.torrenor.mobilecg.actions;

import android.text.TextUtils;

import java.io.File;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.interfaces.IFaceModelActions;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.FaceStatusHandler;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IFaceStatusHandler;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.helper.DownloadHelper;
import me.torrenor.mobilecg.helper.DownloadUnzipAdapter;
import me.torrenor.mobilecg.helper.IDownloadHelper;
import me.torrenor.mobilecg.model.FaceConfigData;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.tug.Tug;
import me.torrenor.mobilecg.tug.TugTask;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.SDCard;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.UtilsImpl;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.util.interfaces.ISDCard;
import me.torrenor.mobilecg.util.interfaces.IUtils;
import me.torrenor.mobilecg.viewinterfaces.IFaceModelView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.ViewInterface;

/**
 * Face Model Actions.
 */

@EBean
public class FaceModelActions implements IFaceModelActions {

    @App
    MainApp app;

    @Bean(SDCard.class)
    ISDCard sdcard;

    @Bean(NetworkUtils.class)
    INetwork networkUtils;

    @Bean(NetHandler.class)
    INetHandler netHandler;

    @Bean(FaceStatusHandler.class)
    IFaceStatusHandler faceStatusHandler;

    @Bean(FileHandler.class)
    IFileHandler fileHandler;

    @Bean(DownloadHelper.class)
    IDownloadHelper downloadHelper;

    @Bean(UtilsImpl.class)
    IUtils utils;

    @Bean(FileUtils.class)
    IFile fileUtils;

    @Bean(ConfigHandler.class)
    IConfig config;

    @ViewInterface
    IFaceModelView faceModelView;

    /**
     * A missing model asks for the download view. Otherwise the preview view is shown, with true
     * only when the server and local versions differ.
     */
    @Override
    @Background
    public void checkFaceModelUpdate() {
        if (!faceStatusHandler.checkFaceModelExist()) {
            faceModelView.showDownloadView();
        } else if (checkNeedUpdateByIP()) {
            faceModelView.showPreviewView(true);
        } else {
            faceModelView.showPreviewView(false);
        }
    }

    @Override
    @Background
    public void checkDownloadTaskStatus() {
        // Tries the versioned id first, then the plain URL, searching memory before the database.
        // If all four lookups miss, the view receives null.
        String taskId = modelUrl();
        String newVersion = getServerVersion();
        String versionedTaskId = withVersion(taskId, newVersion);
        TugTask task = getTaskInMemory(versionedTaskId);
        if (task == null) {
            task = getTaskInMemory(taskId);
        }
        if (task == null) {
            task = getTaskInDb(versionedTaskId);
        }
        if (task == null) {
            task = getTaskInDb(taskId);
        }
        faceModelView.showTaskStatus(task);
    }

    /** The model's archive: over https, as the API is, unless the stored setting asks for plain http. */
    private String modelUrl() {
        return (config.useHttps() ? "https://" : "http://") + "static.facegame.example/avatar/sources/model/avatarModel.zip";
    }

    /** The model's download URL, which is also its task's id: the server's version, if any, is its query. */
    private static String withVersion(String url, String version) {
        // Example: version "7" gives the archive URL followed by "?7".
        return url + (version == null ? "" : "?" + version);
    }

    /**
     * Linear search of Tug's in-memory tasks by exact URL match, query included. A null url
     * returns null without touching Tug.
     */
    public TugTask getTaskInMemory(String url) {
        if (url != null) {
            Tug tug = Tug.getInstance();
            for (TugTask task : tug.getAllTasksInMemory()) {
                if (url.equals(task.getUrl())) return task;
            }
        }
        return null;
    }

    /**
     * Same search, over the tasks Tug keeps in its database.
     */
    public TugTask getTaskInDb(String url) {
        if (url != null) {
            Tug tug = Tug.getInstance();
            for (TugTask task : tug.getAllTasksInDb()) {
                if (url.equals(task.getUrl())) return task;
            }
        }
        return null;
    }

    /**
     * Computes the remaining bytes: the server's size for the unversioned archive minus what the
     * task stored under taskId has already fetched. Example: 50,000,000 total with 20,000,000
     * downloaded gives 30,000,000. With no stored task, the full size is returned.
     */
    public long getDownloadSizeFromServer(String taskId) {
        long size = netHandler.getDownloadSize(modelUrl());
        TugTask task = getTaskInDb(taskId);
        if (task != null) {
            size -= task.getDownloadedSize();
        }
        return size;
    }

    @Override
    @Background
    public void downloadFaceModel(boolean isDownloadDirectly) {
        // Every refusal here ends with status 3 and progress 0, the same values a failed download
        // reports.
        if (!networkUtils.isNetworkAvailable()) {
            app.toast(R.string.need_network);
            faceModelView.showDownloadingStatus(3, 0);
        } else {
            final String newVersion = getServerVersion();
            Utils.debugFormat("FaceModelActions downloadFaceModel newVersion:%s", newVersion);
            final String url = withVersion(modelUrl(), newVersion);
            long downloadSize = getDownloadSizeFromServer(url);
            // Requires free space of three times the remaining size: 30,000,000 bytes left to
            // fetch needs 90,000,000 free.
            if (!sdcard.isAvaiableSpace(3 * downloadSize)) {
                app.toast(R.string.memory_shortage);
                faceModelView.showDownloadingStatus(3, 0);
            } else if (!networkUtils.isWifiAvailable() && !isDownloadDirectly) {
                faceModelView.warnMobileNetWork(downloadSize);
            } else {
                downloadHelper.downloadAndUnzip(url, faceStatusHandler.getDownloadPath(), faceStatusHandler.getUnzipDirPath(), new DownloadUnzipAdapter() {
                    @Override
                    public void onDownloadProgress(int progress) {
                        super.onDownloadProgress(progress);
                        faceModelView.showDownloadingStatus(1, progress);
                    }

                    @Override
                    public void onDownloadFail() {
                        super.onDownloadFail();
                        faceModelView.showDownloadingStatus(3, 0);
                    }

                    @Override
                    public void onUnzipSuccess() {
                        super.onUnzipSuccess();
                        // The version captured when the download started is saved before the view
                        // hears of success, so a check run after that sees matching versions.
                        saveConfig(newVersion, getFaceModelPath());
                        faceModelView.showDownloadingStatus(4, 0);
                        // The task is deleted under the same versioned URL it was started with.
                        Tug.getInstance().deleteTask(url);
                    }

                    @Override
                    public void onUnzipFail() {
                        super.onUnzipFail();
                        faceModelView.showDownloadingStatus(5, 0);
                    }

                }, null);
            }
        }
    }

    private boolean checkNeedUpdateByIP() {
        String serverVersion = getServerVersion();
        String localVersion = readVersion(getFaceModelPath());
        // The local version is an empty string when config.txt is missing, so a missing file and
        // any server answer other than an empty string both count as needing an update.
        // TextUtils.equals treats two nulls as equal.
        return !TextUtils.equals(serverVersion, localVersion);
    }

    // The server publishes the current model version as the IP address of this host
    private String getServerVersion() {
        return utils.getServerIPByHost("facemodel.update.facegame.example");
    }

    private String getFaceModelPath() {
        return fileHandler.getFaceFileDirByType(IFileHandler.FaceDir.MODEL);
    }

    private String readVersion(String templatePath) {
        String configFileName = "config" + ".txt";
        String configPath = templatePath + "/" + configFileName;
        String version = "";
        File file = new File(configPath);
        if (!file.exists()) {
            Utils.debug("readVersion Config not exist.");
            return version;
        }
        // A null result from the JSON read leaves the version as the empty string.
        FaceConfigData configData = fileUtils.readJsonObjects(configPath, FaceConfigData.class);
        if (configData != null) {
            version = configData.getVersion();
        }
        return version;
    }

    /**
     * Overwrites config.txt in dstDir with a FaceConfigData that sets only the version, the same
     * file readVersion parses.
     */
    private void saveConfig(String coreLibraryVersion, String dstDir) {
        FaceConfigData faceConfigData = new FaceConfigData();
        faceConfigData.setVersion(coreLibraryVersion);
        String fileName = "config" + ".txt";
        String targetFile = dstDir + "/" + fileName;
        fileUtils.writeJsonObjects(faceConfigData, targetFile);
    }
}
