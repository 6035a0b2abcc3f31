/*
 * Analytics contract: add events by action, by action and label, or by category, action and long
 * value, then send them, optionally flagged as in a call, or clear them.
 */
package me.torrenor.mobilecg.util.interfaces;

public interface IAnalyticsUtils {

	public String getCallStatisticsInfo();

    void addSingleEvent(String action1);

    void addSingleEvent(String action2, String labelString);

    void addEvent(String category, String action, long value);

    void sendEvents(boolean InCall);

    /**
     * Uploads and records the upload time.
     */
    void sendEvents();

    void clearEvents();
	
}
