package com.solrofen.im;

/**
 * Incoming user and group messages of each kind, each with a start time, elapsed time and
 * msg_uuid. messageResponse reports the status for a msg_uuid, the same kind of id the
 * MessageService send methods take. The first long of each receive callback (start_time) is the
 * server id of the message, which the receiver acknowledges with MessageService.messageReceived,
 * and the boolean tells that the content arrived readable (decrypted). Group callbacks carry the
 * group id first, then the sender, and end with the extraType the sender passed as pushType.
 */
public interface MessageListener {
    void imageReceive(long start_time, String peer_name, boolean isNew, String url, long used_time, String msg_uuid);
    void messageResponse(String msg_uuid, long timestamp, MessageStatus status, long used_time);
    void userMessageReceive(long start_time, String peer_name, boolean bIsOffLine, String content, long used_time, String msg_uuid);
    void contactReceive(long start_time, String peer_name, boolean bIsOffLine, String uid, long used_time, String msg_uuid);
    void groupMessageReceive(long start_time, String group_name, String peer_name, String content, long used_time, String msg_uuid, int extraType);
    void groupImageReceive(long start_time, String group_name, String peer_name, String url, long used_time, String msg_uuid, int extraType);
    void audioMessageReceive(long start_time, String peer_name, boolean bIsOffLine, String url, long used_time, String msg_uuid);
    void groupAudioMessageReceive(long start_time, String group_name, String peer_name, String url, long used_time, String msg_uuid, int extraType);
    /**
     * Forwarded content arrives as raw bytes rather than a string.
     */
    public void forwardReceive(long start_time, String peer_name, boolean bIsOffLine, byte[] content, long used_time, String msg_uuid);
    void videoMessageReceive(long start_time, String peer_name, boolean bIsOffLine, String des, String ico_url, String video_url, long used_time, String msg_uuid);
    void groupVideoMessageReceive(long start_time, String group_name, String peer_name, String des, String ico_url, String video_url, long used_time, String msg_uuid, int extraType);
}
