package me.torrenor.mobilecg.model;

/**
 * Integer codes for the two praise choices: like is 1, dislike is 2.
 */
public class PraiseAction {
    public static final int like = 1;
    public static final int dislike = 2;
}
