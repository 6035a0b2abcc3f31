/*
 * Builds camera face avatars from a list of face templates, reusing a stored template when it is
 * current and downloading it otherwise. createFaceMagic stores the expected count in itemTotal.
 * Each template, reused at once or reported by a download callback, then goes through
 * generateAFaceItemData, which appends an item on success or lowers the expected count on failure.
 * When the list size reaches that count, createFaces renders one avatar per item into a fresh
 * timestamped folder, publishes the results behind a leading add entry, and deletes older camera
 * folders. itemDatas, itemTotal and faceConfigData are shared across these steps.
 */
package me.torrenor.mobilecg.bean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.interfaces.IFaceMagicManager;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.EmotionPanelHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.FaceTemplateHandler;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IEmotionPanelHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IFaceTemplate;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.helper.DownloadHelper;
import me.torrenor.mobilecg.helper.DownloadUnzipAdapter;
import me.torrenor.mobilecg.helper.IDownloadHelper;
import me.torrenor.mobilecg.model.FaceTable;
import me.torrenor.mobilecg.util.FaceMigrationUtils;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IFaceMigrationUtils;
import me.torrenor.mobilecg.util.interfaces.IFile;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean
public class FaceMagicManager implements IFaceMagicManager {
    @App
    MainApp app;
    @Bean(FaceTemplateHandler.class)
    IFaceTemplate faceTemplateHandler;
    @Bean(FaceMigrationUtils.class)
    IFaceMigrationUtils faceMigrationUtils;
    @Bean(ConfigHandler.class)
    IConfig config;
    @Bean(FileUtils.class)
    IFile fileUtils;
    @Bean(FileHandler.class)
    IFileHandler fileHandler;
    @Bean(DownloadHelper.class)
    IDownloadHelper downloadHelper;

    @Bean(EventSender.class)
    IEventSender eventSender;
    @Bean(EmotionPanelHandler.class)
    IEmotionPanelHandler iEmotionPanelHandler;

    /**
     * Items collected for the current run; created lazily on the first result and set back to null
     * when createFaces finishes, so each run starts with an empty list.
     */
    List<FaceItemData> itemDatas;
    /**
     * Passed unchanged to every createOneAvatarFromCamera call in createFaces, so it must be set
     * before a run reaches that step.
     */
    String faceConfigData;
    /**
     * Number of results the current run still expects; each failed download lowers it by one, so
     * creation starts once the successes equal the templates that did not fail.
     */
    int itemTotal;

    @Override
    public void setFaceConfigData(String faceConfigData) {
        this.faceConfigData = faceConfigData;
    }

    @Override
    @Background
    public void createFaceMagic(FaceTable[] faceTables) {
        // A null or empty array ends at once with the failure toast; no event is sent and
        // createFaces does not run.
        if (faceTables == null || faceTables.length == 0) {
            showErrorMessage();
            return;
        }
        // The total must be set before the loop, because a cached template calls
        // generateAFaceItemData right away and compares the list size against it.
        setItemTotal(faceTables.length);
        for (FaceTable _face : faceTables) {
            String oneTemplateDirPath = fileHandler.getFaceFileDirByType(IFileHandler.FaceDir.TEMPLATE) +
                    _face.getUid() + "/";
            int preVersion = faceMigrationUtils.readMagictemplateVersion(oneTemplateDirPath);
            File templateFile = new File(oneTemplateDirPath, "template.txt");
            // version开关
            if (_face.getVersion() <= preVersion && templateFile.exists()) {
                generateAFaceItemData(_face);
            } else {
                // Old files are removed before the fresh download unzips into the same folder.
                fileUtils.deleteFolder(oneTemplateDirPath, false);
                downlaodNewFace(_face);
            }
        }
    }

    /**
     * Synchronized so the count is read and written under the same lock that generateAFaceItemData
     * holds.
     */
    private synchronized void setItemTotal(int itemTotal) {
        this.itemTotal = itemTotal;
    }

    private synchronized int getItemTotal() {
        return itemTotal;
    }

    /**
     * @param _face FaceTable
     *              生成对应的FaceItemData,数目达到总数时，开始creation task
     */
    private synchronized void generateAFaceItemData(FaceTable _face) {
        if (itemDatas == null) {
            itemDatas = new ArrayList<FaceItemData>();
        }
        // A null face marks a failed download; lowering the total instead of adding an item lets
        // the run still finish. Example: three templates, one download fails, the total drops to
        // 2, and createFaces starts when the second item arrives.
        if (_face == null) {
            setItemTotal(getItemTotal() - 1);
        } else {
            FaceItemData itemData = new FaceItemData();
            itemData.setType(FaceItemData.TYPE_CAMERA);
            itemData.setVersion(String.valueOf(_face.getVersion()));
            itemData.setNeedCreate(false);
            itemData.setDownloadUrl(_face.getUrl());
            itemData.setUid(_face.getUid());
            itemDatas.add(itemData);
        }
        // Checked after every result, so the last one to arrive, success or failure, starts
        // createFaces; if all three downloads fail, the total falls 3, 2, 1, 0 and the empty list
        // matches it.
        if (itemDatas.size() == getItemTotal()) {
            createFaces();
        }
    }

