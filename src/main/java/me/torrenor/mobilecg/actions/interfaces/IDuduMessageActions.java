/*
 * Declares the sending side of chat: text, image, audio, video, poke, bubble and game messages,
 * status commands sent to a contact or a group, batch sends to many recipients, and image
 * compression and upload helpers. Most calls return nothing. The two text sendMessage overloads,
 * buildJumpVideoMessage and the three image helpers at the end return a value.
 * buildJumpVideoMessage takes the same arguments as sendJumpVideoMessage and returns a
 * DuduMessage, which addJumpVideoMessageToDB and sendJumpVideoFile then accept together with a
 * setting. Call history is recorded here too, through addOneHistory and saveMissedCall.
 */
package me.torrenor.mobilecg.actions.interfaces;

import me.torrenor.mobilecg.database.entity.BaseContact;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.model.GameInfo;

/**
 * Des：消息动作接口类
 *
 */
public interface IDuduMessageActions {

    /**
     * Takes several image paths in one call; send_original and copyPosition are single values for
     * the whole batch.
     */
    public void sendImageMessage(String[] imagePaths, String user,
                                        boolean send_original,
                                        int copyPosition);

    public void sendPokeMessage(DuduMessage duduMessage);

    /**
     * The caller passes length separately; it is not one of the file's own values.
     */
    public void sendAudioMessage(String filePath, String contactId, boolean isGroup, int setting, int length);

    /**
     * This overload returns nothing; the two text overloads below return the DuduMessage for the
     * caller to keep.
     */
    public void sendMessage(DuduMessage message);

    /**
     * 发送默认的文本消息
     * @param contactId
     * @param otherContact
     * @param message
     */
    public DuduMessage sendMessage(String contactId, DuduContact otherContact, String message);

    /**
     * 发送默认的文本消息, 指定扩展字段
     * @param contactId
     * @param message
     * @param extra
     */
    public DuduMessage sendMessage(String contactId, String message, String extra);

    public void saveMessageSeq(DuduMessage message, long seq);

    /**
     * This overload has no roomId; the four-argument overload and the variants below carry one.
     */
    public void sendStatusCommand(String toContact, int self, int value);

    public void sendStatusCommand(String toContact, int type, int value, String roomId);

    /**
     * Has the same parameters as the four-argument sendStatusCommand, so the method name alone
     * picks the in-call path.
     */
    public void sendStatusCommandInCall(String toContact, int type, int value, String roomId);

    /**
     * Carries the command as a raw byte array instead of type and value ints.
     */
    public void sendStatusCommandByteArray(String toContact, byte[] data);

    public void sendGroupStatusCommand(String toContact, int type, int value, String roomId);

    public void sendCommandStrInCall(String toContact, String content);

    /**
     * Takes a string status where the other status commands take ints.
     */
    public void sendStatusCommandStr(String toContact, String status);

    /**
     * Contact ids and contact entities arrive as two separate arrays.
     */
    public void batchSendImageMessage(String[] contactId, DuduContact[] contact, boolean isFromGrid);

    public void processUnsendDuduMessages();

    public void compressImagesAndSend(String[] contacts, DuduContact[] comeFromContact, boolean showEvent);

    /**
     * The overloads differ in their arrays: the first takes contact ids and source contacts plus
     * an event flag, and this one takes image paths and separate contact and group recipient
     * arrays.
     */
    public void compressImagesAndSend(String[] paths, DuduContact[] toContacts, DuduGroup[] toGroups);

    /**
     * Recipients and their types are separate arrays; the same message and nicknames go to all of
     * them.
     */
    public void batchSendMessage(String[] contactId, int[] toTypes,
                                 DuduMessage duduMessage, String confirm_nickname, String otherNickname);

    /**
     * Each BaseContact carries its own recipient, so no parallel type array is needed; referUUID
     * and className are also passed with the call.
     */
    public void batchSendMessage(BaseContact[] contacts, DuduMessage message, String referUUID, String className);

    public void sendMessageToMyselfForward(DuduMessage message);

    public void sendMojinVideoMessage(String videoPath, String imagePath,
                                      String contactId, boolean isGroup, int setting);

    /**
     * Nine arguments with booleans spread among them (group, dd, face); a swapped flag still
     * compiles, so keep the declared order.
     */
    public void sendJumpVideoMessage(String videoPath, String imagePath, long length, String to,
                                     boolean group, int setting, boolean dd, int videoSource, boolean face);

    public void sendJumpVideoFile(DuduMessage message, int setting, boolean dd);

    public void addJumpVideoMessageToDB(DuduMessage message, int setting);

    public DuduMessage buildJumpVideoMessage(String videoPath, String imagePath, long length, String to,
                                             boolean group, int setting, boolean dd, int videoSource, boolean face);

    void setMessageExtra(DuduMessage message, DuduContact contact);

    /**
     * Takes a setting int where the other overload takes a contact.
     */
    void setMessageExtra(DuduMessage message, int setting);

    void sendBubbleMessage(DuduMessage message);

    public void sendGameStartMessage(DuduMessage message);

    public void sendGameCancelMessage(DuduMessage message);

    void sendGameCommandMessage(GameInfo gameInfo, int type, String uid, String extra, String customData);

    public void addOneHistory(DuduContact contact, String from, boolean isMissed, boolean isVideo);

    public void saveMissedCall(String from, boolean isVideo, int bubbleCount, String roomId);

    public void getVideoShareUrl(DuduMessage message, boolean isInteractive);

    public String compressImageAndUpload(String path);

    public String compressImage(String path);

    /**
     * mustUpload is the only flag among the three image helpers, and each of them returns a
     * String.
     */
    public String uploadOriginImage(String path, boolean mustUpload);
}
