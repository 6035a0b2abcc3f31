/*
 * Holds the settings for one bubble: its vertical speed, its life, its type and whether its appear
 * sound should play. The speed is stored as a base value and a ratio and is only multiplied when
 * read, so the two setters may be called in either order before getSpeedY.
 */
package me.torrenor.mobilecg.views.gamebubble;

/**
 * 泡泡的信息实体。生成一个泡泡时，需要知道泡泡的飞行速度、泡泡的寿命、泡泡的类型、以及要播放的声音。
 * 
 * 
 */
public class GameBubbleInfo {
    /** 带速度比例的基本速度，由于泡泡有大、中、小三种，所以配置一个基本速度，对应地放大或者缩小。 */
    private float speedYRatio;
    /** 泡泡的寿命 */
    private int bubbleLife;
    /** 用来标记是否需要播放出现的音效声音，因为频繁地连播泡泡出现的音效，会给感觉很嘈杂。 */
    private boolean isNeedPlayAppearMusic = false;
    /** 泡泡类型 */
    private GameBubbleType type;
    /** 基本速度 */
    private int standardSpeedY;

    public void setSpeedYRatio(float speedYRatio) {
        this.speedYRatio = speedYRatio;
    }

    public void setStandardSpeedY(int standardSpeedY) {
        this.standardSpeedY = standardSpeedY;
    }

    /**
     * The product is truncated toward zero. For example, a base of 10 with ratio 1.5 gives 15, and
     * ratio 0.25 gives 2. Both fields start at zero, so the speed is 0 until both are set.
     */
    public int getSpeedY() {
        return (int) (this.standardSpeedY * this.speedYRatio);
    }

    public void setBubbleLife(int bubbleLife) {
        this.bubbleLife = bubbleLife;
    }

    public void setNeedPlayAppearMusic(boolean isNeedPlayAppearMusic) {
        this.isNeedPlayAppearMusic = isNeedPlayAppearMusic;
    }

    public void setType(GameBubbleType type) {
        this.type = type;
    }

    /**
     * Uses the enum order SMALL, MEDIUM, BIG, BOSS as index 0 to 3. It throws NullPointerException
     * if setType was never called.
     */
    public int getGameBubbleResPosition() {
        return this.type.ordinal();
    }

    public int getBubbleLife() {
        return bubbleLife;
    }

    public boolean isNeedPlayAppearMusic() {
        return isNeedPlayAppearMusic;
    }

    public GameBubbleType getType() {
        return this.type;
    }

    @Override
    public String toString() {
        return "GameBubbleInfo [speedYRatio=" + speedYRatio + ", bubbleLife=" + bubbleLife
                + ", isNeedPlayAppearMusic=" + isNeedPlayAppearMusic + ", type=" + type
                + ", standardSpeedY=" + standardSpeedY + "]";
    }

}
