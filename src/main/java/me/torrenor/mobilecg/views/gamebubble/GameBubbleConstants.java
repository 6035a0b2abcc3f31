/*
 * Collects the fixed numbers for the bubble game: message codes, the life count, animation times,
 * alive times per bubble size in seconds, hits needed per size, and the length of each game stage
 * in milliseconds.
 */
package me.torrenor.mobilecg.views.gamebubble;

public class GameBubbleConstants {

    /**
     * 系统通信的常量
     */
    public static final int REQUEST_CODE = 1;
    public static final int SELF_SCORE_CODE = 2;
    public static final int READY_CODE = 4;
    public static final int START_CODE = 5;
    public static final int QUIT_CODE = 6;
    public static final int BOOMER_CODE = 8;
    public static final int END_CODE = 9;
    public static final int IGNORE_CODE = 0x10;
    public static final int GAME_LIFE = 3;

    /**
     * 泡泡的常量，游戏使用
     */
    public static final int GAME_BUBBLE_DRAW_INTERVAL = 10;
    // animation time 150 milliseconds
    public static final int ANIMATION_TIME = 150;

    // bubble's scale max value as breath
    public static final float GAME_BUBBLE_SCALE_MAX = 1.2f;

    /*
     * 泡泡的存活时间(单位秒)
     */

    public static final float SMALL_BUBBLE_ALIVE_TIME = 1.9f;
    public static final float MEDIUM_BUBBLE_ALIVE_TIME = 2f;
    /**
     * GameStateStageFactory.getStandardSpeedY divides by these alive times, so a larger value
     * makes that size rise more slowly.
     */
    public static final float BIG_BUBBLE_ALIVE_TIME = 4f;
    public static final float BOSS_BUBBLE_ALIVE_TIME = 8f;

    /**
     * Hits a bubble of each size takes before it dies; these are passed as bubbleLife in the stage
     * weights.
     */
    public static final int MEDIUM_SMALL_BUBBLE_LIFE = 1;
    public static final int BIG_BUBBLE_LIFE = 2;
    public static final int BOSS_BUBBLE_LIFE = 10;

    public static final int MAX_BUBBLE_CLICK = 15;

    public static final int CLICK_ANIMATION_DURATION = 150;

    public static final int BUBBLE_GAME_PET_MARGIN_BOOTOM = 400;//泡泡场景底部距离

    public static final int BUBBLE_BOSS_BLOW_WAIT_TIME = 1500;//boss被碰撞的间隔时间，单位毫秒

    public static final int MAGIC_BUBBLE_COUNT_ONCE = 4;// 一次产生多少个魔法泡泡

    // 场景状态阶段的持续时间
    public static final int STATE_STAGE_PREPAREMENT_TIME = 1000 * 3;
    /**
     * Stage lengths in milliseconds, e.g. stage two lasts 20000 ms.
     */
    public static final int STATE_STAGE_ONE_TIME = 1000 * 5;
    public static final int STATE_STAGE_TWO_TIME = 1000 * 20;
    public static final int STATE_STAGE_THREE_TIME = 1000 * 5;
    public static final int STATE_STAGE_FOUR_TIME = 1000 * 20;
    public static final int STATE_STAGE_FIVE_TIME = 1000 * 15;
    public static final int STATE_STAGE_SIX_TIME = 1000 * 15;
    /**
     * Integer.MAX_VALUE makes a stage's isTimeout effectively never true.
     */
    public static final int STATE_STAGE_SEVEN_TIME = Integer.MAX_VALUE;
}
