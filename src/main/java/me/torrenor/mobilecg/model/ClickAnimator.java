package me.torrenor.mobilecg.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * An animation a costume plays when tapped, with its weight in the random pick (Costume
 * chooses each with probability weight / sum of weights).
 */
public class ClickAnimator {
    @JSONField(name = "name")
    private String name;
    @JSONField(name = "weight")
    private int weight;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Needed by fastjson.
     */
    public ClickAnimator() {
    }

    public ClickAnimator(String name, int weight) {
        this.name = name;
        this.weight = weight;
    }

    @Override
    public String toString() {
        return "ClickAnimator [" + "name=" + name + ", " + "weight=" + weight + "]";
    }
}
