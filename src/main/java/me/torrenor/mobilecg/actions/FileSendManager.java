/*
 * Queues outgoing file messages and uploads their files one message at a time, and separately
 * streams file blocks to the server as a chunked upload. Blocks passed to uploadFileBlock join a
 * per-file mission in fileUploadBlocks. A background chain guarded by blockUploading uploads one
 * block at a time, and retries it or abandons the mission. When a file's last block lands, the
 * chain records the file's server URL in fileUploaded and re-submits any message that was waiting
 * on it. Messages enter messagePool through addMessage, isSending keeps one in progress, and every
 * path that finishes a queued message calls sendNext to start the following one. Results reach the
 * UI through local broadcasts, the event sender and database updates.
 */
package me.torrenor.mobilecg.actions;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.solrofen.im.HttpUploadListener;
import com.galvanix.proxy.JsonProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import me.torrenor.mobilecg.actions.interfaces.IFileSendManager;
import me.torrenor.mobilecg.actions.interfaces.IMessageSendActions;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.FaceTemplateHandler;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IFaceTemplate;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.model.FileResult;
import me.torrenor.mobilecg.model.VideoMessageData;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.protocol.BlockUploadResult;
import me.torrenor.mobilecg.net.protocol.FileExist;
import me.torrenor.mobilecg.net.protocol.UploadFileResult;
import me.torrenor.mobilecg.util.CacheVideoPathUtils;
import me.torrenor.mobilecg.util.CommonCallback;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.JsonUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.ICacheVideoPathUtils;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.util.interfaces.IJsonUtils;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Singleton scope means every injection point shares these queues and maps.
 */
@EBean(scope = EBean.Scope.Singleton)
public class FileSendManager implements IFileSendManager {

    /**
     * Consecutive failed attempts on a block before its mission is abandoned. uploadBlock sets
     * errorTime straight to this value when the server answers with a non-zero code, so such
     * failures stop the mission at once.
     */
    private static final int MAX_ERROR = 10;
    @RootContext
    Context context;
    @Bean(FileHandler.class)
    IFileHandler fileHandler;
    @Bean(EventSender.class)
    IEventSender eventSender;
    @Bean(DBHandler.class)
    IDBHandler dbHandler;
    @Bean(ConfigHandler.class)
    IConfig config;
    @Bean(MessageSendActions.class)
    IMessageSendActions messageSendActions;
    @Bean(FaceTemplateHandler.class)
    IFaceTemplate faceTemplateHandler;
    @Bean(FileUtils.class)
    IFile fileUtils;
    @Bean(JsonUtils.class)
    IJsonUtils jsonUtils;
    @Bean(ImageUtils.class)
    IImageUtils imageUtils;
    @Bean(CacheVideoPathUtils.class)
    ICacheVideoPathUtils cacheVideoPathUtils;
    @Bean(invocationHandler = NetHandlerRetryInvocationHandler.class, value = NetHandler.class)
    INetHandler netHandler;
    /**
     * True while a message taken from messagePool is being processed. It is read and written under
     * this object's monitor in addMessage and sendNext.
     */
    private boolean isSending = false;
    /**
     * Messages waiting to be sent in FIFO order: addMessage appends at the end and sendNext takes
     * from the front.
     */
    private Deque<DuduMessage> messagePool = new LinkedList<>();
    /**
     * Maps a local file name, or a file's MD5, to its uploaded URL. It is filled by block uploads
     * and by uploadFile. As a WeakHashMap it may drop an entry once the key string is no longer
     * referenced elsewhere, so a lookup can miss.
     */
    private Map<String, String> fileUploaded = new WeakHashMap<>();
    /**
     * Seed for mission ids. It starts at a random value in 0..99 and each new
     * FileBlockUploadMission increments it; missions are only created while the fileUploadBlocks
     * lock is held.
     */
    private static int MISSION_ID = new Random().nextInt(100);
    /**
     * Chunked-upload missions, one per local file name, in order of creation. uploadNextBlock
     * serves the first running mission that still has blocks. All access synchronizes on the list
     * itself.
     */
    private List<FileBlockUploadMission> fileUploadBlocks = new ArrayList<>();
    /**
     * True while a doBlockupload chain is active, including while it waits for a delayed retry. It
     * is set in addNewFileBlock and cleared only by uploadNextBlock when no block is left.
     */
    private boolean blockUploading = false;

