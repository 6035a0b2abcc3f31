package me.torrenor.mobilecg.activity.view.interfaces;

import android.support.v4.app.FragmentActivity;

/////----------当前主页面------接口
public interface IViewMain {

    /**
     * 显示主界面
     */
    boolean show(FragmentActivity mainTabActivityR, int tab);

    /**
     * 主界面关闭
     */
    void close(FragmentActivity mainTabActivityR, boolean killApp);
}
