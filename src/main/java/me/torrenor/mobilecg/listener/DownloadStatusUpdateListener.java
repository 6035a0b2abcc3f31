/*
 * A pair of callbacks that mark the start and the end of a download.
 */
package me.torrenor.mobilecg.listener;

public interface DownloadStatusUpdateListener {
	public void downloadStart();
	public void downloadEnd();
}