    /**
     * Copies the first size bytes so the queued block does not share the caller's buffer. For
     * example, an 8192-byte buffer with size 3000 gives a 3000-byte block. last marks the file's
     * final block.
     */
    @Override
    public void uploadFileBlock(String fileUrl, byte[] buffer, int size, boolean last, int id) {
        byte[] newBuffer = new byte[size];
        System.arraycopy(buffer, 0, newBuffer, 0, size);
        addNewFileBlock(fileUrl, newBuffer, last, id);
    }
    /**
     * Drops the mission for fileUrl along with its queued blocks, and asks the server on a
     * background thread to cancel it. A block already being uploaded still finishes, and the chain
     * then moves on through uploadNextBlock.
     */
    @Override
    public void removeFileBlock(String fileUrl){
        synchronized (fileUploadBlocks) {
            FileBlockUploadMission mission = getMissionByFile(fileUrl);

            if (mission != null) {
                Utils.debugFormat("BlockUpload cancel mission:%s ", mission.getUploadId());
                deleteMissionFromServer(mission);
                fileUploadBlocks.remove(mission);
            }

        }
    }
    /**
     * Nothing is sent before a block has succeeded, because uploadId is only assigned from a
     * successful block response.
     */
    @Background
    void deleteMissionFromServer(FileBlockUploadMission mission) {
        if (!TextUtils.isEmpty(mission.uploadId)) {
            netHandler.cancelBlockUpload(mission.uploadId);
        }
    }

    /**
     * 增加小文件上传请求
     *
     * @param fileUrl
     * @param buffer
     * @param last
     * @param id
     */
    private void addNewFileBlock(String fileUrl, byte[] buffer, boolean last, int id) {

        Utils.debugFormat("BlockUpload addFileUpload file:%s id:%d,len:%d", fileUrl, id, buffer.length);

        synchronized (fileUploadBlocks) {

            // The first block for a file name creates a new mission with a fresh missionId.
            FileBlockUploadMission mission = getMissionByFile(fileUrl);

            if (mission == null) {
                mission = new FileBlockUploadMission(fileUrl);
                fileUploadBlocks.add(mission);
            }

            FileBlock block = mission.addBlock(buffer, last, id);

            // Only a block arriving while the chain is idle starts it. While the chain runs, later
            // blocks wait in their mission's list until uploadNextBlock reaches them.
            if (!blockUploading) {
                Utils.debugFormat("BlockUpload not uploading,direct upload");
                blockUploading = true;
                doBlockupload(fileUrl, block);
            }
        }
    }

    /**
     * Uploads one block on a background thread and decides what runs next. Success removes the
     * block and resets the error count. Failure retries the same block after one second. Reaching
     * MAX_ERROR stops the mission, times out its waiting message and moves on. If the mission was
     * removed meanwhile, the block is skipped.
     */
    @Background
    void doBlockupload(String fileUrl, FileBlock block) {
        FileBlockUploadMission mission;
        synchronized (fileUploadBlocks) {
            mission = getMissionByFile(fileUrl);
        }
        if (mission == null) {
            uploadNextBlock();
        } else {
            Utils.debugFormat("BlockUpload do upload file:%s id:%d,uploadId:%s", fileUrl, block.getId(), mission.getUploadId());
            boolean uploadSucessed = uploadBlock(mission, block);
            if (uploadSucessed) {
                Utils.debugFormat("BlockUpload upload successed.");
                if (mission != null) {
                    mission.errorTime = 0;
                    mission.blockOver(block);
                }
                uploadNextBlock();
            } else {
                // Example: a null result takes errorTime from 3 to 4 and the block is retried. A
                // server error code sets errorTime to 10 in uploadBlock, so this step makes it 11
                // and the mission stops.
                mission.errorTime++;
                if (mission.errorTime >= MAX_ERROR) {
                    Utils.debugFormat("BlockUpload upload exceed max error.");
                    // A stopped mission stays in the list, but uploadNextBlock skips it and
                    // addMessage no longer treats its file as uploading.
                    mission.running = false;
                    if (mission.message != null) {
                        sendTimeOutBroadcast(mission.message);
                    }
                    uploadNextBlock();
                } else {
                    Utils.debugFormat("BlockUpload upload failed, reupload");
                    delayRetryUploadBlock(fileUrl, block);
                }
            }
        }
    }

