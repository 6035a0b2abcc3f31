/*
 * Runs the bubble game's timeline as an application-wide singleton bean. It holds the current
 * stage, moves along the stage chain when that stage's time runs out, and turns each stage's pick
 * into a GameBubbleInfo with a vertical speed. After injection, init records the start time, reads
 * bubble widths from resources and builds the chain. Callers then ask createOneNewBubble for
 * bubbles, and resetStartTime rebuilds the chain to start over. Vertical speed comes from the
 * screen height in preferences, the bubble's width and how long that size should stay alive.
 */
package me.torrenor.mobilecg.views.gamebubble;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.sp.ScreenSP_;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean(scope = EBean.Scope.Singleton)
public class GameStateStageFactory implements IGameStateStageFactory {

    @App
    MainApp app;

    @Pref
    ScreenSP_ screenSp;

    /**
     * Built lazily and indexed by GameBubbleType ordinal, so the order small, medium, big, boss
     * must match that enum's declaration order.
     */
    private int[] GameBubbleWidth = null;

    /**
     * Time of the last bubble actually produced; stages measure their spawn interval from it.
     */
    private long lastBubbleGeneratorTime = 0L;

    private int smallGameBubbleWidth = 0;

    private int mediumGaneBubbleWidth = 0;

    private int bigGaneBubbleWidth = 0;

    private int bossGameBubbleWidth = 0;

    /**
     * Start time of the current stage; compared against the stage's aliveTime.
     */
    private long startTime;

    GameBubbleStage prepareState = null;

    // 当前阶段
    GameBubbleStage currentStage = null;

    @AfterInject
    void init() {
        this.startTime = System.currentTimeMillis();

        lastBubbleGeneratorTime = System.currentTimeMillis();

        initBubbleWidth();

        initStage();
    }

    private void initStage() {

        // The preparation stage has maxBubbleCount 0, so it spawns nothing for its 3000 ms and
        // needs no weights.
        prepareState = GameBubbleStage.createInstance().setMaxBubbleCount(0).setAliveTime(GameBubbleConstants.STATE_STAGE_PREPAREMENT_TIME);

        // 第一阶段中，8% 小泡泡，92% 中泡泡
        GameBubbleStage stageOne = GameBubbleStage.createInstance().setAliveTime(GameBubbleConstants.STATE_STAGE_ONE_TIME).setSpeedRatio(0.5f).setInterval(500).setStageName("1").setMaxBubbleCount(1)
                .addGameBubbleWeight(new GameBubbleWeight(8, GameBubbleType.SMALL, GameBubbleConstants.MEDIUM_SMALL_BUBBLE_LIFE))
                .addGameBubbleWeight(new GameBubbleWeight(92, GameBubbleType.MEDIUM, GameBubbleConstants.MEDIUM_SMALL_BUBBLE_LIFE));

        // 第二阶段中，10% 小泡泡，70% 中泡泡，20% 大泡泡
        GameBubbleStage stageTwo = GameBubbleStage.createInstance().setAliveTime(GameBubbleConstants.STATE_STAGE_TWO_TIME).setSpeedRatio(0.6f).setInterval(400).setMaxBubbleCount(3).setStageName("2")
                .addGameBubbleWeight(new GameBubbleWeight(10, GameBubbleType.SMALL, GameBubbleConstants.MEDIUM_SMALL_BUBBLE_LIFE))
                .addGameBubbleWeight(new GameBubbleWeight(70, GameBubbleType.MEDIUM, GameBubbleConstants.MEDIUM_SMALL_BUBBLE_LIFE))
                .addGameBubbleWeight(new GameBubbleWeight(20, GameBubbleType.BIG, GameBubbleConstants.BIG_BUBBLE_LIFE));


        // 第三阶段中，100% boss 泡 泡
        GameBubbleStage stageThree = GameBubbleStage.createInstance()
                .setAliveTime(GameBubbleConstants.STATE_STAGE_THREE_TIME)
                .setSpeedRatio(1f)
                .setInterval(100)
                .setStageName("3")
                .setMaxBubbleGeneratorInState(1)
                .setMaxBubbleCount(100)
                .addGameBubbleWeight(new GameBubbleWeight(100, GameBubbleType.BOSS,
                        GameBubbleConstants.BOSS_BUBBLE_LIFE));

        // 第四阶段中，20% 小泡泡，60% 中泡泡，20% 大泡泡
        GameBubbleStage stageFour = GameBubbleStage.createInstance().setAliveTime(GameBubbleConstants.STATE_STAGE_FOUR_TIME).setSpeedRatio(0.82f).setInterval(400).setStageName("4").setMaxBubbleCount(4)
                .addGameBubbleWeight(new GameBubbleWeight(20, GameBubbleType.SMALL, GameBubbleConstants.MEDIUM_SMALL_BUBBLE_LIFE))
                .addGameBubbleWeight(new GameBubbleWeight(60, GameBubbleType.MEDIUM, GameBubbleConstants.MEDIUM_SMALL_BUBBLE_LIFE))
                .addGameBubbleWeight(new GameBubbleWeight(20, GameBubbleType.BIG, GameBubbleConstants.BIG_BUBBLE_LIFE));

        // Because setNext returns its argument, this forms prepare, 1, 2, 3, 4, and then stageFour
        // links back to stageThree, so after stage four the game alternates between stages three
        // and four with no end.
        prepareState.setNext(stageOne).setNext(stageTwo).setNext(stageThree).setNext(stageFour).setNext(stageThree);

        currentStage = prepareState;
    }

