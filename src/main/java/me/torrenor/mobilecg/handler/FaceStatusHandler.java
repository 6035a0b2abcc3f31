/*
 * Tracks face-avatar readiness for video message recording and turns recorder tab numbers into
 * show and hide decisions for the face views. The model directory and the avatar folder come from
 * the file and config handlers; readiness needs a model directory with more than one entry and an
 * avatar folder holding avatarPic.jpg. prepareRecordingVideoMessage and
 * unPrepareRecordingVideoMessage share the hasPreparedRecordingVideoMessage flag, which decides
 * whether a call starts the native recorder or only swaps its avatar. One singleton instance
 * carries this state for the whole app.
 */
package me.torrenor.mobilecg.handler;

import android.text.TextUtils;

import java.io.File;

import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IFaceStatusHandler;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class FaceStatusHandler implements IFaceStatusHandler {

    @Bean(VoipAndroidManager.class)
    IVoipAndroidManager voipAndroidManager;

    @Bean(ConfigHandler.class)
    IConfig configHandler;

    @Bean(FileHandler.class)
    IFileHandler fileHandler;

    /**
     * Stored only; set and read through setFacePanelShow and isFacePanelShow, with no other logic
     * here.
     */
    private boolean isFacePanelShow = false;

    public boolean checkFaceModelExist() {
        File faceModelFile = new File(fileHandler.getFaceFileDirByType(IFileHandler.FaceDir.MODEL));
        // Needs at least two entries, so a model directory holding a single file, such as the
        // downloaded zip alone, counts as absent.
        return faceModelFile.exists() && faceModelFile.listFiles().length > 1;
    }

    public String getDownloadPath() {
        String modelPath = fileHandler.getFaceFileDirByType(IFileHandler.FaceDir.MODEL);
        // Returns the model directory with face_model.zip appended directly, so it relies on
        // getFaceFileDirByType ending its path with a separator.
        return modelPath + "face_model.zip";
    }

    public String getUnzipDirPath() {
        String modelPath = fileHandler.getFaceFileDirByType(IFileHandler.FaceDir.MODEL);
        return modelPath;
    }

    /**
     * Returns false at the first missing piece, in this order: model files, a non-empty avatar
     * path, that folder, and avatarPic.jpg inside it.
     */
    public boolean hasSelectFaceAvatar() {
        boolean existFace = checkFaceModelExist();
        if (!existFace) {
            return false;
        }

        String filePath = configHandler.getFaceAvatarPath();
        Utils.debugFormat("FaceStatusDebug hasSelectFaceAvatar filePath %s", filePath);
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File avatarFile = new File(filePath);
        if (!avatarFile.exists()) {
            return false;
        }

        File avatarPic = new File(avatarFile, "avatarPic.jpg");
        if (!avatarPic.exists()) {
            return false;
        }
        return true;
    }

    /**
     * True once the native recorder has been prepared and not yet unprepared; this picks the
     * branch in prepareRecordingVideoMessage.
     */
    private boolean hasPreparedRecordingVideoMessage = false;

    public void prepareRecordingVideoMessage(boolean isAvatar) {
        Utils.debugFormat("FaceStatusDebug prepareRecordingVideoMessage start %s, isAvatar %s", hasPreparedRecordingVideoMessage, isAvatar);
        if (!hasPreparedRecordingVideoMessage) {
            // An avatar recording needs a selected avatar; without one the call returns and the
            // flag stays false, so a later call tries again.
            if (isAvatar && !hasSelectFaceAvatar()) {
                return;
            }
            int ret = voipAndroidManager.prepareRecordingVideoMessage(isAvatar, configHandler.getFaceAvatarPath());
            // Only a return code of 0 marks the recorder ready; any other code leaves the flag
            // false and skips the expression change.
            if (ret == 0) {
                hasPreparedRecordingVideoMessage = true;
                if (isAvatar) {
                    voipAndroidManager.changeAvatarExpression(fileHandler.getFaceDecrationDir(configHandler.getCurrentDecration()), "");
                }
            }
        } else {
            // Already prepared: the recorder is not prepared again; it is pointed at the current
            // model directory and avatar path.
            voipAndroidManager.changeRecordAvatar(fileHandler.getFaceFileDirByType(IFileHandler.FaceDir.MODEL), configHandler.getFaceAvatarPath());
            Utils.debugFormat("FaceStatusDebug currentDecoration %s", (configHandler.getFaceAvatarPath()));
        }
    }

    public void unPrepareRecordingVideoMessage() {
        if (hasPreparedRecordingVideoMessage) {
            // The flag is cleared before the native unprepare, and repeated calls do nothing until
            // a new prepare succeeds.
            hasPreparedRecordingVideoMessage = false;
            voipAndroidManager.unprepareRecordingVideoMessage();
        }
    }

    public boolean isVideoRecorderReady() {
        return hasPreparedRecordingVideoMessage;
    }

    public boolean isFacePanelShow() {
        return isFacePanelShow;
    }

    public void setFacePanelShow(boolean isShow) {
        this.isFacePanelShow = isShow;
    }

    public boolean isShowFaceTab(int targetRecorderTab, int lastTab) {
        // && binds tighter than ||, so this reads (target -1 and last 2) or target 2. With target
        // -1 and last 2 it is true, with target 2 it is true whatever last is, and with target 0
        // and last 2 it is false.
        return targetRecorderTab == -1 && lastTab == 2 || targetRecorderTab == 2;
    }

    public boolean needHideFaceRecordView(int targetRecorderTab, int lastTab){
        // Example: target 1 with last 2 hides through the first check, target -1 with last 0 hides
        // through the second, and target 2 with any last hides nothing.
        return isCurrentNotFaceMode(targetRecorderTab, lastTab) || isLastNotFaceMode(targetRecorderTab, lastTab);
    }

    private boolean isCurrentNotFaceMode(int targetRecorderTab, int lastTab) {
        return (targetRecorderTab == 1 || targetRecorderTab == 0) && (lastTab == 2);
    }

    private boolean isLastNotFaceMode(int targetRecorderTab, int lastTab) {
        return targetRecorderTab == -1 && lastTab != 2;
    }

}