    /**
     * Runs doBlockupload again one second later. blockUploading stays true meanwhile, so new
     * blocks only queue.
     */
    @Background(delay = 1000)
    void delayRetryUploadBlock(String fileUrl, FileBlock block) {
        doBlockupload(fileUrl, block);
    }

    /**
     * Returns the text after the last dot, or "tmp" when there is no dot or the dot lies in a
     * directory name. For example, "a/b.mp4" gives "mp4" and "a.b/c" gives "tmp".
     */
    private String getFileExtend(String fileUrl) {
        int idx = fileUrl.lastIndexOf('.');
        if (idx < 0 || idx < fileUrl.lastIndexOf('/')) {
            return "tmp";
        } else {
            return fileUrl.substring(idx + 1);
        }
    }

    /**
     * Sends one block, and a zero result code counts as success. Only the last block carries
     * mission.blockId, the highest block id added; other blocks send -1.
     */
    private boolean uploadBlock(FileBlockUploadMission mission, FileBlock block) {
        BlockUploadResult result = netHandler.uploadFileBlock(mission.getUploadId(), block.data, block.id, block.last ? mission.blockId : -1, getFileExtend(mission.fileName), mission.missionId);
        if (result != null && result.getResultCode() == 0) {

            // The server's uploadId is kept and sent with later blocks of the same file and with a
            // cancel request.
            if (!TextUtils.isEmpty(result.getUploadId())) mission.setUploadId(result.getUploadId());

            if (block.last) {
                Utils.debugFormat("BlockUpload upload over:%s,size:%d", result.getFileUrl(), mission.missionSize);
                DuduMessage pendingMessage;
                synchronized (fileUploadBlocks) {
                    // The last block ends the mission. Its URL is stored under the local file name
                    // so addMessage can swap the path for it.
                    fileUploadBlocks.remove(mission);

                    if (!TextUtils.isEmpty(result.getFileUrl())) {
                        fileUploaded.put(mission.fileName, result.getFileUrl());
                    }

                    pendingMessage = mission.message;
                }
                // addMessage is called after leaving the fileUploadBlocks lock. addMessage takes
                // this object's monitor and then that lock, so calling it inside would take the
                // two locks in the opposite order.
                if (pendingMessage != null){
                    addMessage(pendingMessage);
                }
            }
            return true;
        } else {
            // A null result is left retryable. An explicit error code forces errorTime to
            // MAX_ERROR so the mission gives up after this attempt.
            if (result != null && result.getResultCode() != 0) {
                mission.errorTime = MAX_ERROR;
                Utils.debugFormat("BlockUpload upload fail %d:%s.", result.getResultCode(), result.getResultMsg());
            }

            return false;
        }
    }

    /**
     * Uploads the oldest block of the first running mission that has queued blocks, as a separate
     * background task. With nothing left it clears blockUploading, so the next added block
     * restarts the chain.
     */
    private void uploadNextBlock() {
        Utils.debugFormat("BlockUpload upload next block.");
        synchronized (fileUploadBlocks) {
            for (FileBlockUploadMission mission : fileUploadBlocks) {
                if (mission.getBlocks().size() > 0 && mission.running) {
                    doBlockupload(mission.fileName, mission.getBlocks().get(0));
                    return;
                }
            }
            Utils.debugFormat("BlockUpload not data,stop.");
            blockUploading = false;
        }
    }


    /**
     * Chooses how to send. "video_sm" messages go through the multi-file background upload, and a
     * msgRaw already starting with "http" is sent as is. Anything else is treated as a local file
     * path and uploaded on the caller's thread.
     */
    private void doFileSend(DuduMessage message) {
        Utils.debug("debug:fileSend " + message.getMsgRaw());
        if (message.getMsgType().equals("video_sm")) {
            uploadVideoAndImage(message);
        } else {
            Utils.debug("doFileSend : " + message.getMsgRaw());
            if (message.getMsgRaw().startsWith("http")) {
                sendHttpFileMessage(message);
            } else {
                uploadFile(message);
            }
        }
    }

