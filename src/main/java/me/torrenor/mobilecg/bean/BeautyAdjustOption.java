package me.torrenor.mobilecg.bean;

/**
 * One beauty setting (brightness, smoothing, face thinning): set the level, then adjust applies
 * and saves it.
 */
public abstract class BeautyAdjustOption {

    protected int level;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Applies the current level and saves it.
     */
    public abstract void adjust();
}
