package me.torrenor.mobilecg.handler.interfaces;

import java.io.File;

import me.torrenor.mobilecg.database.entity.GameInfoResult;

/**
 * The app's folders and the files it unpacks into them. Every folder path returned here ends with
 * a separator, so a file name can be appended directly.
 */
public interface IFileHandler {

    /**
     * Folders under the cache directory. The string form of each constant is the relative folder
     * path, ending with a separator.
     */
    enum CacheDir {
        IMAGE("image/"),
        AUDIO("audio/"),
        VIDEO("video/"),
        AVATAR("avatar/"),
        AVATAR_PHOTO("avatar_photo/"),
        /** Downloaded face library entries (NetGridPhotoManager). */
        Face("face/"),
        LOG("log/");

        private final String path;

        CacheDir(String path) {
            this.path = path;
        }

        @Override
        public String toString() {
            return path;
        }
    }

    /**
     * Folders under the file directory. The string form of each constant is the relative folder
     * path, ending with a separator.
     */
    enum DataDir {
        DATABASE("database/"),
        GIF("gif/"),
        EMOJI("emoji/"),
        FLAGS("flags/"),
        GAME("game/"),
        COSTUM("costume/"),
        DOWNLOAD("download/"),
        BACKUP("backup/"),
        LOG("log/");

        private final String path;

        DataDir(String path) {
            this.path = path;
        }

        @Override
        public String toString() {
            return path;
        }
    }

    /**
     * Folders of the face (avatar) feature, all under "face/" in the file directory.
     */
    enum FaceDir {
        MODEL("face/model/"),
        TEMPLATE("face/template/"),
        CAMERA("face/camera/"),
        ALBUM("face/album/"),
        FAVORITE("face/favorite/"),
        LIBRARY("face/library/"),
        DECRATION("face/decration/");

        private final String path;

        FaceDir(String path) {
            this.path = path;
        }

        @Override
        public String toString() {
            return path;
        }
    }

    String getCacheDirByType(CacheDir type);

    String getFileDirByType(DataDir type);

    /**
     * The same folder inside the app's private data directory, which needs no external storage.
     * Null when that directory can't be had.
     */
    String getDataFileDirByType(DataDir type);

    String getFaceFileDirByType(FaceDir type);

    /**
     * Folder of one downloaded face decoration.
     */
    String getFaceDecrationDir(String decration);

    /**
     * Folder of one unpacked game.
     */
    String getGameDir(String gameId);

    /**
     * Cache file for the audio message at the given URL.
     */
    String getLocalAudioFilePath(String url);

    /**
     * Cache file for the video message at the given URL.
     */
    String getLocalVideoFilePath(String url);

    /**
     * Cache file for an image identified by key.
     */
    String getLocalImageFilePath(String key);

    /**
     * Deletes a file, or a folder with everything in it.
     */
    boolean deleteFile(File file);

    void initFileSys();

    void unzipGif();

    void unzipFlags();

    void unzipGameResource();

    void unzipGameResource(boolean needUpdate, String zipFilePath, GameInfoResult info);

    void unzipGameResource(String version, String name);

    void downloadGameResource(String url);

    void copyFileFromAssets();

    void scanImageFile(String path);

    String getCameraAlbumFolder();

    String getImageCacheFileByUrl(String url);
}
