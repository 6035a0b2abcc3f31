package me.torrenor.mobilecg.handler.interfaces;

/**
 * Reminders repeated after a missed call.
 */
public interface IMissCallNotificationHandler {

    /**
     * Schedules the reminders for a call just missed.
     */
    void triggerMissCallNotification();

    void cancelMissCallNotification();

    /**
     * Sends the reminders that are due.
     */
    void sendMissCallNotification();
}