    /**
     * 上传文件
     *
     * @param message
     */
    private void uploadFile(final DuduMessage message) {
        // The MD5 of the local file is the cache key, so identical content reuses an earlier URL,
        // found first in memory and then in the server's record.
        final String fileMd5 = imageUtils.getImageMD5(message.getMsgRaw());
        String path = fileUploaded.get(fileMd5);
        if (path != null) {
            Utils.debug("debug:fileSend uploaded in mem");
            onFileSendSucc(path, message);
        } else {
            FileExist uploaded = netHandler.getImageUploaded(fileMd5);
            // The server reports a known file with result code 2000 and exist 1. Any other answer
            // falls through to a real upload.
            if (uploaded != null && uploaded.getResultCode() == 2000 && uploaded.getExist() == 1) {
                Utils.debug("debug:fileSend uploaded in server cache");
                fileUploaded.put(fileMd5, uploaded.getFileUrl());
                onFileSendSucc(uploaded.getFileUrl(), message);
            } else {
                Utils.debug("debug:fileSend upload not exist");
                int i = netHandler.upload(message.getMsgRaw(), false, new HttpUploadListener() {

                    @Override
                    public void error(int status, int responseCode, String errorMsg, int id) {
                        Utils.debug("debug:fileSend error... reupload");
                        // reUpload sleeps five seconds on this callback's thread and tries again,
                        // until the message is two minutes old.
                        reUpload(message);
                    }

                    @Override
                    public void success(int status, Object result, int id) {
                        FileResult fileResult = JsonProxy.fromJson(String.valueOf(result), FileResult.class);

                        // A response without a file URL counts as failure and is retried the same
                        // way.
                        if (fileResult == null || fileResult.getFileUrl() == null) {
                            Utils.debugFormat("debug:fileSend fail %s", fileResult == null ? "null" : fileResult.getResultMsg());
                            reUpload(message);
                        } else {
                            Utils.debug("debug:fileSend success");
                            fileUploaded.put(fileMd5, fileResult.getFileUrl());
                            onFileSendSucc(fileResult.getFileUrl(), message);
                        }
                    }

                    @Override
                    public void uploadProgress(int status, long total, long lengthUp, int id) {
                        // Percent of bytes sent, capped at 99 while uploading. For example, 5,000
                        // of 5,000 bytes gives 100, which is reported as 99.
                        int progress = (int) (lengthUp * 100 / total);
                        if (progress == 100) {
                            progress -= 1;
                        }
                        onUploadProgress(progress, message);
                    }
                });
                // A return of -1 is treated as an immediate failure: the message is timed out and
                // the queue advances without waiting for the listener.
                if (i == -1) {
                    Utils.debug("debug:fileSend error,fail");
                    sendTimeOutBroadcast(message);
                    sendNext();
                }
            }
        }
    }

    /**
     * Sends the message with the server URL, broadcasts its state and starts the next queued
     * message.
     */
    private void onFileSendSucc(String url, DuduMessage message) {
        Utils.debug("debug:fileSend send success" + url);
        sendUrlMessage(message, url);
        sendProgressBroadcast(message);
        sendNext();
    }

    /**
     * The payload is already a URL, so nothing is uploaded. On a new thread the message is sent,
     * set to progress 100 and status -1, and the queue advances.
     */
    private void sendHttpFileMessage(final DuduMessage message) {
        new Thread(() -> {
            Utils.debug("debug:fileSend already send " + message.getMsgRaw());
            sendUrlMessage(message, message.getMsgRaw());
            message.setMsgStatus(-1);
            message.setProgress(100);
            sendProgressBroadcast(message);
            sendNext();
        }).start();
    }

    /**
     * Runs each upload in turn on a background thread, and each step stores its URL on the message
     * before the message is sent. A failing step throws, which skips the remaining steps and marks
     * the message failed. Either way the queue advances.
     */
    @Background
    void uploadVideoAndImage(final DuduMessage message) {
        // 依次上传 图片截图、视频、音频、脸部资源，然后发送消息
        VideoMessageData data = JsonProxy.fromJson(message.getMsgRaw(), VideoMessageData.class);

        try {

            uploadFile(message.getFile2Url(), IFileHandler.CacheDir.IMAGE, message::setFile2Url);
            uploadFile(message.getFileUrl(), IFileHandler.CacheDir.VIDEO, message::setFileUrl);
            // The audio path comes from the JSON in msgRaw, not from a message field, and its URL
            // is stored as file3.
            uploadFile(data.getExtra().getAudioUrl(), IFileHandler.CacheDir.AUDIO, message::setFile3Url);
            uploadFaceData(message::setFaceUrl);


            sendVideoUrlMessage(message);

        } catch (Exception e) {
            Utils.debugFormat("FileSend send video fail");
            messageSendFail(message);
        } finally {
            sendNext();
        }
    }


