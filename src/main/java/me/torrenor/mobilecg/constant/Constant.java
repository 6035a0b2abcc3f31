package me.torrenor.mobilecg.constant;

import android.os.Environment;
import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * App-wide values. The two upload servers start at their host names and are replaced by the
 * file server list that the server sends (SystemActions.readFileServerConfig).
 */
public class Constant {
	/** Root of the external storage, used as the "all images" folder. */
	public static final String SD_CARD = Environment.getExternalStorageDirectory().getAbsolutePath();

	/** Matches web addresses in text and in scanned QR codes. */
	public static final Pattern PATTERN_WEB_URLS = Patterns.WEB_URL;

	/** Main upload server. */
	public static String SERVER_URL_TORRENOR_UPLOAD = "upload.service.example";

	/** Back-up upload server. */
	public static String SERVER_URL_TORRENOR_UPLOAD_BACK = "backupload.service.example";
}
