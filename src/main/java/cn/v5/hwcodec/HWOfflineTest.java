/*
 * Loads the native codec library and exposes a native test entry.
 */
package cn.v5.hwcodec;

public class HWOfflineTest {

	static {
		HWCodecLibLoader.load();
	}

	public native static void gameAgcNeonTest();

}
