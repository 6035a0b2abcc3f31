package me.torrenor.mobilecg.actions.interfaces;

import me.torrenor.mobilecg.database.entity.DuduContact;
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

    public void sendAudioMessage(String filePath, String contactId, boolean isGroup, int length, int category);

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

    public void sendStatusCommand(String toContact, int self, int value);

    public void sendStatusCommandStr(String toContact, String status);

    /**
     * Contact ids and contact entities arrive as two separate arrays.
     */
    public void batchSendImageMessage(String[] contactId, DuduContact[] contact, boolean isFromGrid);

    public void processUnsendDuduMessages();

    public void compressImagesAndSend(String[] contacts, DuduContact[] comeFromContact, boolean showEvent);

    /**
     * Recipients and their types are separate arrays; the same message and nicknames go to all of
     * them.
     */
    public void batchSendMessage(String[] contactId, int[] toTypes,
                                 DuduMessage duduMessage, String confirm_nickname, String otherNickname);

    public void sendMojinVideoMessage(String contactId, String content,
                                      String extra, boolean isGroup, int videoWidth);

    void setMessageExtra(DuduMessage message, DuduContact contact);

    void sendBubbleMessage(DuduMessage message);

    public void sendGameStartMessage(DuduMessage message);

    public void sendGameCancelMessage(DuduMessage message);

    public void sendGameCommandMessage(final GameInfo info, final int command, String messageUser, String contactId, final String cgContent);

    public void addOneHistory(DuduContact contact, String message, boolean isGroup, boolean bool);

    public void saveMissedCall(String sessionType, boolean isVideo, int acceptState, String userId);
}
