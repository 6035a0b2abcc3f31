/*
 * Declares persisted beauty-filter settings: two flags that start true, four int levels with
 * nonzero defaults, three dialog and setup flags that start false, and a filter template index
 * (default 1) with its string value (default empty).
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * UNIQUE scope names the preferences file after the interface, "FaceBeautySP", which is the file
 * FaceBeautySP_ opens.
 */
@SharedPref(SharedPref.Scope.UNIQUE)
public interface FaceBeautySP {
    

    /**
     * 是否为默认美颜
     */
    @DefaultBoolean(value=true)
    boolean isDefault();

    /*
    是否开启美颜
     */
    @DefaultBoolean(value=true)
    boolean enable();

    /**
     * 磨皮度
     */
    @DefaultInt(value=15)
    int lightLevel();

    /**
     * 美白度
     */
    @DefaultInt(value=12)
    int colorLevel();

    /**
     * 红润度
     */
    @DefaultInt(value=12)
    int epoLevel();
    
    /**
     * 瘦脸级别
     */
    @DefaultInt(value=10)
    int thinLevel();

    /*
    美颜调节保持是否已经显示过弹框了
     */
    @DefaultBoolean(value=false)
    boolean hasShowDialog();

    /*
    保存美颜调节框中是否下次不显示
     */
    @DefaultBoolean(value=false)
    boolean isNotShowAgain();
    /*
    美颜调节是否已经设置过
     */
    @DefaultBoolean(value=false)
    boolean isSet();

    /*
    高级滤镜按钮选中的项目
     */
    @DefaultInt(value = 1)
    int templateIndex();

    /*
    高级滤镜按钮选中项目的值
     */
    @DefaultString(value = "")
    String templateValue();
}
