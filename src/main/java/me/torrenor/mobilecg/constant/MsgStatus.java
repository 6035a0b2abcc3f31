/*
 * Integer message states whose numbers do not follow the lifecycle (ERROR 4 is above READED 3,
 * SENDING is -1), so test them by equality, not by range.
 */
package me.torrenor.mobilecg.constant;

public class MsgStatus {

    public static final int SENDING = -1;
    public static final int NOT_SEND = 0;
    public static final int SENDED = 1;
    public static final int RECEIVED = 2;
    public static final int READED = 3;
    public static final int ERROR = 4;
    public static final int DOWNLOADING = 5;
    public static final int DESTROY = -2;
}
