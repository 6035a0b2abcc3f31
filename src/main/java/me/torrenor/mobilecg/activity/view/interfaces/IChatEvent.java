package me.torrenor.mobilecg.activity.view.interfaces;

import me.torrenor.mobilecg.activity.view.BaseChatView;
import me.torrenor.mobilecg.database.entity.DuduMessage;

import org.androidannotations.annotations.EViewInterfaceMethod;

/**
 * 聊天相关的事件响应接口
 */
public interface IChatEvent {

    /**
     * 进入聊天界面
     *
     * @param number     聊天对象ID
     * @param name       名称
     * @param transition 过渡动画元素
     */
    @EViewInterfaceMethod
    public void enterChat(String number, String name, Object transition);

    /**
     * 进入聊天@see {@link #enterChat(String, String, Object)}
     *
     * @param number 聊天对象ID
     * @param name   名称
     */
    @EViewInterfaceMethod
    public void enterChat(String number, String name);

    /**
     * 退出聊天界面
     *
     * @param chatView   聊天界面
     * @param live       是否保持通话
     * @param hangupLive 停止通话
     */
    @EViewInterfaceMethod
    public void exitChat(BaseChatView chatView, boolean live, boolean hangupLive);

    /**
     * 通话按钮事件
     *
     * @param message 消息
     */
    @EViewInterfaceMethod
    public void callClick(DuduMessage message);

    /**
     * 刷新会话列表
     */
    @EViewInterfaceMethod
    public void refreshConversation();
}
