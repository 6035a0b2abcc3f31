/*
 * Static helpers used across the app. getCustomUA builds a User-Agent from the app version, device
 * build fields, an OS-skin property read by running getprop, the locale, the time zone and the
 * channel. Other helpers cover hashing and hex encoding, packing ints into bytes and streams,
 * comparing versions, and thin wrappers around platform services such as the keyboard, power,
 * package and activity managers. Only two pieces of static state exist: the sub-version cached by
 * getCustomUA and the per-event click times kept by isFastDoubleClick. Many helpers catch failures
 * and return null, an empty string or false instead of throwing.
 */
package me.torrenor.mobilecg.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.GroupInfoActivity_;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.WeChatPayHandler_;
import me.torrenor.mobilecg.net.HttpsClient;
import me.torrenor.mobilecg.sp.SessionSP_;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 公用方法
 *
 */
public class Utils {

    /**
     * Lowercase hex digits indexed by nibble value, so base16 writes MD5 digests in lowercase.
     */
    private static final String HEX_STRING = "0123456789abcdef";
    /**
     * Cache for getSubVersion, filled on the first getCustomUA call. Every later call reuses it,
     * because getSubVersion never returns an empty value.
     */
    private static String subVersion = "";
    /**
     * Last accepted click time in milliseconds, keyed by event type. Only the synchronized
     * isFastDoubleClick methods touch it, so they share the class lock. The map gains one entry
     * per distinct event type and never drops entries.
     */
    private static Map<String, Long> mapLastClickTime = new HashMap<String, Long>();

    /**
     * 生成自定义的User-Agent：版本_Android_系统版本_厂商_型号_子版本号_语言_时区_渠道
     */
    public static String getCustomUA() {
        // getVersionName returns "" on failure, so this field can be just "CG".
        String cgVer = "CG" + getVersionName(MainApp_.getInstance());
        String osVer = android.os.Build.VERSION.RELEASE;
        String man = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        String lang = Locale.getDefault().getLanguage() + "-"
                + Locale.getDefault().getCountry();// zh-CN
        float timezone = TimeUtils_.getInstance_(MainApp_.getInstance()).getTimeZoneFloat();
        String channel = MainApp_.getInstance().getString(R.string.app_channel);// channel
        // Running getprop is costly, so the sub-version is looked up once and kept in the static
        // field. isNull also treats the literal "null" as missing.
        if (isNull(subVersion)) { // 子版本号
            subVersion = getSubVersion();
        }
        // Fields are joined with "_" in a fixed order. For example, version 1.0, release 9 and
        // time zone 8.0 start "CG1.0_Android_9_" and contain "_8.0_" before the channel. The time
        // zone is a float, so it always prints with a decimal part.
        StringBuilder sb = new StringBuilder();
        sb.append(cgVer);
        sb.append("_Android_");
        sb.append(osVer);
        sb.append("_");
        sb.append(man);
        sb.append("_");
        sb.append(model);
        sb.append("_");
        sb.append(subVersion);
        sb.append("_");
        sb.append(lang);
        sb.append("_");
        sb.append(timezone);
        sb.append("_");
        sb.append(channel);

        debug("getCustomUA : " + sb.toString());
        return sb.toString();
    }

    public static String getSubVersion() {
        String subVer = "unknown";
        // Each property costs a separate getprop process. The version code is read up front but
        // only used when the version name is present.
        String miuiVer = getSystemProperty("ro.miui.ui.version.name");
        String miuiCode = getSystemProperty("ro.miui.ui.version.code");

        // The three vendor properties are tried in turn and the first non-empty one wins. If none
        // is set, the result stays "unknown".
        if (!TextUtils.isEmpty(miuiVer)) { // MIUI
            subVer = "MIUI-" + miuiVer + "-" + miuiCode;
        } else {
            String huaweiVer = getSystemProperty("ro.build.version.emui"); // Huawei
            if (!TextUtils.isEmpty(huaweiVer)) { // EMUI_5_0_alpha_Mate7-TL00B031
                // Underscores become dashes, so this value adds no extra "_" separators when it is
                // placed into the User-Agent.
                subVer = huaweiVer.replace("_", "-"); // EMUI-5-0-alpha-Mate7-TL00B031
            } else {
                String oppover = getSystemProperty("ro.build.version.opporom"); // ColorOS
                if (!TextUtils.isEmpty(oppover)) {
                    subVer = "ColorOS-" + oppover;
                }
            }
        }
        return subVer;
    }

