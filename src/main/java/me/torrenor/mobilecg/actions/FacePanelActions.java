/*
 * Loads the face items shown in a face panel: decorations, templates, library faces, and the
 * album, favorite and camera faces stored on disk. Each list is built from folders under the
 * directory that fileHandler returns for a FaceDir type, and the result goes to facePanelView.
 * Decorations, templates and library faces also keep a list in a root-level config.txt, which is
 * refreshed from netHandler when a network is available. Each uid subfolder can hold its own
 * config.txt with a single version. Thumbnails are fetched through Tug and whole faces through
 * downloadHelper, and downloadAFace writes the per-face config.txt once unzipping succeeds, which
 * later marks that face as up to date.
 */
package me.torrenor.mobilecg.actions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.actions.interfaces.IFacePanelActions;
import me.torrenor.mobilecg.adapter.FaceFigureAdapter;
import me.torrenor.mobilecg.bean.FaceItemData;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.helper.DownloadHelper;
import me.torrenor.mobilecg.helper.DownloadUnzipAdapter;
import me.torrenor.mobilecg.helper.IDownloadHelper;
import me.torrenor.mobilecg.model.FaceConfigData;
import me.torrenor.mobilecg.model.FaceConfigDataList;
import me.torrenor.mobilecg.model.FaceDecrationItemData;
import me.torrenor.mobilecg.model.FaceDecrationTable;
import me.torrenor.mobilecg.model.FaceTable;
import me.torrenor.mobilecg.model.FacesResult;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.tug.Tug;
import me.torrenor.mobilecg.tug.TugDownloadListenerAdapter;
import me.torrenor.mobilecg.tug.TugTask;
import me.torrenor.mobilecg.util.FaceMigrationUtils;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.FuncList;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IFaceMigrationUtils;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.viewinterfaces.IFacePanelView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewInterface;

@EBean
public class FacePanelActions implements IFacePanelActions {

    @App
    MainApp app;

    /**
     * Receives every list this class builds. Most responses are sent from a background method.
     */
    @ViewInterface
    IFacePanelView facePanelView;

    @Bean(FileHandler.class)
    IFileHandler fileHandler;

    @Bean(NetworkUtils.class)
    INetwork networkUtils;

    @Bean(FileUtils.class)
    IFile fileUtils;

    @Bean(NetHandler.class)
    INetHandler netHandler;

    @Bean(ConfigHandler.class)
    IConfig configHandler;

    @Bean(DownloadHelper.class)
    IDownloadHelper downloadHelper;

    @Bean(FaceMigrationUtils.class)
    IFaceMigrationUtils faceMigrationUtils;

