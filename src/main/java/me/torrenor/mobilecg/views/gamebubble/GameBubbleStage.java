/*
 * Describes one timed stage of the bubble game and picks which bubble, if any, to spawn next.
 * Stages are configured with chained setters and linked into a sequence with setNext. The factory
 * calls createOneBubble repeatedly; it applies the stage's limits on concurrent bubbles, total
 * bubbles and spacing, then chooses a size by a weighted random draw. The remaining generation
 * budget drops as bubbles are made and reset restores it from a saved copy.
 */
package me.torrenor.mobilecg.views.gamebubble;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.torrenor.mobilecg.util.Utils;

public class GameBubbleStage {
    //阶段持续时间
    private int aliveTime = 0;
    //阶段内每一个泡泡出现间隔
    private int interval = 0;
    //阶段内同时存在的泡泡最大数量
    private int maxBubbleCount = 0;
    //阶段内泡泡运动速度加速比率
    private float speedRatio = 0f;
    //阶段内最多还能产生的泡泡数量
    private int maxBubbleGeneratorInState = Integer.MAX_VALUE;
    //单个阶段内配置的泡泡列表和权重
    private List<me.torrenor.mobilecg.views.gamebubble.GameBubbleWeight> bubbleList = null;

    //所有泡泡列表的总权重
    private int totalWeight = 0;

    //阶段名称
    private String stageName = "";

    /**
     * Saved copy of the configured budget, restored by reset.
     */
    private int cloneMaxBubbleGeneratorInState = Integer.MAX_VALUE;

    private int maxBubbleGenerated = Integer.MAX_VALUE;

    private GameBubbleStage next;

    public GameBubbleStage setStageName(String stageName) {
        this.stageName = stageName;
        return this;
    }

    public String getStageName() {
        return this.stageName;
    }

    public float getSpeedRatio() {
        return this.speedRatio;
    }

    public static GameBubbleStage createInstance() {
        return new GameBubbleStage();
    }


    /**
     * time is the milliseconds elapsed since the stage began; with the default aliveTime of 0 the
     * stage times out on the first check.
     */
    public boolean isTimeout(long time) {
        return this.aliveTime <= time;
    }

    /**
     * Returns null unless there are fewer than maxBubbleCount bubbles on screen, budget remains,
     * and more than interval ms have passed. So a stage with maxBubbleCount 0 never reaches the
     * random draw. For stage weights 8 and 92, a draw of 5 is below 8 and gives SMALL, while a
     * draw of 50 becomes 42 after subtracting 8, is below 92, and gives MEDIUM.
     */
    public me.torrenor.mobilecg.views.gamebubble.GameBubbleInfo createOneBubble(int currentBubbleSize, long lastBubbleGeneratorTime, long stageTime) {

        me.torrenor.mobilecg.views.gamebubble.GameBubbleInfo info = null;

        if ((currentBubbleSize < maxBubbleCount) && (maxBubbleGeneratorInState > 0) && ((System.currentTimeMillis() - lastBubbleGeneratorTime) > interval)) {
            maxBubbleGeneratorInState--;
            info = new me.torrenor.mobilecg.views.gamebubble.GameBubbleInfo();

            int number = this.getRandomNumber();
            me.torrenor.mobilecg.views.gamebubble.GameBubbleType type = me.torrenor.mobilecg.views.gamebubble.GameBubbleType.SMALL;

            // These defaults are kept only if the loop finds no matching weight.
            int bubbleLife = 1;

            for(me.torrenor.mobilecg.views.gamebubble.GameBubbleWeight gameBubbleWeight : this.bubbleList) {
                if (number < gameBubbleWeight.weight) {
                    type = gameBubbleWeight.type;
                    bubbleLife = gameBubbleWeight.bubbleLife;
                    break;
                } else {
                    number = number - gameBubbleWeight.weight;
                }
            }

            info.setType(type);
            info.setBubbleLife(bubbleLife);
            info.setSpeedYRatio(this.speedRatio);

            if (type == GameBubbleType.BOSS) {
                Utils.debug("BubbleBoss : " + info.toString());
            }
        }

        return info;
    }

    private int getRandomNumber() {
        Random random = new Random();
        // totalWeight must be positive here, because Random.nextInt rejects a bound of zero or
        // less.
        return random.nextInt(this.totalWeight);
    }

    public GameBubbleStage setAliveTime(int aliveTime) {
        this.aliveTime = aliveTime;
        return this;
    }

    public GameBubbleStage setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public GameBubbleStage setMaxBubbleCount(int maxBubbleCount) {
        this.maxBubbleCount = maxBubbleCount;
        return this;
    }

    public GameBubbleStage setSpeedRatio(float speedRatio) {
        this.speedRatio = speedRatio;
        return this;
    }

    /**
     * Returns the argument rather than this, so a.setNext(b).setNext(c) links a to b and then b to
     * c.
     */
    public GameBubbleStage setNext(GameBubbleStage gameBubbleStage) {
        this.next = gameBubbleStage;
        return gameBubbleStage;
    }

    public GameBubbleStage getNext() {
        return this.next;
    }

    /**
     * Replaces the list and recomputes totalWeight from it.
     */
    public void setGameBubbleWeight(List<me.torrenor.mobilecg.views.gamebubble.GameBubbleWeight> bubbleList) {
        // A null list leaves totalWeight at 0.
        this.bubbleList = bubbleList;
        this.totalWeight = 0;
        if (bubbleList != null) {
            for (me.torrenor.mobilecg.views.gamebubble.GameBubbleWeight bubble : bubbleList) {
                this.totalWeight += bubble.weight;
            }
        }
    }

    public GameBubbleStage addGameBubbleWeight(me.torrenor.mobilecg.views.gamebubble.GameBubbleWeight bubble) {
        if (this.bubbleList == null) {
            bubbleList = new ArrayList<me.torrenor.mobilecg.views.gamebubble.GameBubbleWeight>();
        }
        // Keeps totalWeight as the running sum of every weight in bubbleList.
        this.totalWeight += bubble.weight;
        this.bubbleList.add(bubble);
        return this;
    }

    public GameBubbleStage setMaxBubbleGeneratorInState(int maxBubble) {
        // The value is also saved so reset can restore it after it has been used up.
        this.maxBubbleGeneratorInState = maxBubble;
        cloneMaxBubbleGeneratorInState = maxBubble;
        return this;
    }

    public GameBubbleStage reset() {
        // Restores only the generation budget; timing is kept by the caller.
        this.maxBubbleGeneratorInState = this.cloneMaxBubbleGeneratorInState;
        return this;
    }

    @Override
    public String toString() {
        return "stageName=" + this.stageName + "]";
    }
}