    public me.torrenor.mobilecg.views.gamebubble.GameBubbleInfo createOneNewBubble(int currentBubbleSize) {
        // The stage advances only when a bubble is requested, and by at most one stage per call;
        // the old stage's budget is restored first so it can spawn again when revisited.
        if (currentStage.isTimeout(System.currentTimeMillis() - this.startTime)) {
            currentStage.reset();
            currentStage = currentStage.getNext();
            this.startTime = System.currentTimeMillis();
        }

        me.torrenor.mobilecg.views.gamebubble.GameBubbleInfo gameInfo = currentStage.createOneBubble(currentBubbleSize, lastBubbleGeneratorTime, System.currentTimeMillis() - this.startTime);

        if (gameInfo != null) {
            gameInfo.setStandardSpeedY(getStandardSpeedY(gameInfo.getType()));
            // The spacing clock restarts only when a bubble is actually produced.
            lastBubbleGeneratorTime = System.currentTimeMillis();
        }

        return gameInfo;
    }

    public int[] getGameBubbleWidth() {
        if (GameBubbleWidth == null) {
            initBubbleWidth();
            GameBubbleWidth = new int[]{smallGameBubbleWidth, mediumGaneBubbleWidth, bigGaneBubbleWidth, bossGameBubbleWidth};
        }
        return GameBubbleWidth;
    }

    /**
     * Rebuilding the chain restarts at the preparation stage with fresh budgets;
     * lastBubbleGeneratorTime is left as it was.
     */
    public void resetStartTime() {
        this.startTime = System.currentTimeMillis();

        initStage();
    }

    /**
     * Spreads the distance of screen height plus two bubble widths over the alive time, in pixels
     * per 20 ms, the unit GameBubble.playMove scales by. For example, height 1920, medium width
     * 200 and 2 s give (1920 + 400) * 20 / 2000 = 23.2, truncated to 23.
     */
    public int getStandardSpeedY(GameBubbleType type) {
        return (int) (((screenSp.height().get() + (getGameBubbleWidth()[type.ordinal()]) * 2) * 20) / (getAliveTime(type) * 1000f));
    }

    public float getCurrentSpeedRatio() {
        // Returns 0 if no stage has been set yet.
        return currentStage != null ? currentStage.getSpeedRatio() : 0;
    }

    private void initBubbleWidth() {
        smallGameBubbleWidth = (int) app.getResources().getDimension(R.dimen.small_game_bubble_width);
        mediumGaneBubbleWidth = (int) app.getResources().getDimension(R.dimen.medium_game_bubble_width);
        bigGaneBubbleWidth = (int) app.getResources().getDimension(R.dimen.big_game_bubble_width);
        bossGameBubbleWidth = (int) app.getResources().getDimension(R.dimen.boss_bubble_width);
    }

    private float getAliveTime(GameBubbleType type) {
        // Starts from the small-bubble time, so any type not covered by the switch falls back to
        // it.
        float aliveTime = GameBubbleConstants.SMALL_BUBBLE_ALIVE_TIME;
        switch (type) {
            case SMALL:
                aliveTime = GameBubbleConstants.SMALL_BUBBLE_ALIVE_TIME;
                break;
            case MEDIUM:
                aliveTime = GameBubbleConstants.MEDIUM_BUBBLE_ALIVE_TIME;
                break;
            case BIG:
                aliveTime = GameBubbleConstants.BIG_BUBBLE_ALIVE_TIME;
                break;
            case BOSS:
                aliveTime = GameBubbleConstants.BOSS_BUBBLE_ALIVE_TIME;
                break;
        }
        return aliveTime;
    }
}
