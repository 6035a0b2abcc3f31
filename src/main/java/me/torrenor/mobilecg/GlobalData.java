/*
 * Holds one process-wide copy of captured bytes, guarded by the class lock.
 */
package me.torrenor.mobilecg;

public class GlobalData {
	private static byte[] capture_data = null;

	public synchronized static byte[] getCapture_data() {
		if (capture_data == null) return null;
		return capture_data;
	}
	public synchronized static void setCapture_data(byte[] data) {
		// Reuses the existing array when lengths match; otherwise allocates a fresh one before
		// copying.
		if (capture_data == null || capture_data.length != data.length) {
			capture_data = new byte[data.length];
		}
		System.arraycopy(data, 0, capture_data, 0, data.length);
	}
	public synchronized static void clear() {
		capture_data = null;
	}
	
}
