/*
 * Keeps thumbnails for a face grid in an in-memory LRU cache keyed by uid, with a fallback that
 * decodes avatarPic.jpg from a per-uid folder on storage. init must run first, since it creates
 * the cache and stores the grid view. The cache methods use the cache directly after that. Status
 * changes on grid items are written to the item and then announced through an event.
 * cancelAllTasks stops background work with the load_bitmap id and deletes every task that Tug
 * holds in memory.
 */
package me.torrenor.mobilecg.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.GridView;

import java.io.File;
import java.util.List;

import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.FaceTemplateHandler;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IFaceTemplate;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.listener.FaceCallback;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.tug.Tug;
import me.torrenor.mobilecg.tug.TugTask;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.ZipUtils;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.util.interfaces.IZip;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.api.BackgroundExecutor;

@EBean
public class GridPhotoManager {
    @Bean(ZipUtils.class)
    IZip zipUtils;
    @Bean(FileHandler.class)
    IFileHandler fileHandler;
    @Bean(NetHandler.class)
    INetHandler netHandler;
    @Bean(FaceTemplateHandler.class)
    IFaceTemplate faceTemplateHandler;
    @Bean(EventSender.class)
    IEventSender eventSender;
    @Bean(FileUtils.class)
    IFile fileUtils;
    @Bean(ConfigHandler.class)
    IConfig configHandler;

    /**
     * Created in init and null before that call.
     */
    LruCache<String, Bitmap> bitmapLruCache;
    protected List<GridItemData> itemDatas;

    protected GridView gridView;

    public void init(GridView gridView) {
        // todo   cacheSize的大小需要推敲
        final int cacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
        Utils.debugFormat("init cacheSize: %sK", cacheSize / 1024);
        bitmapLruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Sizes each entry by its pixel bytes, so eviction follows memory use rather than
                // entry count.
                return bitmap.getByteCount();
            }
        };

        this.gridView = gridView;
    }

    public GridView getGridView() {
        return gridView;
    }

    public void buildGridItemdata(FaceCallback faceCallback) {

    }

    protected void updateDataStatus(GridItemData data, int status) {
        data.setStatus(status);
        // Listeners are told after the status is already set, so a refresh reads the new value.
        eventSender.sendFaceLibraryEvent();
    }

    public void addTask(GridItemData data) {
        // Loading goes through doLoadBitmap, which a subclass in this package can override.
        doLoadBitmap(data);

    }

    public void cancelAllTasks() {
        Utils.debugFormat("GridPhotoManager ---> cancelAllTasks");
        // false means tasks already running are not interrupted.
        BackgroundExecutor.cancelAll("load_bitmap", false);
        List<TugTask> tasks = Tug.getInstance().getAllTasksInMemory();
        // A null or empty task list is skipped.
        if (tasks != null && tasks.size() > 0) {
            for (TugTask task : tasks
                    ) {
                Tug.getInstance().deleteTask(task);
            }
        }

    }

    void doLoadBitmap(GridItemData data) {


    }

    public Bitmap getBitmapFromMemCache(String uid) {
        Bitmap bitmap = null;
        // LruCache rejects null keys, so a null uid is logged and treated as a miss.
        if (uid == null) {
            Utils.debugFormat("GridPhotoManager getBitmapFromMemCache uid null");
        } else {
            bitmap = bitmapLruCache.get(uid);
        }
        return bitmap;
    }

    protected void addBitmapToMemCache(String uid, Bitmap bitmap) {
        // An existing entry is kept; a second bitmap for the same uid is ignored.
        if (getBitmapFromMemCache(uid) == null) {
            bitmapLruCache.put(uid, bitmap);
        }

    }

    protected Bitmap getBitmapFromSDCard(String uid) {
        long startTime = System.currentTimeMillis();
        // The file is avatarPic.jpg inside the folder returned by getFaceCacheDir; a missing file
        // returns null without decoding.
        String bitmapPath = getFaceCacheDir(uid) + "avatarPic.jpg";
        File bitmapFile = new File(bitmapPath);
        Bitmap bitmap = null;
        if (bitmapFile != null && bitmapFile.exists()) {
            bitmap = BitmapFactory.decodeFile(bitmapPath);
        }
        long endTime = System.currentTimeMillis();
        Utils.debugFormat("getBitmapFromSDCard uid:%s, time ---> %s ", uid, (endTime - startTime));
        return bitmap;
    }

    protected String getFaceCacheDir(String uid) {
        return "";
    }

    public void clearSDCardCache(){

    }

}
