package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * 表情tab页面和分页的保存
 *
 */
@SharedPref(SharedPref.Scope.UNIQUE)
public interface FacePanelSP {

    /**
     * 表情tab的激活分页index
     */
    @DefaultInt(value=0)
    int currentPage();

    /**
     * 表情的tab分页index
     */
    @DefaultInt(value=0)
    int currentTab();

}
