/*
 * Integer constants for a praise state: unpraised is 0 and like is 1.
 */
package me.torrenor.mobilecg.model;

public class PraiseStatus {
    public static final int unpraised = 0;
    /**
     * 喜欢。赞
     */
    public static final int like = 1;
}
