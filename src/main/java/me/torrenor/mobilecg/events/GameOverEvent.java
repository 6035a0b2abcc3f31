/*
 * Carries one flag saying whether the live session should also close; setNeedCloseLive can change
 * it after construction.
 */
package me.torrenor.mobilecg.events;

/**
 * 游戏结束事件
 */
public class GameOverEvent {
    private boolean needCloseLive;

    public GameOverEvent(boolean needCloseLive) {
        this.needCloseLive = needCloseLive;
    }

    public boolean isNeedCloseLive() {
        return needCloseLive;
    }

    public void setNeedCloseLive(boolean needCloseLive) {
        this.needCloseLive = needCloseLive;
    }
}
