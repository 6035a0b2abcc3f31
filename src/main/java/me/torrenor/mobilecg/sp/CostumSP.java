/*
 * Declares persisted custom settings: a database configuration name defaulting to "zhi", an enable
 * flag defaulting to true, a version defaulting to 0, and avatar and background selection indexes
 * that start at 0.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface CostumSP {
    /**
     * 当前数据库的配置名
     */
    @DefaultString(value = "zhi")
    String dbProject();


    @DefaultBoolean(value=true)
    boolean enable();
    
    @DefaultInt(value=0)
    int version();

    /**
     * 换头像功能,当前选择的index
     */
    @DefaultInt(value=0)
    int currentAvatarIndex();

    /**
     * 换背景功能,当前选择的index
     */
    @DefaultInt(value=0)
    int currentBackgroundIndex();
}
