/*
 * Integer codes for media kinds, 0 through 4, with NONE as 0.
 */
package me.torrenor.mobilecg.constant;

public class MediaType {
	public final static int NONE        = 0;
    public final static int VIDEO       = 1;
    public final static int AUDIO       = 2;
    public final static int VIDEO_ONLY  = 3;
    public final static int IMAGE       = 4;
}
