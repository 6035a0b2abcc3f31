/*
 * Two integer constants for a message read state, UNREAD 0 and READ 1.
 */
package me.torrenor.mobilecg.model;

/**
 * 消息的已读未读状态
 */
public class ReadStatus {

    public static final int UNREAD = 0;
    public static final int READ = 1;

}