    /**
     * 所有失败或全部成功才走这一步
     */
    @Background(id = "create_faces")
    public void createFaces() {
        // Timestamp folder names made in this run; the cleanup below keeps only these.
        List<String> newMills = new ArrayList<>();
        for (int i = 0; i < itemDatas.size(); i++) {
            FaceItemData data = itemDatas.get(i);
            String uid = data.getUid();
            // Each item gets its own current-time folder, so its output goes to
            // CAMERA/<mills>/<uid>/.
            String mills = String.valueOf(System.currentTimeMillis());
            String oneOutputAvatarDir = fileHandler.getFaceFileDirByType(IFileHandler.FaceDir.CAMERA)
                    + mills + "/" + uid + "/";
            // templatepath
            String oneTemplateDirPath = fileHandler.getFaceFileDirByType(IFileHandler.FaceDir.TEMPLATE) +
                    uid + "/";
            String oneTemplatePath = oneTemplateDirPath + "template.txt";


            File file = new File(oneTemplatePath);
            if (!file.exists()) {
                Utils.debugFormat("createFace template file don't exist %s", oneTemplateDirPath);
                // Removing at i shifts the next item into slot i, so i is stepped back to visit
                // it.
                itemDatas.remove(i);
                --i;
                continue;
            }

            boolean createSuccess = faceTemplateHandler.createOneAvatarFromCamera(oneTemplateDirPath,
                    oneOutputAvatarDir, faceConfigData);

            Utils.debugFormat("createFace generate status:%s", createSuccess);
            if (createSuccess) {
                newMills.add(mills);
                data.setThumbPath(oneOutputAvatarDir + "avatarPic.jpg");
                data.setDirPath(oneOutputAvatarDir);
                data.setTemplatePath(oneTemplatePath);
            } else {
                itemDatas.remove(i);
                --i;
            }
        }
        // The panel's creating flag is cleared whether or not any avatar succeeded.
        iEmotionPanelHandler.setCreatingMoman(false);
        if (itemDatas.size() != 0) {
            List<FaceItemData> showData = new ArrayList<>();
            FaceItemData addItem = new FaceItemData();
            addItem.setType(FaceItemData.TYPE_ADD_CAMERA);
            // The add-camera entry always sits at index 0, ahead of the created avatars.
            showData.add(0, addItem);
            showData.addAll(itemDatas);
            eventSender.sendFaceMagicCreateEvent(showData);
            // clean up dirs
            String cameraDir = fileHandler.getFaceFileDirByType(IFileHandler.FaceDir.CAMERA);
            File parent = new File(cameraDir);
            String configAvatorFaceDir = config.getFaceAvatarPath();
            if (configAvatorFaceDir != null) {
                // Slashes are stripped from both this value and the child path below, so the two
                // still match when they differ only in separators, such as a trailing slash.
                configAvatorFaceDir = configAvatorFaceDir.replaceAll("/", "");
            }
            if (parent.exists()) {
                File millChilds[] = parent.listFiles();
                if (millChilds != null) {
                    for (File millChild : millChilds) {
                        String millChildName = millChild.getName();
                        // Any timestamp folder not made in this run is deleted, including avatars
                        // from earlier runs.
                        if (!newMills.contains(millChildName)) {
                            File[] uidFiles = millChild.listFiles();
                            // When the old folder holds exactly one entry and that entry is the
                            // avatar set in config, listeners are told the configured face is
                            // being removed before the delete.
                            if (uidFiles != null && uidFiles.length == 1) {
                                String path = uidFiles[0].getAbsolutePath();
                                path = path.replaceAll("/", "");
                                if (configAvatorFaceDir != null && configAvatorFaceDir.equals(path)) {
                                    Utils.debugFormat("createFace delete config face %s", configAvatorFaceDir);
                                    eventSender.sendDeleteConfigFace();
                                }
                            }
                            fileUtils.deleteFolder(millChild.getAbsolutePath(), true);
                        }
                    }
                }
            }
        } else {
            // No avatar survived, so a null list is sent and the failure toast is shown.
            eventSender.sendFaceMagicCreateEvent(null);
            showErrorMessage();
        }
        // Reset so the next createFaceMagic run builds a new list.
        itemDatas = null;
    }

    /**
     * Downloads and unzips the template, then records its url and version in config.txt.
     */
    private void downlaodNewFace(final FaceTable _face) {
        String oneTemplateDirPath = fileHandler.getFaceFileDirByType(IFileHandler.FaceDir.TEMPLATE) +
                _face.getUid() + "/";
        // The temporary zip is named after the current time and sits inside the template folder it
        // unzips into.
        final String tmpDownloadZipPath = oneTemplateDirPath + System.currentTimeMillis() + ".zip";
        // The version is appended as a query string; a url ending in a.zip with version 3 becomes
        // a.zip?3.
        final String downloadUrl = _face.getUrl() + "?" + _face.getVersion();
        downloadHelper.downloadAndUnzip(downloadUrl, tmpDownloadZipPath, oneTemplateDirPath,
                new DownloadUnzipAdapter() {

                    @Override
                    public void onDownloadFail() {
                        super.onDownloadFail();
                        Utils.debugFormat("downloadTemplateAndCreateFace onDownloadFail");
                        // A failed download still reports in, with null, so the expected total
                        // drops and the run can complete.
                        generateAFaceItemData(null);
                    }

                    @Override
                    public void onUnzipSuccess() {
                        super.onUnzipSuccess();
                        Utils.debugFormat("downloadTemplateAndCreateFace onUnzipSuccess");
                        // The item is counted before the url and version are saved to config.txt.
                        generateAFaceItemData(_face);
                        FaceTable configData = new FaceTable().setUrl(downloadUrl).setVersion(_face.getVersion());
                        fileUtils.writeJsonObjects(configData, oneTemplateDirPath + "/config.txt");
                    }

                    @Override
                    public void onUnzipFail() {
                        super.onUnzipFail();
                        Utils.debugFormat("downloadTemplateAndCreateFace onUnzipFail");
                        generateAFaceItemData(null);
                    }
                }, _face.getUid());
    }

    @UiThread
    void showErrorMessage() {
        app.toast(R.string.face_create_fail);
    }
}