    /**
     * 获取Android设备属性.
     * @param propName
     * @return
     */
    private static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        Process p = null;
        try {
            // The property is read by running the getprop shell command rather than through an
            // API. Only the first line of its output is kept.
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            // A failed exec gives null, and readLine gives null when the command prints nothing.
            // Callers test the result with TextUtils.isEmpty, so null and empty are handled alike.
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            if (p != null) {
                // The child process is destroyed on every path, including after a successful read.
                p.destroy();
            }
        }
        return line;
    }

    /**
     * 获取版本号
     *
     * @param context
     * @return 版本号
     */
    public static String getVersionName(Context context) {
        String result = "";
        try {
            // Any lookup failure is printed and leaves the result as "".
            result = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * A UUID for a call record, which takes no message sequence (DuduMessage.isNeedUpdateSeq): it
     * ends in "0000", which DuduMessage.getSeq reads as sequence 0, so the chat orders it by msgId.
     */
    public static String getCallRecordUUID() {
        // The 32 hex digits of the UUID with its dashes removed, plus the four zeros, give a
        // 36-character id.
        return getUUID().replace("-", "") + "0000";
    }

    public static void debug(String message) {
        Log.d("TorreNor", message);
    }

    /**
     * 强制写日志
     * @param message
     */
    public static void debugForceWriteFile(String message) {
        Log.d("TorreNor", message);
    }

    /**
     * @param msg
     * @param args
     * <p/>
     * <pre>
     * %n 新行
     * %% 转换为字符百分号
     * </pre>
     */
    public static void debugFormat(String msg, Object... args) {
        // The "TorreNor:" prefix becomes part of the format string before formatting, so only the
        // specifiers in msg consume args.
        String message = String.format("TorreNor:" + msg, args);
        Log.d("TorreNor", message);
    }

    public static String getProcessNameByPid(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The first process whose pid matches supplies the name. Null means no running process of
        // this app has that pid.
        for (RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    public static synchronized boolean isFastDoubleClick() {
        // All callers that pass no event type share the "Default" slot, so they throttle one
        // another.
        return isFastDoubleClick("Default");
    }

    public static synchronized boolean isFastDoubleClick(String eventType) {

        // An event type seen for the first time counts as last clicked at time 0, so its first
        // click is never fast.
        Long lastClickTime = mapLastClickTime.get(eventType);
        if (null == lastClickTime) {
            lastClickTime = 0L;
        }

        boolean result = false;
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A click counts as a double click only when it comes within 800 ms of the last accepted
        // click, and it is then not recorded. The window therefore runs from the last accepted
        // click. For example, clicks at 1000, 1500 and 1900 give false (recorded), true, then
        // false (900 ms after 1000, recorded). A zero or negative gap, such as the same
        // millisecond or the clock moving back, is accepted and recorded.
        if (0 < timeD && timeD < 800) {
            result = true;
        } else {
            mapLastClickTime.put(eventType, time);
        }

        return result;
    }

    /**
     * 结果并非准确
     *
     * @param ctx
     * @return
     */
    public static int getStatusBarHeight(Activity ctx) {
        Rect frame = new Rect();
        // Reads the top edge of the area the window can draw in unobscured, and takes that offset
        // as the status bar height.
        ctx.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /**
     * 裁剪如头像等图片，默认200的分辨率
     *
     * @param url
     * @return
     */
    public static String getThumbUrl(String url) {
        // Appends a size suffix to the image URL: "a.jpg" becomes "a.jpg!200".
        return url + "!200";
    }

    public static String getThumbUrl(String url, int max) {
        return url + "!" + max;
    }

    public static boolean isValidEmail(String email) {
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        Matcher mc = pattern.matcher(email);
        return mc.matches();
    }

    public static boolean isValidURL(String url) {
        boolean result = false;
        if (isNull(url)) {
            result = false;
        } else {
            Pattern pattern = Patterns.WEB_URL;
            Matcher matcher = pattern.matcher(url);
            result = matcher.matches();
        }
        return result;
    }

    /**
     * 判断对象是否Null，空字符串及"null"字符串也视为Null
     *
     * @param object
     * @return
     */
    public static boolean isNull(Object object) {
        // Only null, an empty String or any casing of "null" count as null. For example, "NULL" is
        // lowered to "null" and gives true, while " " gives false. Non-String objects are null
        // only when they are the null reference.
        boolean result = false;

        if (object instanceof String) {
            if (TextUtils.isEmpty((String) object)) {
                result = true;
            } else {
                String str = String.valueOf(object);
                str = toLowerCase(str);
                result = "null".equals(str);
            }
        } else if (null == object) {
            result = true;
        }

        return result;
    }

    public static boolean isNotNull(Object object) {
        return !isNull(object);
    }

    public static void autoCloseKeyboard(Activity activity, View v) {
        // peekDecorView does not create the decor view. The keyboard is hidden only when the
        // window already exists and is attached, and the hide request uses the given view's token.
        View view = activity.getWindow().peekDecorView();
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    // 判断应用是否在前台运行
    public static boolean isAppForground(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
        // The platform answers null when it lists no running processes.
        if (processes == null) {
            return false;
        }
        for (RunningAppProcessInfo info : processes) {
            // Processes are matched by the app's uid, so any process of this app running in the
            // foreground gives true.
            if (info.uid == context.getApplicationInfo().uid) {
                if (info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检测当前屏幕是否关闭（视为锁定）
     * @param c
     * @return boolean
     */
    public final static boolean isScreenLocked(Context c) {
        PowerManager pm = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
        // A screen that is off counts as locked. A lit lock screen therefore gives false.
        return !pm.isScreenOn();
    }

    public static String getMD5(String str) {
        String resultString = null;
        try {
            // The input is copied first, so if MD5 cannot be obtained, the input text itself is
            // returned instead of a hash.
            resultString = new String(str);
            MessageDigest md = MessageDigest.getInstance("MD5");
            // On success the result is the 16-byte digest as 32 lowercase hex digits, computed
            // from the platform default encoding of the string.
            resultString = base16(md.digest(str.getBytes()));
        } catch (NoSuchAlgorithmException e) {
            debug("getMD5 : " + e.toString());
        }
        return resultString;
    }

    @SuppressLint("Wakelock")
    public static void notifyScreen(Context context) {
        if (Utils.isScreenLocked(context)) {
            try {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // ACQUIRE_CAUSES_WAKEUP turns the screen on at once. The 30-second timeout
                // releases the lock without any further call.
                PowerManager.WakeLock bright = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                        | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
                bright.acquire(30 * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String toLowerCase(String input) {
        // A fixed English locale keeps case mapping the same on every device locale. isNull relies
        // on this when it compares against "null".
        return input.toLowerCase(Locale.ENGLISH);
    }

    public static String toUpperCase(String input) {
        return input.toUpperCase(Locale.ENGLISH);
    }

    /**
     * 合并多个Integer数组
     * @param arrays
     * @return
     */
    public static Integer[] intArrayPlus(Integer[]... arrays) {
        Integer[] all;
        int size = 0;
        // The first pass sums the lengths and the second copies each array in order at a running
        // offset. For example, {1,2} and {3} give {1,2,3}, and no arguments give an empty array.
        for (int i = 0; i < arrays.length; i++) {
            Integer[] temp = arrays[i];
            size += temp.length;
        }
        all = new Integer[size];
        int dstPos = 0;
        for (int i = 0; i < arrays.length; i++) {
            System.arraycopy(arrays[i], 0, all, dstPos, arrays[i].length);
            dstPos += arrays[i].length;
        }
        return all;
    }

    /**
     * 判断是否允许安装来自"未知来源"的应用
     * @param cr
     * @return
     */
    @SuppressLint("NewApi")
    public static boolean isUnknownSourceOn(ContentResolver cr) {
        boolean unknownSource;
        if (Build.VERSION.SDK_INT < 17) {
            // A setting value of 1 means installs from unknown sources are allowed. A missing
            // setting falls back to 0, which means false.
            unknownSource = (Settings.Secure.getInt(cr, Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1);
        } else {
            unknownSource = (Settings.Global.getInt(cr, Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1);
        }
        return unknownSource;
    }

    /**
     * 应用商店中查看
     *
     * @param context 上下文
     */
    public static void showMarket(Context context) {
        try {
            // Opens this app's own page in a market app. FLAG_ACTIVITY_NEW_TASK lets a
            // non-Activity context start it, and any failure, such as no app handling the URI, is
            // only printed.
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 安装APK
     * @param c
     * @param file
     */
    public static void installApk(Context c, String file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The intent carries a plain file URI with the package-archive MIME type, so the system
        // installer handles it.
        intent.setDataAndType(Uri.fromFile(new File(file)),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }

    /**
     * 针对全屏的初始化：按format选择颜色位数，仅对vivo X5L设置EGLConfigChooser
     *
     * @param view
     */
    public static void setGlsurfaceView(int format, GLSurfaceView view) {
        PixelFormat info = new PixelFormat();
        PixelFormat.getPixelFormatInfo(format, info);
        // The bit count is used only in the log line below.
        int bitsPerPixel = info.bitsPerPixel;

        debugFormat("setGlsurfaceView,format:%d a:%b bitsPerPixel:%d %s", format, PixelFormat.formatHasAlpha(format),
                bitsPerPixel, Build.BRAND);
        int r = 8;
        int g = 8;
        int b = 8;
        int a;
        // Channel sizes follow the format: RGB_888 gives 8/8/8 with no alpha, RGB_565 gives 5/6/5
        // with no alpha, and every other format gives 8/8/8/8.
        switch (format) {
            case PixelFormat.RGB_888:
                a = 0;
                break;
            case PixelFormat.RGB_565:
                a = 0;
                r = 5;
                g = 6;
                b = 5;
                break;
            default:
                a = 8;
                break;
        }
        try {
            // The EGL config, with a 16-bit depth buffer and no stencil, is set only for this one
            // device model. Every other device keeps the view's default config.
            if (Build.MODEL.equals("vivo X5L")) {
                view.setEGLConfigChooser(r, g, b, a, 16, 0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }



    /**
     * 发送短信，支持多个联系人
     * @param context
     * @param numbers
     * @param content
     */
    public static void sendSms(Context context, List<String> numbers, String content) {
        StringBuffer sbNumbers = new StringBuffer();
        // Numbers are joined with ';' and the trailing separator is then removed, so ["1","2"]
        // becomes "smsto:1;2".
        for (String number : numbers) {
            sbNumbers.append(number);
            sbNumbers.append(";");
        }
        sbNumbers.deleteCharAt(sbNumbers.length() - 1);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse("smsto:" + sbNumbers.toString());
        intent.setData(data);
        intent.putExtra("sms_body", content);
        context.startActivity(intent);
    }

    /**
     * 将int转为长度为4的byte数组
     * @param i
     * @return
     */
    public static byte[] intToByteArray1(int i) {
        // Big-endian order: 0x01020304 gives {1, 2, 3, 4}, and -1 gives four 0xFF bytes.
        byte[] result = new byte[4];
        result[0] = (byte) ((i >> 24) & 0xFF);
        result[1] = (byte) ((i >> 16) & 0xFF);
        result[2] = (byte) ((i >> 8) & 0xFF);
        result[3] = (byte) (i & 0xFF);
        return result;
    }

    /**
     * 获取当前用户的序列号
     * @param context
     * @return
     */
    public static String getUserSerial(Context context) {
        Object userManager = context.getSystemService(Context.USER_SERVICE);
        if (null == userManager) {
            return null;
        }
        try {
            // Process.myUserHandle and UserManager.getSerialNumberForUser are reached by
            // reflection. When a method is absent or any call fails, the result is null.
            Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", (Class<?>[]) null);
            Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, (Object[]) null);
            Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());
            long userSerial = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);
            return String.valueOf(userSerial);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readAssetFile(Context context, String path) {
        AssetManager assetManager = context.getAssets();
        String content = null;
        InputStream input = null;
        try {
            input = assetManager.open(path);
            // The buffer is sized from available() and filled by one read. The bytes are then
            // decoded as UTF-8, and any failure leaves the result null.
            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer);
            content = new String(buffer, "UTF-8");
        } catch (Exception e) {
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return content;
    }

    public static String mobileEncode(String mobile) {
        // md5(盐 + 手机号)
        return Utils.getMD5("MOBILE_SALT_PLACEHOLDER" + mobile);
    }

    public static String base16(byte[] digest) {
        StringBuffer ret = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            byte b = digest[i];
            // Each byte becomes two digits, high nibble first. Masking with 0x0F undoes sign
            // extension, so byte 0xA3 (negative as a Java byte) becomes "a3".
            ret.append(HEX_STRING.charAt((b >> 4) & 0x0F));
            ret.append(HEX_STRING.charAt(b & 0x0F));
        }
        return ret.toString();
    }

    /**
     * 读取内容
     * @param url
     * @return
     */
    public static byte[] readUrl(String url) {
        byte[] data = null;
        InputStream is = null;
        try {

            // Only strings matching the platform's web URL pattern are fetched. Otherwise, and on
            // any exception, the result is null.
            if (Utils.isValidURL(url)) {
                URL imageUrl = new URL(url);
                HttpClient client = HttpsClient.getNewHttpClient();
                HttpGet httpGet = new HttpGet(imageUrl.toURI());

                HttpResponse httpResponse  = client.execute(httpGet);

                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();

                ByteArrayOutputStream output = new ByteArrayOutputStream();
                // The body is copied in 4 KB chunks into memory, so the whole response is held at
                // once.
                byte[] buffer = new byte[4096];

                int r = 0;
                if (null != is) {
                    while ((r = is.read(buffer)) > 0) {
                        output.write(buffer, 0, r);
                    }
                    if (null != is) {
                        is.close();
                    }
                    data = output.toByteArray();
                }
            }
        } catch (Exception e) {
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        return data;
    }

    /**
     * mbitmap.recycle回收
     *
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }


    /**
     * 服务是否在运行
     *
     * @param processName
     * @return
     */
    public static boolean isServiceRunning(String processName) {
        boolean result = false;
        if (!TextUtils.isEmpty(processName)) {
            // This process's own pid is excluded, so only another process whose ps line contains
            // the package name counts.
            int pid = android.os.Process.myPid();
            debug("Fork cur pid:" + pid);
            try {
                do {

                    // The do/while ends with an unconditional break, so ps is run exactly once.
                    // The processName argument only has to be non-empty; the lines are matched
                    // against the package name literal.
                    java.lang.Process process = Runtime.getRuntime().exec("ps");//check to make sure that the service is still running
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                    try {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            if (line.contains("me.torrenor.mobilecg")) {
                                // The pid is taken from the second whitespace-separated column of
                                // the ps line.
                                int forkPid = Integer.parseInt(line.split("\\s+")[1]);
                                if (forkPid != pid) {
                                    result = true;
                                    break;
                                }
                            }
                        }
                    } finally {
                        process.destroy();
                        reader.close();
                    }
                    break;
                } while (true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 去除手机号码前面的0
     */
    public static String removePhoneStartZero(String localPhone) {
        if (!TextUtils.isEmpty(localPhone)) {
            int position = 0;
            // Everything before the first non-zero digit is dropped: "0086123" becomes "86123". A
            // string made only of zeros leaves position at 0 and comes back unchanged.
            for (int i = 0; i < localPhone.length(); i++) {
                if (localPhone.charAt(i) != '0') {
                    position = i;
                    break;
                }
            }
            return localPhone.substring(position);
        }
        return "";
    }

    public static void sleep(long time) {
        try {
            // A negative time becomes 1 ms. An interruption ends the sleep early and is only
            // printed.
            Thread.sleep(time < 0 ? 1 : time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static int compareVersion(String v1, String v2) {
        // Both versions are packed into ints by getVersion and subtracted. "1.2" against "1.10"
        // packs 2 and 10 into the second byte, so the result is negative: 1.2 is treated as lower.
        return getVersion(v1) - getVersion(v2);
    }

    private static int getVersion(String version) {
        // Up to four dot-separated parts are used and missing parts count as 0. A part that is not
        // a number throws NumberFormatException to the caller.
        String[] values = version.split("\\.");
        int[] intValues = new int[4];
        for (int i = 0; i < intValues.length; i++) {
            if (values.length > i) {
                intValues[i] = Integer.parseInt(values[i]);
                // Parts are clamped to 0..255 so each fits one byte. As a result, "1.300" and
                // "1.255" pack the same.
                if (intValues[i] > 255) {
                    intValues[i] = 255;
                }
                if (intValues[i] < 0) {
                    intValues[i] = 0;
                }
            } else {
                intValues[i] = 0;
            }
        }
        int rlt = 0;
        for (int i = 0; i < 4; i++) {
            // The first part lands in the top byte. For example, "1.2.3" packs to (1<<24) +
            // (2<<16) + (3<<8) = 16908032.
            rlt += (intValues[i] << ((3 - i) * 8));
        }

        return rlt;
    }

    // 是否为英文字母 A-Z 或 a-z
    public static boolean isLetter(char ch) {
        int codePoint = ch;
        // Only ASCII letters pass; accented letters such as 'é' give false.
        return ('A' <= codePoint && codePoint <= 'Z') || ('a' <= codePoint && codePoint <= 'z');
    }

    /**
     * 判断剩余内存是否足够
     * @param needSize 需要大小,单位:byte
     * @return true:内存足够
     */
    public static boolean hasEnoughMemory(int needSize) {
        // 空闲内存,可让程序分配的
        long memoryCanUse = Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory();

        // The space the heap may still grow into is counted, but free space inside the heap
        // already reserved is not. The log line shows it in KB.
        debugFormat("FreeMemory:%d ", memoryCanUse / 1024);

        return memoryCanUse > needSize;
    }

    /**
     * Writes the low len bytes of value, most significant first: writeInt(os, 0x0102, 2) writes
     * 0x01 then 0x02.
     */
    public static void writeInt(OutputStream os, int value, int len) throws IOException {
        for (int i = 0; i < len; i++) {
            // Multiplication binds before the shift, and the shift before the mask. Each step is
            // therefore (value >> byteIndex*8) & 0xff, taken from the highest requested byte down.
            os.write(value >> (len - i - 1) * 8 & 0xff);
        }
    }

    /**
     * Reads len bytes written by writeInt, most significant first. Four bytes give back any int,
     * negative ones too.
     */
    public static int readInt(InputStream is, int len) throws IOException {
        int ret = 0;
        // With fewer than four bytes the result is never negative: two bytes of 0xFF read back as
        // 65535, not -1.
        for (int i = 0; i < len; i++) {
            int value = is.read();
            if (value < 0) {
                throw new IOException("readInt: end of stream");
            }
            ret = (ret << 8) | value;
        }
        return ret;
    }

    /**
     * The first four bytes of the MD5 of the string (UTF-8) as a big-endian int, a short id both
     * sides of a call derive from the same room or scene id. A null string gives 0.
     */
    public static int getMD5Hash(String str) {
        if (str == null) {
            return 0;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes("UTF-8"));
            // Each byte is masked with 0xff before shifting, so a negative byte does not
            // sign-extend over the higher bytes.
            return ((digest[0] & 0xff) << 24) | ((digest[1] & 0xff) << 16)
                    | ((digest[2] & 0xff) << 8) | (digest[3] & 0xff);
        } catch (Exception e) {
            debug("getMD5Hash : " + e.toString());
            return 0;
        }
    }

    /**
     * Display names of the contacts joined with ", ", leaving out the user (myUid) and empty
     * slots of the array.
     */
    public static String getContactsName(Context context, String myUid, DuduContact[] contacts) {
        StringBuilder sb = new StringBuilder();
        if (contacts != null) {
            for (DuduContact contact : contacts) {
                // A null myUid excludes no one, and null array slots are skipped without adding a
                // separator.
                if (contact == null || (myUid != null && myUid.equals(contact.getDuduUid()))) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(contact.getShowName());
            }
        }
        return sb.toString();
    }

    /**
     * Splits a secretary push text holding one link of the form &lt;uid=...,nickname=...&gt; into
     * {text before, uid, nickname, text after}: "Hi <uid=7,nickname=Ann> joined" gives
     * {"Hi ", "7", "Ann", " joined"}. Text without a link gives {text, "", "", ""}.
     */
    public static String[] parseSecPushMessageText(String msg) {
        if (msg == null) {
            msg = "";
        }
        int begin = msg.indexOf('<');
        // The search for '>' starts after '<', so a '>' that appears earlier is ignored. When
        // there is no '<', begin is -1 and the check below returns the whole text.
        int end = msg.indexOf('>', begin + 1);
        if (begin < 0 || end < 0) {
            return new String[]{msg, "", "", ""};
        }
        String link = msg.substring(begin + 1, end);
        String uid = "";
        String nickname = "";
        // The nickname part is cut off before the uid is read, so the uid stops at ",nickname=". A
        // link that does not start with "uid=" leaves the uid empty.
        int comma = link.indexOf(",nickname=");
        if (comma >= 0) {
            nickname = link.substring(comma + ",nickname=".length());
            link = link.substring(0, comma);
        }
        if (link.startsWith("uid=")) {
            uid = link.substring("uid=".length());
        }
        return new String[]{msg.substring(0, begin), uid, nickname, msg.substring(end + 1)};
    }

    /**
     * Forgets the signed-in session, so the next start asks for a login. Used when the server
     * signs the user out.
     */
    public static void clearLastUserInfo() {
        new SessionSP_(MainApp_.getInstance()).session().put("");
    }

    /**
     * Compares two versions as decimal numbers, "1.5" before "1.6": negative when v1 is lower,
     * 0 when equal, positive when higher. Versions that are no plain number ("1.2.3") are compared
     * part by part as compareVersion does.
     */
    public static int compareVersionsFloat(String v1, String v2) {
        try {
            // Float comparison treats "1.10" as 1.1, so "1.2" against "1.10" is positive here
            // while compareVersion gives negative. Only text that fails to parse as a float falls
            // back to the packed comparison.
            return Float.compare(Float.parseFloat(v1), Float.parseFloat(v2));
        } catch (NumberFormatException e) {
            return compareVersion(v1, v2);
        }
    }

    /**
     * A WeChat payment whose result has not reached the server yet is confirmed now.
     */
    public static void confirmWxPayResultIfNeed() {
        MainApp app = MainApp_.getInstance();
        if (ConfigHandler_.getInstance_(app).isNeedUpdatePayServer()) {
            WeChatPayHandler_.getInstance_(app).forceConfirmResult();
        }
    }

    /**
     * Whether the view is laid out right to left (Arabic and other RTL languages). Always false
     * before Android 4.2, which has no RTL layout.
     */
    public static boolean getLayoutDirectionisRTL(View view) {
        // The version check comes first, so getLayoutDirection is never called where it does not
        // exist. A null view gives false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && view != null && view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Whether an app with this package name is installed.
     */
    public static boolean isPackageExisted(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shows the result of looking up a group on the server: 2000 opens the group's page, other
     * codes tell why it can't be shown.
     */
    public static void showGroupInfo(int result, DuduGroup group, MainApp app) {
        switch (result) {
            case 2000:
                // The activity is started from the application object, which is not an Activity,
                // so it needs FLAG_ACTIVITY_NEW_TASK.
                GroupInfoActivity_.intent(app).extra("group", group)
                        .flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
                break;
            case 444:
                app.toast(R.string.need_network);
                break;
            case 4019:
                app.toast(R.string.group_not_exist);
                break;
            default:
                app.toast(R.string.this_group_not_exist);
                break;
        }
    }
}
