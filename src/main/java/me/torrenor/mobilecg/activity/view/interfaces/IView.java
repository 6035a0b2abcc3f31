/*
 * Window hooks for showing, exiting, hiding and waiting to close, plus events for peer proximity,
 * video state, own camera status and costume creation.
 */
package me.torrenor.mobilecg.activity.view.interfaces;

/////---------------------------------------继承窗口必须实现接口------------------------------------------

public interface IView {
    void show();

    //与显示对应
    void exit();

    //与隐藏对应
    void hide();

    //对方距离感应状态变化
    void onPeerProximityChanged();

    //视频状态变化
    void onStateChanged();

    //自己摄像头状态变化
    void showCameraStatus(boolean cameraOn);

    void waitClose();

    //虚拟偶像创建完毕
    void onCostumeCreated();
}
