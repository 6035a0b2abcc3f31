/*
 * Interface constants, implicitly public static final: two page codes and two manufacturer
 * strings.
 */
package me.torrenor.mobilecg.constant;

public interface GuildPageConstant {
    int STARTUP_PAGE = 1;
    int PERMISSION_PAGE = 2;
    String SAMSUNG = "samsung";
    String HUAWEI = "huawei";
}
