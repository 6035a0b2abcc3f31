/*
 * Stores the show-ad flag as the payload, and isShowAd unboxes it when read.
 */
package me.torrenor.mobilecg.events;

/**
 * 关闭直播界面事件
 */
public class CloseLiveViewEvent extends BaseEvent<Boolean> {

    public CloseLiveViewEvent(boolean isShowAd) {
        setData(isShowAd);
    }

    public boolean isShowAd() {
        return getData();
    }

}
