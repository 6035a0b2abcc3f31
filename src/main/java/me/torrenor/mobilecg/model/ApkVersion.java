/*
 * Holds an app version as four integers (os, main, release, deploy) and converts between them and
 * dot-separated strings. The two static factories parse a string from its right end, so any extra
 * leading parts are ignored, and `getFullVersion` writes the four numbers back out.
 * `getSubVersion` packs only release and deploy into one int.
 */
package me.torrenor.mobilecg.model;

import java.io.Serializable;

/**
 * @Description <转换服务器返回的代表APK版本 x.y.z 的格式 >
 * 
 */
public class ApkVersion implements Serializable {

    public static final int ANDROID_OS = 1;

    private static final long serialVersionUID = 6647515610985377437L;

    private int os; // 操作系统编号
    private int main; // 商业版本
    private int release; // 大功能，UI调整为一个版本
    private int deploy; // 小功能和BUG修改，修改程序为一个版本

    public int getOs() {
        return os;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public int getMain() {
        return main;
    }

    public void setMain(int main) {
        this.main = main;
    }

    public int getRelease() {
        return release;
    }

    public void setRelease(int release) {
        this.release = release;
    }

    public int getDeploy() {
        return deploy;
    }

    public void setDeploy(int deploy) {
        this.deploy = deploy;
    }

    public int getSubVersion() {
        // Release goes in the bits above the low 8 and deploy is added below it, e.g. release 3,
        // deploy 5 gives 3*256+5 = 773. This packs both cleanly only while deploy stays within
        // 0–255.
        return (release << 8) + deploy;
    }

    public String getFullVersion() {
        return os + "." + main + "." + release + "." + deploy;
    }

    public static ApkVersion getByIp(String ip) {
        ApkVersion ver = new ApkVersion();
        // Uses the last four parts, e.g. "10.1.2.3.4" gives os 1, main 2, release 3, deploy 4.
        // With fewer than four parts every field stays 0, and a part that is not an integer makes
        // parseInt throw NumberFormatException.
        String[] sz = ip.split("\\.");
        if (sz.length >= 4) {
            ver.deploy = Integer.parseInt(sz[sz.length - 1]);
            ver.release = Integer.parseInt(sz[sz.length - 2]);
            ver.main = Integer.parseInt(sz[sz.length - 3]);
            ver.os = Integer.parseInt(sz[sz.length - 4]);
        }
        return ver;
    }

    // 格式 main.release.deploy，os 固定为 ANDROID_OS
    public static ApkVersion getByVersion(String version) {
        ApkVersion ver = new ApkVersion();
        String[] sz = version.split("\\.");
        // With fewer than three parts nothing is set, so os also stays 0 rather than ANDROID_OS.
        if (sz.length >= 3) {
            ver.deploy = Integer.parseInt(sz[sz.length - 1]);
            ver.release = Integer.parseInt(sz[sz.length - 2]);
            ver.main = Integer.parseInt(sz[sz.length - 3]);
            ver.os = ANDROID_OS;
        }
        return ver;
    }

}
