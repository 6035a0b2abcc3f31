/*
 * Declares persisted state for a face model package: an int version starting at 0, an
 * unzip-success flag, template, model and avatar paths that stay empty until set, an enable flag
 * defaulting to false, and a current decoration id that is empty by default.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface FaceModelSP {

    @DefaultInt(value=0)
    int version();
    
    @DefaultBoolean(value=false)
    boolean unzipSuccess();
    
    /**
     * 解压后的模板路径
     */
    @DefaultString(value="")
    String templatePath();

    /**
     * 解压后的模型路径
     */
    @DefaultString(value="")
    String modelPath();

    @DefaultString(value="")
    String avatarPath();
    
    @DefaultBoolean(value = false)
    boolean enable();
    
    @DefaultString(value="")
    String currentDecrationID();
}
