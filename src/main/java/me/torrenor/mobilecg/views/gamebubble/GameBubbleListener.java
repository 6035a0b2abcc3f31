package me.torrenor.mobilecg.views.gamebubble;

/**
 *  泡泡游戏的回调函数
 *
 */
public interface GameBubbleListener {
    /**
     * 泡泡被点击事件回调
     */
    public void callBack(boolean isMagic, int type, int x, int y, int width, int height);

    /**
     * 泡泡被点击的个数
     */
    public void onClickCount(int count);
    /**
     * 泡泡加载失败回调
     */
    public void onLoadResError();

    /**
     * 泡泡逃跑回调
     */
    public void onGameBubbleEscape();

    /**
     * 逃跑的泡泡个数
     */
    public void onEscapeCount(int count);
}