    /**
     * Sets status 4, the same value sendTimeOutBroadcast uses, then saves and broadcasts the
     * message.
     */
    private void messageSendFail(final DuduMessage message) {
        message.setMsgStatus(4);
        dbHandler.updateDuduMessage(message);
        sendProgressBroadcast(message);
    }


    /**
     * Passes the face resource URL to ifSuccess. The URL comes either from a fresh zip-and-upload
     * of the avatar directory or from that directory's config.txt.
     */
    private void uploadFaceData(CommonCallback<String> ifSuccess) {

        // 获取当前配置文件，检查是否已经上传过资源
        String currentFace = config.getFaceAvatarPath();
        // From here the local File named config shadows the field of the same name.
        File config = new File(currentFace + "/config.txt");
        if (!config.exists()) {
            // 上传
            String faceDownloadUrl = faceTemplateHandler.zipAndUploadFaceResource(new File(currentFace));
            ifSuccess.callback(faceDownloadUrl);
        } else {
            ifSuccess.callback(faceTemplateHandler.readFaceConfig(currentFace));
            Utils.debugFormat("uploadFaceData already uploaded, return.");
        }
    }

    /**
     * Paths already starting with "http" are skipped and ifSuccess is not called, so the message
     * keeps that value. After an upload, the local file is renamed to the cache path for the
     * returned URL, chosen by targetCacheDir. A null result or empty URL throws and ends the
     * caller's sequence.
     */
    private void uploadFile(String file, IFileHandler.CacheDir targetCacheDir, CommonCallback<String> ifSuccess) throws Exception {
        if (!file.startsWith("http")) {
            UploadFileResult result = netHandler.upload(file, false);
            if (result != null && !TextUtils.isEmpty(result.getFileUrl())) {
                String cacheFile = null;

                if (targetCacheDir == IFileHandler.CacheDir.VIDEO) {
                    cacheFile = fileHandler.getLocalVideoFilePath(result.getFileUrl());
                } else if (targetCacheDir == IFileHandler.CacheDir.IMAGE) {
                    cacheFile = imageUtils.getFrescoImageCacheFileName(result.getFileUrl());
                } else if (targetCacheDir == IFileHandler.CacheDir.AUDIO) {
                    cacheFile = fileHandler.getLocalAudioFilePath(result.getFileUrl());
                }
                if (cacheFile != null) {
                    fileUtils.renameFile(file, cacheFile);
                }

                ifSuccess.callback(result.getFileUrl());
            } else {
                throw new Exception("Upload file fail");
            }
        }
    }


    /**
     * 上传文件进度
     *
     * @param progress
     * @param message
     */
    private void onUploadProgress(int progress, final DuduMessage message) {
        Utils.debug("onUploadProgress : " + progress + ", " + message.getMsgType());
        message.setProgress(progress);
        message.setMsgStatus(-1);
        sendProgressBroadcast(message);
    }


    /**
     * 发送视频URL消息
     *
     * @param message
     */
    private void sendVideoUrlMessage(DuduMessage message) {
        Utils.debug("UploadVideo: sendVideoUrlMessage");
        // The contact lookup is used only for the local-contact branch below.
        DuduContact contact = dbHandler.getDuduContact(message.getConversationId());

        if (message.getConversationId().equals(config.getUid())) {//发送给自己
            message.setMsgStatus(1);
            updateConversationList();
        } else if (contact != null && contact.isLocal()) {
            message.setMsgStatus(1);
            updateConversationList();

            eventSender.sendMsgStatusChangeEvent(message.getMsgUUID(), message.getMsgId(), message);
            broadcastUploadVideoResult(message, true);

        } else {
            // All other conversations go through messageSendActions.
            messageSendActions.sendMessage(message);
        }

        // Saved in every branch, after the status change or send.
        dbHandler.updateDuduMessage(message);
    }


