/*
 * Integer codes for a short video kind: NORMAL 0, JUMP 1 and FACE 2.
 */
package me.torrenor.mobilecg.model;

public class ShortVideoType {
    public final static int JUMP = 1;
    public final static int NORMAL = 0;
    public final static int FACE = 2;
}