    /**
     * Sends the view up to two lists. The first comes from the saved global list and the files on
     * disk. If the network fetch returns a non-empty list, the second comes from the network, and
     * then local folders the server no longer lists are deleted and the network list is saved.
     */
    @Background
    public void loadDecrations() {

        List<String> localIDs = new ArrayList<String>();
        List<String> netIDs = new ArrayList<String>();

        List<FaceDecrationItemData> localDecrations = new ArrayList<FaceDecrationItemData>();
        String photoRoot = fileHandler.getFaceFileDirByType(IFileHandler.FaceDir.DECRATION);
        FaceDecrationTable[] faceDecrationTables = readDecrationConfigGlobal(photoRoot);

        if (faceDecrationTables != null && faceDecrationTables.length > 0) {

            for (FaceDecrationTable table : faceDecrationTables) {
                String uid = table.getUid();
                // Uids that resolve outside photoRoot are skipped and never reach localIDs, so the
                // delete loop below cannot touch them.
                if (!isInsideDir(photoRoot, uid)) {
                    continue;
                }
                localIDs.add(uid);
                String oneDecrationDirPath = photoRoot + uid + "/";
                File thumb = new File(oneDecrationDirPath, "thumbnail.png");
                File config= new File(oneDecrationDirPath, "/config.txt");
                FaceDecrationItemData decrationData = new FaceDecrationItemData(false);
                decrationData.setThumbPath(thumb.exists()?thumb.getAbsolutePath():null);
                // dirPath is set only when the uid folder has its own config.txt, and needDownload
                // is true when the thumbnail or that config is missing.
                decrationData.setDirPath(config.exists()?oneDecrationDirPath:null);
                decrationData.setVersion(String.valueOf(table.getVersion())).setUid(table.getUid());
                decrationData.setDownloadUrl(table.getUrl()).setThumbUrl(table.getThumbUrl());
                decrationData.setNeedDownload(!thumb.exists() || !config.exists());

                localDecrations.add(decrationData);
            }
        }


        // The local list is sent before any network wait, even when it is empty or no global
        // config exists yet.
        facePanelView.loadDecrationsResp(localDecrations);

        if (!networkUtils.isNetworkAvailable()) {
            Utils.debugFormat("loadDecrations no network");
        }
        else {
            List<FaceDecrationItemData> netDecrations = new ArrayList<FaceDecrationItemData>();

            FaceDecrationTable[] netDecrationTables = netHandler.getFaceDecrations();
            if (netDecrationTables != null && netDecrationTables.length != 0) {


                for (FaceDecrationTable netTable : netDecrationTables) {
                    String downloadUrl = netTable.getUrl();
                    int version = netTable.getVersion();
                    String thumbUrl = netTable.getThumbUrl();
                    String uid = netTable.getUid();
                    if (!isInsideDir(photoRoot, uid)) {
                        continue;
                    }
                    netIDs.add(uid);
                    FaceDecrationItemData data = new FaceDecrationItemData(false);

                    data.setDownloadUrl(downloadUrl).setThumbUrl(thumbUrl).setVersion(String.valueOf(version)).setUid(uid);

                    String oneDecrationDirPath = photoRoot + uid + "/";
                    File thumb = new File(oneDecrationDirPath, "thumbnail.png");
                    File config = new File(oneDecrationDirPath, "/config.txt");
                    data.setThumbPath(thumb.exists() ? thumb.getAbsolutePath() : null);
                    data.setDirPath(config.exists() ? oneDecrationDirPath : null);
                    data.setVersion(String.valueOf(version)).setUid(uid);

                    // The local version comes from the uid folder's config.txt. For example, local
                    // "3" against network 4 sets needDownload and fetches only the thumbnail,
                    // while local "4" against 4 with thumbnail.png present needs nothing.
                    String localVersion = readVersion(oneDecrationDirPath);
                    if (localVersion != null && Integer.valueOf(localVersion) >= version &&
                            thumb.exists()) {
                        data.setNeedDownload(false);
                    }
                    else {
                        data.setNeedDownload(true);
                        // just download thumbnail
                        downloadThumb(data);
                    }

                    netDecrations.add(data);
                }


                Utils.debugFormat("FacePanelActions loadDecrations netDecrationTables: %s", netDecrations);
                facePanelView.loadDecrationsResp(netDecrations);
                // What remains are uids that are on disk but no longer on the server. For example,
                // local [a, b, c] and network [b, c, d] leave [a], and folder a is deleted.
                localIDs.removeAll(netIDs);
                for (String localID : localIDs) {
                    if (!isInsideDir(photoRoot, localID)) {
                        continue;
                    }
                    Utils.debugFormat("loadDecrations delete old decration:%s", localID);
                    String decrationDirPath = photoRoot + localID + "/";
                    fileUtils.deleteFolder(decrationDirPath, true);
                }


                // The global list is replaced only here. An empty or failed fetch keeps the old
                // list, and no folders are deleted.
                saveDecrationConfigGlobal(netDecrationTables, photoRoot);
            }

            else {
                Utils.debugFormat("netDecrationTables null");

            }
        }
    }
    /**
     * Writes the decoration thumbnail to the same uid/thumbnail.png path that loadDecrations
     * checks. On success it points the item at that file and sends the item back to the view.
     */
    @Background
    public void downloadThumb(FaceDecrationItemData data) {
        if (!isInsideDir(fileHandler.getFaceFileDirByType(IFileHandler.FaceDir.DECRATION), data.getUid())) {
            return;
        }

        // version is appended as url query
        String downloadUrl = data.getThumbUrl() + "?" + data.getVersion();
        Utils.debugFormat("downloadThumb downloadUrl:%s", downloadUrl);
        Tug.getInstance().addTask(downloadUrl, 0, getDownloadPath(data.getUid()), new TugDownloadListenerAdapter() {
            @Override
            public void onDownloadSuccess(TugTask task) {
                Utils.debugFormat("downloadThumb success downloadUrl:%s", downloadUrl);
                super.onDownloadSuccess(task);
                data.setThumbPath(getDownloadPath(data.getUid()));
                facePanelView.downloadThumbResp(data);
            }

        });
    }

