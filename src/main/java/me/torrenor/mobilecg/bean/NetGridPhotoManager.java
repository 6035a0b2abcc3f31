/*
 * Fills the face grid from the network face library and loads each face image, first from local
 * storage and otherwise by downloading and unzipping it. buildGridItemdata turns each FaceTable
 * into a download-type GridItemData keyed by a uid, which is the MD5 of the url plus the version.
 * doLoadBitmap later takes one item and checks local storage for that uid, falling back to
 * downloadFace. downloadFace clears the folders of the previous and current versions, queues the
 * zip on Tug, and on success unzips it, decodes avatarPic.jpg into the memory cache and sends a
 * face library event. Item status becomes 1 while downloading, 2 once done, and 3 on either
 * failure path.
 */
package me.torrenor.mobilecg.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.listener.FaceCallback;
import me.torrenor.mobilecg.model.FaceTable;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.tug.Tug;
import me.torrenor.mobilecg.tug.TugDownloadListenerAdapter;
import me.torrenor.mobilecg.tug.TugTask;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class NetGridPhotoManager extends GridPhotoManager {

    @App
    MainApp app;
    @Bean(NetHandler.class)
    INetHandler netHandler;

    @Override
    public void buildGridItemdata(FaceCallback callback) {
        // Replaces the list on each call. A null or empty library result leaves the list empty,
        // and the callback still receives that empty list.
        itemDatas = new ArrayList<>();
        //获取face libarary api中的Face
        FaceTable[] faces = netHandler.getFacesFromLibrary();
        if (faces != null && faces.length > 0) {
            for (int i = 0; i < faces.length; i++) {
                GridItemData data = new GridItemData();
                String url = faces[i].getUrl();
                int version = faces[i].getVersion();
                // The uid is the MD5 of the url followed by the version. For url "a" with version
                // 3 the hashed text is "a3", so each new version gets its own cache folder.
                data.setDownloadUrl(url).setVersion(version).setUid(Utils.getMD5(url + version)).setType("download");
                itemDatas.add(data);
            }
        }
        Utils.debugFormat("NetGridPhotoManager buildGridItemdata faces: %s", itemDatas);
        if (callback != null) {
            callback.onFillItems(itemDatas);
        }
    }

    @Override
    @Background(id = "load_bitmap")
    void doLoadBitmap(final GridItemData data) {
        Utils.debugFormat("GridPhotoManager ---> doLoadBitmap : uid:%s", data.getUid());
        final String uid = data.getUid();
        Bitmap bitmap = getBitmapFromSDCard(uid); //先找sdCard文件
        if (bitmap == null) {
            downloadFace(data); //sdCard没有去找网络
        } else {
            addBitmapToMemCache(uid, bitmap); //如果有 直接放memCache，并更新状态 success
            updateDataStatus(data, 2);
        }
    }

    /**
     * 清理上一版本的数据
     * uid: md5({url} + {preVersion})
     */
    private void cleanLastVersionCache(GridItemData data) {
        // For version 3 this deletes the folder for MD5(url + "2"). For version 0 the result is -1
        // and nothing is deleted. Only the immediately previous version is cleaned.
        int preVersion = data.getVersion() - 1;
        if (preVersion >= 0) {
            String preUid = Utils.getMD5(data.getDownloadUrl() + preVersion);
            String cacheDirPath = getFaceCacheDir(preUid);
            fileUtils.deleteFolder(cacheDirPath, true);
        }
    }

    private void cleanCurrentVersionCache(GridItemData data) {
        String cacheDirPath = getFaceCacheDir(data.getUid());
        fileUtils.deleteFolder(cacheDirPath, true);
    }


    /**
     * 下载并解压face图片
     * 将图片cache在sdCard 中： key : uid
     * 将图片add在memCache 中
     * @param data
     */
    private void downloadFace(final GridItemData data) {

        cleanLastVersionCache(data);
        // Deleting the current folder drops files left by an earlier attempt. getFaceCacheDir
        // below calls mkdirs again, so the folder exists again before Tug writes the zip into it.
        cleanCurrentVersionCache(data);

        final String uid = data.getUid();

        final String oneFaceDirPath = getFaceCacheDir(uid);
        // save local path
        final String tmpDownloadZipPath = oneFaceDirPath + uid + ".zip";

        updateDataStatus(data, 1); // 下载中
        Tug.getInstance().addTask(data.getDownloadUrl(), 0, tmpDownloadZipPath, new TugDownloadListenerAdapter() {

            @Override
            public void onDownloadSuccess(TugTask task) {
                super.onDownloadSuccess(task);
                //本地解压： 成功：avatarPic.jpg
                boolean unzipResult = zipUtils.unzipFile(tmpDownloadZipPath, oneFaceDirPath);
                if (unzipResult) {
                    String bitmapPath = oneFaceDirPath + "avatarPic.jpg";
                    Bitmap bm = BitmapFactory.decodeFile(bitmapPath);
                    Utils.debugFormat("onDownloadSuccess ---> bitmapPath:%s, bitmap:%s", bitmapPath, bm);
                    // Status 2 is set even when decoding returns null; in that case nothing is
                    // cached and no event is sent.
                    updateDataStatus(data, 2);
                    if (bm != null) {///加入map进行缓存
                        addBitmapToMemCache(uid, bm);
                        eventSender.sendFaceLibraryEvent();
                    }
                    fileUtils.deleteFile(tmpDownloadZipPath);// 删除zip
                } else {
                    updateDataStatus(data, 3);
                    Utils.debugFormat("doLoadBitmap unzip failed.");
                }

            }

            @Override
            public void onDownloadProgress(TugTask task) {
                super.onDownloadProgress(task);
                Utils.debugFormat("downloadFace url:%s, progross:%s ", task.getUrl(), task.getProgress());
            }

            @Override
            public void onDownloadFail(TugTask task) {
                super.onDownloadFail(task);
                updateDataStatus(data, 3);
                fileUtils.deleteFile(tmpDownloadZipPath);
                Utils.debugFormat("NetGridPhotoManager ---> onDownloadFail url:%s, progress:%s", task.getUrl(), task.getProgress());
            }
        });

    }

    @Override
    protected String getFaceCacheDir(String uid) {//这里获取的是face的cache的dir路径
        // Builds {face cache dir}faceLibraryCache/{uid}/ and creates it with mkdirs on every call.
        // This includes the calls that only look up a folder in order to delete it.
        String dirPath = fileHandler.getCacheDirByType(IFileHandler.CacheDir.Face) + "faceLibraryCache/";
        String dirPathTmp = dirPath + uid + "/";
        // create
        File file = new File(dirPathTmp);
        file.mkdirs();
        return dirPathTmp;
    }


}