    /**
     * Local broadcast carrying the message and an is_succ flag. sendTimeOutBroadcast uses it with
     * false for every kind of message, not only video.
     */
    private void broadcastUploadVideoResult(DuduMessage message, boolean isSucc) {
        Utils.debug("UploadVideo: broadcastUploadVideoResult");
        Intent intent = new Intent("me.torrenor.mobilecg_video_upload_result");
        intent.putExtra("message", message);
        intent.putExtra("is_succ", isSucc);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * Records the current time as the last share time before telling listeners that the
     * conversation list changed.
     */
    private void updateConversationList() {
        config.putLastShareTime(System.currentTimeMillis());
        eventSender.conversationUpdate();
    }

    /**
     * 发送URL消息
     *
     * @param msg
     * @param fileUrl
     */
    protected void sendUrlMessage(DuduMessage msg, String fileUrl) {
        Utils.debug("debug:fileSend upload file_url:" + fileUrl);
        /* 将文件拷贝到新的路径下  */
        if (msg.getMsgType().equals("picurl")) {
            // For pictures, the local file is copied to both the thumbnail and full-size cache
            // names of the new URL. This must happen while msgRaw still holds the local path.
            String pathOld = msg.getMsgRaw();
            String pathThumbNew = imageUtils.getFrescoImageCacheFileName(Utils.getThumbUrl(fileUrl));
            String pathNew = imageUtils.getFrescoImageCacheFileName(fileUrl);
            fileUtils.copyFile(pathOld, pathThumbNew);
            fileUtils.copyFile(pathOld, pathNew);
        }
        // From here msgRaw holds the URL, so a later doFileSend of this message would take the
        // http branch.
        msg.setMsgRaw(fileUrl);
        dbHandler.updateDuduMessage(msg);
        messageSendActions.sendMessage(msg);

    }


    /**
     * Broadcasts the message's current state, with the whole message object as the extra.
     */
    private void sendProgressBroadcast(DuduMessage message) {
        Intent intent = new Intent("me.torrenor.mobilecg_file_upload");
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Gives up once the message is two minutes old, advancing the queue and timing the message
     * out. Otherwise it blocks the current thread five seconds and runs the whole send again,
     * including the MD5 and server checks.
     */
    private void reUpload(final DuduMessage message) {
        if (isMessageExpire(message.getSendTime())) {
            sendNext();
            sendTimeOutBroadcast(message);
        } else {
            Utils.sleep(1000 * 5);
            doFileSend(message);
        }
    }

    private void sendTimeOutBroadcast(DuduMessage message) {
        message.setMsgStatus(4);
        dbHandler.updateDuduMessage(message);
        eventSender.sendMsgStatusChangeEvent(message.getMsgUUID(), message.getMsgId(), message);
        eventSender.conversationUpdate();
        broadcastUploadVideoResult(message, false);
    }

    /**
     * Two minutes: 1000 * 60 * 2 = 120,000 ms since sendTime.
     */
    private boolean isMessageExpire(long sendTime) {
        return System.currentTimeMillis() - sendTime >= 1000 * 60 * 2;
    }

    /**
     * Linear search by exact file name. Every caller holds the fileUploadBlocks lock.
     */
    private FileBlockUploadMission getMissionByFile(String fileUrl) {
        for (int i = 0; i < fileUploadBlocks.size(); i++) {
            FileBlockUploadMission mission = fileUploadBlocks.get(i);
            if (mission.fileName.equals(fileUrl)) {
                return mission;
            }
        }
        return null;
    }

    /**
     * Copies src to targetName. A failure is only logged, so addMessage still switches file2 to
     * the URL.
     */
    private void renameSourceFile(String src, String targetName) {
        try {
            fileUtils.copyFile(src, targetName);
        } catch (Exception e) {
            Utils.debug("uploadImageAfterVideo image upload succ error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * A message whose file is still being block-uploaded is parked on its mission and re-added
     * when the last block completes. Otherwise, local paths with known uploaded URLs are replaced,
     * and the message is saved and queued. Sending starts if the queue is idle.
     */
    @Override
    public synchronized void addMessage(DuduMessage message) {
        Utils.debug("debug:fileSend add " + message.getMsgRaw() + "  isSending " + isSending);

        synchronized (fileUploadBlocks) {

            String fileUrl = message.getFileUrl();
            // A message without fileUrl returns here and is never queued.
            if (fileUrl == null) {
                return;
            }

            FileBlockUploadMission mission = getMissionByFile(fileUrl);

            // Only the latest message is kept per mission; a second message for the same file
            // replaces the first.
            if (mission != null && mission.running) {
                Utils.debug("BlockUpload mission is block uploading");
                mission.message = message;
                return;
            }

            // Here fileUploaded is keyed by local file name, as stored by uploadBlock.
            String path = fileUploaded.get(fileUrl);

            if (path != null) {
                Utils.debugFormat("BlockUpload mission1 uploaded %s size:%d", path, new File(fileUrl).length());
                message.setFileUrl(path);
            }

            String file2 = message.getFile2Url();
            if (file2 != null) {
                path = fileUploaded.get(file2);
                if (path != null) {
                    Utils.debugFormat("BlockUpload mission2 uploaded %s", path);
                    // The local thumbnail is copied to its URL's cache name before the message
                    // switches to that URL.
                    renameSourceFile(file2, imageUtils.getFrescoImageCacheFileName(path));
                    message.setFile2Url(path);
                }
            }

            dbHandler.updateDuduMessage(message);
        }

        messagePool.addLast(message);
        if (!isSending) {
            isSending = true;
            final DuduMessage msg = messagePool.removeFirst();
            doFileSend(msg);
        } else {
            Utils.debug("debug:fileSend pool " + messagePool.size());
        }
    }

    /**
     * Called from various threads when the current message is finished. It takes the next message,
     * or clears isSending so that the following addMessage starts sending again.
     */
    private synchronized void sendNext() {
        if (messagePool.size() > 0) {
            isSending = true;
            final DuduMessage msg = messagePool.removeFirst();
            doFileSend(msg);
        } else {
            isSending = false;
        }
    }

    /**
     * State of one chunked upload: its queued blocks, server uploadId, consecutive failures,
     * highest block id, and a message to re-add when done. The outer class reads and writes these
     * fields directly.
     */
    class FileBlockUploadMission {

        private List<FileBlock> blocks = new ArrayList<>();
        private int errorTime = 0;
        private String fileName;
        private String uploadId;
        private boolean running = true;
        /**
         * Total bytes added, used only in the completion log.
         */
        private int missionSize = 0;
        /**
         * Highest block id added so far, sent with the last block.
         */
        private int blockId;
        /**
         * Per-mission id taken from MISSION_ID and sent with every block.
         */
        private String missionId;
        /**
         * Message waiting for this upload. addMessage sets it, uploadBlock re-adds it after the
         * last block, and it is timed out if the mission stops.
         */
        private DuduMessage message;

        public FileBlockUploadMission(String name) {
            fileName = name;
            missionId = String.valueOf(MISSION_ID++);
        }

        /**
         * Appends in arrival order, so blocks upload in the order they were added, not sorted by
         * id.
         */
        public synchronized FileBlock addBlock(byte[] buffer, boolean last, int id) {
            FileBlock block = new FileBlock(id, buffer, last);
            blocks.add(block);
            missionSize += buffer.length;
            if (id > blockId) {
                blockId = id;
            }
            return block;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getUploadId() {
            return uploadId;
        }

        public void setUploadId(String uploadId) {
            this.uploadId = uploadId;
        }

        /**
         * Returns the live list, so callers see blocks added later.
         */
        public List<FileBlock> getBlocks() {
            return blocks;
        }

        public synchronized void blockOver(FileBlock block) {
            blocks.remove(block);
        }
    }

    /**
     * One chunk of file data with its id and a flag for whether it is the file's last chunk. data
     * is the copy made in uploadFileBlock.
     */
    public class FileBlock {
        private boolean last = false;
        private byte[] data;
        private int id;

        public FileBlock(int id, byte[] equipment, boolean last) {
            this.data = equipment;
            this.last = last;
            this.id = id;
        }

        public byte[] getData() {
            return data;
        }

        public int getId() {
            return id;
        }
    }
}