    /**
     * Saves to the library uid/thumbnail.jpg path that reCollectLibraryFaces checks for. The item
     * and the view are not updated on success, so the new thumbnail appears on the next rebuild.
     */
    @Background
    public void downloadLibraryFaceThumb(FaceItemData data) {
        if (!isInsideDir(fileHandler.getFaceFileDirByType(IFileHandler.FaceDir.LIBRARY), data.getUid())) {
            return;
        }
        String downloadUrl = data.getThumbUrl() + "?" + data.getVersion();

        String downloadSavePath = fileHandler.getFaceFileDirByType(IFileHandler.FaceDir.LIBRARY) + data.getUid() + "/thumbnail.jpg";
        Utils.debugFormat("downloadLibraryFaceThumb downloadUrl:%s downloadSavePath:%s", downloadUrl, downloadSavePath);
        Tug.getInstance().addTask(downloadUrl, 0, downloadSavePath, new TugDownloadListenerAdapter() {
            @Override
            public void onDownloadSuccess(TugTask task) {
                super.onDownloadSuccess(task);
                Utils.debugFormat("downloadLibraryFaceThumb success downloadUrl:%s", downloadUrl);
            }
        });
    }

    /**
     * Resolves dir + uid to a canonical path and accepts it only if it lies below dir. For
     * example, dir "/d/deco/" with uid "../x" resolves to "/d/x" and is rejected, and an empty uid
     * resolves to "/d/deco", which lacks the trailing separator and is also rejected. An
     * IOException counts as outside.
     */
    private boolean isInsideDir(String dir, String uid) {
        try {
            String base = new File(dir).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return new File(dir + uid).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The name must match the thumbnail.png that loadDecrations checks, or downloaded thumbnails
     * would be counted as missing.
     */
    private String getDownloadPath(String uid) {

        String decrationPath = fileHandler.getFaceFileDirByType(IFileHandler.FaceDir.DECRATION) + uid + "/";
        return decrationPath+"thumbnail.png";
    }

    @Background
    public void loadFaceTemplates() {
        String photoRoot = fileHandler.getFaceFileDirByType(IFileHandler.FaceDir.TEMPLATE);
        FaceTable[] tables = null;

        if (networkUtils.isNetworkAvailable()) {
            tables = netHandler.getFaceTemplates();
            // A non-null network result is stored and becomes the list read when offline. The view
            // may receive null in either branch.
            if (tables != null)
                saveFaceConfigGlobal(tables, photoRoot);
        }
        else {
            // Offline, the list comes from the last successful online call. It is null if none was
            // saved.
            tables = readFaceConfigGlobal(photoRoot);
        }


        facePanelView.loadFaceTemplatesResp(tables);


    }

    /**
     * Tab ids are 0 album, 1 library, 2 camera and 3 favorite. Any other id gets no response.
     */
    @Background
    public void readTabDatas(int switchId) {
        switch (switchId) {
            case 0:
                checkDir(FaceItemData.TYPE_ALBUM, switchId);
                break;
            case 1:
                loadLocalLibraryFaces();
                break;

            case 2:
                checkCameraDir();
                break;

            case 3:
                checkDir(FaceItemData.TYPE_FAVORITE, switchId);
                break;

            default:
                break;
        }
    }

    /**
     * Only the library tab has a network refresh. No network check is made here before netHandler
     * is called.
     */
    @Background
    public void checkUpdateTabDatas(int tab) {

        switch (tab) {
            case 1:
                updateLibraryFaceFromNet();

                break;

            default:
                break;
        }

    }

    /**
     * Builds the library tab from the saved global list. A missing or unreadable list gives null
     * tables and so an empty result.
     */
    private void loadLocalLibraryFaces() {
        List<FaceItemData> datas = new ArrayList<FaceItemData>();
        String photoRoot = fileHandler.getFaceFileDirByType(IFileHandler.FaceDir.LIBRARY);
        FaceTable[] faceTables = readFaceConfigGlobal(photoRoot);
        // The needs-download flag is ignored here, but the thumbnail and face downloads started
        // inside still run.
        reCollectLibraryFaces(faceTables,datas,photoRoot);



        // With no local faces and a network, the empty local list is sent first and
        // updateLibraryFaceFromNet follows with the network list when the fetch succeeds.
        if (datas.size() == 0 && networkUtils.isNetworkAvailable()) {
            facePanelView.readTabDatasResp(1, datas);
            updateLibraryFaceFromNet();
        }
        else {
            facePanelView.readTabDatasResp(1, datas);


        }
    }


    /**
     * Rebuilds the library face list from the given tables.
     * @return true if any face needs download
     */
    private boolean reCollectLibraryFaces(FaceTable[] faceTables, List<FaceItemData> datas, String photoRootDir) {
        boolean modify = false;
        String configFacePath = configHandler.getFaceAvatarPath();
        // Null becomes "" so the equals call below cannot throw. Since "" never equals a null
        // dirPath, a face without a config is never taken for the avatar.
        if (configFacePath == null)
            configFacePath = "";

        if (faceTables != null && faceTables.length > 0) {


            for (FaceTable table : faceTables) {
                String uid = table.getUid();
                if (!isInsideDir(photoRootDir, uid)) {
                    continue;
                }
                String oneFaceDirPath = photoRootDir + uid + "/";
                String currentVersion = String.valueOf(table.getVersion());
                String oldVersion = readVersion(oneFaceDirPath);
                String downloadUrl = table.getUrl();
                String thumbUrl = table.getThumbUrl();
                File face = new File(oneFaceDirPath, "avatarPic.jpg");
                File thumbNail = new File(oneFaceDirPath, "thumbnail.jpg");
                File config = new File(oneFaceDirPath, "/config.txt");
                String thumPath = null;
                if (face.exists()) {
                    thumPath = face.getAbsolutePath();
                }
                else if (thumbNail.exists()) {
                    thumPath = thumbNail.getAbsolutePath();
                }
                FaceItemData faceData = new FaceItemData();
                faceData.setThumbPath(thumPath);
                faceData.setDirPath(config.exists() ? oneFaceDirPath : null);
                faceData.setVersion(currentVersion).setUid(uid).setType(FaceItemData.TYPE_LIBRARY);
                faceData.setDownloadUrl(downloadUrl).setThumbUrl(thumbUrl);

                Utils.debugFormat("FacePanelActions oldVersion is %s,newVersion is %s", oldVersion, currentVersion);
                boolean needDownload = true;

                // A missing or unreadable folder config gives a null oldVersion, so the face needs
                // download. For example, old "2" against current "3" needs download, and old "3"
                // against "3" does not.
                if (oldVersion != null && Integer.valueOf(oldVersion) >= Integer.valueOf(currentVersion)) {
                    needDownload = false;

                }
                if (needDownload) {
                    // the face currently used as avatar is not downloaded again
                    if (configFacePath.equals(faceData.getDirPath())) {
                        needDownload = false;
                    }
                }


                faceData.setNeedDownload(needDownload);
                if (needDownload) {
                    modify = true;
                    // The old picture is deleted, which may be avatarPic.jpg, and the item then
                    // points at thumbnail.jpg if one exists. If the deleted file was thumbnail.jpg
                    // itself, the path becomes null and the check below fetches it again.
                    if (faceData.getThumbPath() != null) {
                        boolean delete = fileUtils.deleteFile(faceData.getThumbPath());
                        Utils.debugFormat("FacePanelActions delete old file %s ,result %s",faceData.getThumbPath(),delete);
                        faceData.setThumbPath(thumbNail.exists() ? thumbNail.getAbsolutePath() : null);
                    }
                }
                if (!thumbNail.exists()) {
                    downloadLibraryFaceThumb(faceData);
                }
                // Both ways to clear needDownload require the folder config to exist, so this
                // branch runs only when config.txt is present but avatarPic.jpg is gone. It passes
                // no adapter, so no list refresh follows.
                if ((!face.exists() || !config.exists()) && !needDownload)
                    downloadAFace(faceData, null);

                datas.add(faceData);
            }
        }
        return modify;
    }



    /**
     * Runs the network call on the calling thread, and callers are background methods. A null
     * result makes reCollectLibraryFaces return false with an empty list, so nothing is sent or
     * saved.
     */
    private void updateLibraryFaceFromNet() {
        List<FaceItemData> datas = new ArrayList<>();
        String photoRoot = fileHandler.getFaceFileDirByType(IFileHandler.FaceDir.LIBRARY);

        FaceTable[] netFaceTables = netHandler.getFacesFromLibrary();
        boolean modify = reCollectLibraryFaces(netFaceTables,datas,photoRoot);
        // The view and the saved library list are updated whenever the fetch returns a list,
        // including when all faces are current. A failed fetch sends nothing to the view.
        if (modify || netFaceTables != null) {
            facePanelView.readTabDatasResp(1, datas);
            saveFaceConfigGlobal(netFaceTables, photoRoot);
        }

    }

    /**
     * Lists per-user subfolders of the album or favorite directory that contain avatarPic.jpg.
     * They are sorted newest first and sent for the given tab.
     */
    private void checkDir(int type, int tab) {
        String photoRoot = "";
        List<FaceItemData> datas = new ArrayList<>();
        List<FaceItemData> sortedDatas = new ArrayList<>();
        switch (type) {
            case FaceItemData.TYPE_ALBUM:
                // The album tab always starts with a TYPE_ADD_ALBUM entry. It stays first because
                // the sorted faces are appended after it.
                FaceItemData itemData = new FaceItemData().setType(FaceItemData.TYPE_ADD_ALBUM);
                datas.add(0, itemData);
                // The path is the type's directory plus the configured uid, so each account sees
                // its own folders.
                photoRoot = fileHandler.getFaceFileDirByType(IFileHandler.FaceDir.ALBUM) + configHandler.getUid();
                break;

            case FaceItemData.TYPE_FAVORITE:
                photoRoot = fileHandler.getFaceFileDirByType(IFileHandler.FaceDir.FAVORITE) + configHandler.getUid();
                break;

            default:
                break;
        }

        File photoRootDir = new File(photoRoot);
        if (photoRootDir.exists()) {
            FuncList.from(photoRootDir.listFiles(file -> file.isDirectory()))
                    .iterate(item -> {
                        File dir = item;
                        File pic = new File(dir,"avatarPic.jpg");
                        if (pic.exists()) {
                            FaceItemData output = new FaceItemData();
                            output.setType(type);
                            // A trailing "/" is added so dirPath has the same form as the library
                            // and decoration paths.
                            output.setDirPath(dir.getAbsolutePath() + "/");
                            output.setThumbPath(pic.getAbsolutePath());
                            output.setLastModifiedTime(pic.lastModified());
                            sortedDatas.add(output);
                        }

                    });
        }

        // sort with last modified time
        Collections.sort(sortedDatas, new FaceComparator());
        datas.addAll(sortedDatas);
        facePanelView.readTabDatasResp(tab, datas);

    }

    /**
     * Collects camera faces: every camera sub dir holding exactly one face dir with an avatar picture.
     */
    private void checkCameraDir() {
        List<FaceItemData> datas = new ArrayList<>();
        // The TYPE_ADD_CAMERA entry is always first, so the tab gets a response even when the
        // camera dir is missing or empty.
        FaceItemData itemData = new FaceItemData().setType(FaceItemData.TYPE_ADD_CAMERA);
        datas.add(itemData);

        String cameraDir = fileHandler.getFaceFileDirByType(IFileHandler.FaceDir.CAMERA);
        String templateDir = fileHandler.getFaceFileDirByType(IFileHandler.FaceDir.TEMPLATE);

        File fileCameraDir = new File(cameraDir);

        if (fileCameraDir.exists()) {
            File[] millFiles = fileCameraDir.listFiles();
            if (millFiles != null) {
                for (File millFile : millFiles) {
                    File[] childs =  millFile.listFiles();
                    if (childs != null && childs.length == 1) {
                        File faceDir = childs[0];
                        File faceFile = new File(faceDir,"avatarPic.jpg");
                        if (faceFile.exists()) {
                            String uid = faceDir.getName();
                            // The template path and version come from the TEMPLATE directory under
                            // the same uid, not from the camera folder.
                            String oneFaceTemplateDir = templateDir+uid+"/";
                            int version = faceMigrationUtils.readMagictemplateVersion(oneFaceTemplateDir);
                            // Unlike the other tabs, dirPath has no trailing slash here, so the
                            // thumbnail path adds "/" itself.
                            String dirPath = faceDir.getAbsolutePath();
                            Utils.debugFormat("FacePannelActions checkCameraDir uid is %s, oneFaceTemplateDir is %s, version is %s, dirPath is %s",uid,oneFaceTemplateDir,version,dirPath);

                            FaceItemData temp=new FaceItemData();
                            temp.setType(FaceItemData.TYPE_CAMERA)
                                    .setTemplatePath(oneFaceTemplateDir)
                                    .setVersion(String.valueOf(version))
                                    .setUid(uid)
                                    .setDirPath(dirPath)
                                    .setNeedCreate(false)
                                    .setThumbPath(dirPath+"/" +"avatarPic.jpg");

                            datas.add(temp);
                        }
                    }
                }
            }
        }

        facePanelView.readTabDatasResp(2, datas);

    }

    /**
     * Reads the single-item config.txt inside a face or decoration folder. It returns null when
     * the file is missing, cannot be parsed, or has no version.
     */
    public String readVersion(String templatePath) {
        String version = null;

        String configPath = templatePath + "/config.txt";
        File configFile = new File(configPath);
        if (!configFile.exists()) {
            Utils.debug("readVersion Config not exist.");
            return null;
        }

        FaceConfigData configData = fileUtils.readJsonObjects(configPath, FaceConfigData.class);
        if (configData != null) {
            version = configData.getVersion();
        }

        return version;
    }

    /**
     * Writes the per-face config.txt that readVersion reads later. After a successful unzip this
     * makes the next rebuild treat this version as present.
     */
    public void saveConfig(FaceItemData data, String dstDir) {
        FaceConfigData configData = new FaceConfigData().setUrl(data.getDownloadUrl()).setVersion(data.getVersion());
        fileUtils.writeJsonObjects(configData, dstDir + "/config.txt");
    }

    /**
     * Also stores the thumbnail URL and the uid as the id, besides url and version.
     */
    public void saveConfig(FaceDecrationItemData data, String dstDir) {
        FaceConfigData configData = new FaceConfigData().setUrl(data.getDownloadUrl())
                .setThumbUrl(data.getThumbUrl()).setVersion(data.getVersion())
                .setId(data.getUid());
        fileUtils.writeJsonObjects(configData, dstDir + "/config.txt");
    }

    /**
     * Writes the root-level list. It shares the name config.txt with the per-uid files but sits
     * one level up and holds the whole table array.
     */
    public void saveDecrationConfigGlobal(FaceDecrationTable[] faceDecrations, String dstDir) {
        FaceConfigDataList configDataList = new FaceConfigDataList();
        configDataList.setFaceDecrationTables(faceDecrations);
        fileUtils.writeJsonObjects(configDataList, dstDir + "/config.txt");
    }

    public void saveFaceConfigGlobal(FaceTable[] faceTables, String dstDir) {
        FacesResult configDataList = new FacesResult();
        configDataList.setFaceTables(faceTables);
        fileUtils.writeJsonObjects(configDataList, dstDir + "/config.txt");
    }

    /**
     * Returns null when the root config.txt is missing or cannot be parsed, and callers treat both
     * cases as having no local list.
     */
    public FaceDecrationTable[] readDecrationConfigGlobal(String dir) {
        FaceDecrationTable[] tables = null;
        String configPath = dir + "/config.txt";
        File configFile = new File(configPath);


        if (!configFile.exists()) {
            Utils.debug("readDecrationConfigGlobal Config not exist.");
            return null;
        }

        FaceConfigDataList configDataList = fileUtils.readJsonObjects(configPath, FaceConfigDataList.class);
        if (configDataList != null) {
            tables = configDataList.getFaceDecrationTables();
        }

        return tables;
    }


    /**
     * Reads the library and template list that saveFaceConfigGlobal wrote. It is null for a
     * missing file, a parse failure, or a stored null array.
     */
    public FaceTable[] readFaceConfigGlobal(String dir) {
        FaceTable[] tables = null;
        String configPath = dir + "/config.txt";
        File configFile = new File(configPath);


        if (!configFile.exists()) {
            Utils.debug("readDecrationConfigGlobal Config not exist.");
            return null;
        }

        FacesResult configDataList = fileUtils.readJsonObjects(configPath, FacesResult.class);
        if (configDataList != null) {
            tables = configDataList.getFaceTables();
        }

        return tables;
    }

    /**
     * Downloads the face zip and unpacks it into the library uid folder, storing progress in the
     * item itself. Status values are 1 while downloading, 2 downloaded, 3 download failed, 4
     * unzipped and 5 unzip failed. A null adapter only means no list refresh.
     */
    @Background
    public void downloadAFace(FaceItemData item, FaceFigureAdapter adapter) {
        if (!isInsideDir(fileHandler.getFaceFileDirByType(IFileHandler.FaceDir.LIBRARY), item.getUid())) {
            return;
        }
        // version is appended as url query
        String downloadUrl = item.getDownloadUrl() + "?" + item.getVersion();
        // The zip name contains the current time in milliseconds, so each attempt writes a
        // distinct file in the uid folder.
        downloadHelper.downloadAndUnzip(downloadUrl,getFaceDownloadZipPath(item.getUid()),
                getOneFaceDirPath(item.getUid()), new DownloadUnzipAdapter() {
                    @Override
                    public void onDownloadProgress(int progress) {
                        super.onDownloadProgress(progress);
                        item.setDownloadProgress(progress);
                        item.setDownloadStatus(1);
                        updateDownloadStatus(adapter);

                    }

                    @Override
                    public void onDownloadSuccess() {
                        super.onDownloadSuccess();
                        item.setDownloadStatus(2);
                        item.setThumbPath(getOneFaceDirPath(item.getUid())+"avatarPic.jpg");

                        updateDownloadStatus(adapter);
                    }

                    @Override
                    public void onDownloadFail() {
                        super.onDownloadFail();
                        item.setDownloadStatus(3);
                        updateDownloadStatus(adapter);
                    }

                    @Override
                    public void onUnzipSuccess() {
                        super.onUnzipSuccess();
                        item.setDownloadStatus(4);
                        item.setNeedDownload(false);
                        item.setDirPath(getOneFaceDirPath(item.getUid()));
                        updateDownloadStatus(adapter);
                        // The folder config is written only after a successful unzip, so a failed
                        // or partial download leaves the old version and the face is offered for
                        // download again.
                        saveConfig(item, getOneFaceDirPath(item.getUid()));

                    }

                    @Override
                    public void onUnzipFail() {
                        super.onUnzipFail();
                        item.setDownloadStatus(5);

                        updateDownloadStatus(adapter);
                    }
                }, null);
    }

    /**
     * The refresh is skipped while the list scrolls or images are hidden. The item fields are
     * already updated, so the next refresh shows the latest status.
     */
    @UiThread
    public void updateDownloadStatus(FaceFigureAdapter adapter) {
        if (adapter != null && !adapter.isScrolling() && adapter.isShowImage())
            adapter.notifyDataSetChanged();
    }

    private String getFaceDownloadZipPath(String uid) {
        String path = fileHandler.getFaceFileDirByType(IFileHandler.FaceDir.LIBRARY);
        return path +uid + "/" + System.currentTimeMillis() + ".zip";
    }

    private String getOneFaceDirPath(String uid) {
        String path = fileHandler.getFaceFileDirByType(IFileHandler.FaceDir.LIBRARY);
        return path +uid + "/";
    }


    /**
     * Orders items newest first by avatar file time. For example, 2000 comes before 1000.
     * Long.compare avoids the overflow that subtracting large times could cause.
     */
    class FaceComparator implements  Comparator<FaceItemData> {

        @Override
        public int compare(FaceItemData lhs, FaceItemData rhs) {
            return Long.compare(rhs.getLastModifiedTime(), lhs.getLastModifiedTime());
        }
    }

}
