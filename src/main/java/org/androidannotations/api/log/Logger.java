package org.androidannotations.api.log;

/**
 * The AA logger.
 */
public interface Logger {

    /**
     * Logs a message.
     *
     * @param priority the priority of this log
     * @param tag      the tag for this log
     * @param message  the message to log
     */
    void log(int priority, String tag, String message);
}
