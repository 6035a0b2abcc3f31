/*
 * Holds switches, file names and storage paths for the magic mojin feature. MAGIC_MOJIN_ROOT_DIR
 * and the paths built on it come from a call to the external storage directory. They are therefore
 * not compile-time constants: they are computed once, when the class is first initialized, and
 * read at runtime rather than inlined.
 */
package me.torrenor.mobilecg.constant;

import android.os.Environment;

public class MagicMojinConstant {

    //是否关闭魔法魔镜(在不用时，关闭此开关)
    public static final boolean MAGIC_MOJIN_OFF = true;

    //apk里的魔镜资源文件名
    public static final String ASSET_MAGIC_MOJIN = "magic_mojin.zip";
    public static final String ASSET_MAGIC_MOJIN_DIR = "magic_mojin";
    public static final int ASSET_VERSION = 20141208;
    public static final String ASSET_MAGIC_MOJIN_MODEL_1 = "00000000000000000000000000000000.zip";

    public static final long LONG_CLICK_INTERNAL = 400;

    public static final String MODEL_ID_1 = "00000000000000000000000000000000";

    public static final long MAX_RECORD_TIME = 15 * 1000;//15秒
    public static final long DEFAULT_START_RECORD_TIME = 15;

    public static final String DEFAULT_MOJIN_FILE_NAME = "0.fd";
    public static final String MGIC_THUMB_FILE_NAME    = "thumb.jpg";

    public static final String MAGIC_MOJIN_ROOT_DIR = Environment.getExternalStorageDirectory().getPath()+"/torrenor/";
    /**
     * Must stay below MAGIC_MOJIN_ROOT_DIR, because a static initializer that refers by simple
     * name to a field declared later does not compile.
     */
    public static final String MAGIC_MOJIN_PACKAGE_DIR = MAGIC_MOJIN_ROOT_DIR+"magic_mojin/";//apk内魔镜资源放置路径
    public static final String RECORD_VIDEO_DIR        = "mojin_video/";
    public static final String RECORD_ADUIO_DIR        = "mojin_audio/";
    public static final String RECORD_RESULT_MP4_DIR   = "mojin_result/";
    public static final String LOCAL_MAGIC_MOJIN_RECORD = MAGIC_MOJIN_ROOT_DIR +"magic_mojin/mojing.ini";
    /**
     * Fill %s with String.format: the id abc gives the root dir plus magic_mojin/abc/thumb.jpg.
     */
    public static final String MAGIC_LOCAL_THUMB_PATH = MAGIC_MOJIN_PACKAGE_DIR + "%s/thumb.jpg";

}
