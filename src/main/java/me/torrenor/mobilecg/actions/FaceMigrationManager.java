/*
 * Decides, from files on disk, whether a face is already saved and whether the current user may
 * save more. Each user has a folder named by uid under both the favorite and the album face
 * directory, and each face sits in its own subfolder there. checkFaceDataExist is the shared test
 * that a subfolder is complete. The other checks list one user folder and apply that test to each
 * of its subfolders.
 */
package me.torrenor.mobilecg.actions;

import android.text.TextUtils;

import java.io.File;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.actions.interfaces.IFaceMigrationManager;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Face Migration Manager.
 */

@EBean
public class FaceMigrationManager implements IFaceMigrationManager {


    @App
    MainApp app;

    @Bean(FileHandler.class)
    IFileHandler fileHandler;

    @Bean(ConfigHandler.class)
    IConfig configHandler;

    /**
     * These caps count complete face folders only, not every entry. The add checks refuse once the
     * count reaches the cap, so favorites stop at 64 and albums at 63.
     */
    private static final int MAX_FAVORITE_NUM = 64;
    private static final int MAX_ALBUM_NUM = 63;

    private static final String AVATAR_PIC = "avatarPic.jpg";
    private static final String AVATAR_PIC_POINTS = "avatarPicPoints.txt";
    private static final String ORAL = "oral.jpg";

    @AfterInject
    void afterInject() {

    }

    @Override
    public boolean checkFaceDataExist(String faceDir) {
        // A folder counts as complete only if all three files exist. If any one is missing the
        // result is false, and only existence is checked, not content.
        File avatarPic = new File(faceDir, AVATAR_PIC);
        File avatarPicPoints = new File(faceDir, AVATAR_PIC_POINTS);
        File oral = new File(faceDir, ORAL);
        if (avatarPic.exists() && avatarPicPoints.exists() && oral.exists()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean checkFaceCollected(String faceId) {
        boolean isFaceExist = false;
        // The type directory string and the uid are joined with no separator between them, and the
        // result ends in a slash.
        File file = new File(fileHandler.getFaceFileDirByType(IFileHandler.FaceDir.FAVORITE) + configHandler.getUid() + "/");
        if (file.exists()) {
            // Subfolders are matched by the MD5 of the face id, so the same id always maps to the
            // same folder name. A matching folder that is incomplete still gives false.
            String md5 = Utils.getMD5(faceId);
            for (File imageFileDir : file.listFiles()) {
                if (imageFileDir.isDirectory()) {
                    if (TextUtils.equals(imageFileDir.getName(), md5)) {
                        if (checkFaceDataExist(imageFileDir.getAbsolutePath())) {
                            isFaceExist = true;
                            break;
                        }
                    }
                }
            }
        }
        return isFaceExist;
    }

    @Override
    public boolean checkAllowAddFaceAlbum() {
        boolean isAllow = true;
        File file = new File(fileHandler.getFaceFileDirByType(IFileHandler.FaceDir.ALBUM) + configHandler.getUid() + "/");
        // If this user has no folder yet, nothing has been saved and adding is allowed.
        if (file.exists()) {
            int validFolderNum = 0;
            for (File imageFileDir : file.listFiles()) {
                if (imageFileDir.isDirectory()) {
                    if (checkFaceDataExist(imageFileDir.getAbsolutePath())) {
                        ++validFolderNum;
                    }
                }
            }
            // Example: at 62 complete folders the check passes and one more may be added; at 63 it
            // fails. Plain files and incomplete folders are skipped, so they never use up the cap.
            if (validFolderNum >= MAX_ALBUM_NUM) {
                isAllow = false;
            }
        }
        return isAllow;
    }

    @Override
    public boolean checkAllowAddFaceFavorite() {
        boolean isAllow = true;
        File file = new File(fileHandler.getFaceFileDirByType(IFileHandler.FaceDir.FAVORITE) + configHandler.getUid() + "/");
        if (file.exists()) {
            int validFolderNum = 0;
            for (File imageFileDir : file.listFiles()) {
                if (imageFileDir.isDirectory()) {
                    if (checkFaceDataExist(imageFileDir.getAbsolutePath())) {
                        ++validFolderNum;
                    }
                }
            }
            // Same rule with the favorite cap: 63 complete folders allow one more, and 64 do not.
            if (validFolderNum >= MAX_FAVORITE_NUM) {
                isAllow = false;
            }
        }
        return isAllow;
    }
}
