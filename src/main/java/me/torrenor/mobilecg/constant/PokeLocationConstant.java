/*
 * Holds the body-part keys used for pokes, maps each key to its label string resource, and defines
 * poke type codes and a score constant.
 */
package me.torrenor.mobilecg.constant;

import me.torrenor.mobilecg.R;

public class PokeLocationConstant {
	public final static String POKE_FACE = "face";
	public final static String POKE_HIP = "behind";
	public final static String POKE_HAND = "hand";
	public final static String POKE_CHEST = "chest";
	public final static String POKE_LEG = "leg";
	
	/**
	 * Matches case-sensitively on the same literals as the keys above, so "behind" (POKE_HIP)
	 * gives R.string.poke_hip_l, while null or any unknown key gives -1.
	 */
	public static int getStringResId(String location) {
		if (location == null)
			return -1;
		
		if (location.equals("face")) {
			return R.string.poke_face_l;
		} else if (location.equals("chest")) {
			return R.string.poke_chest_l;
		} else if (location.equals("hand")) {
			return R.string.poke_hand_l;
		} else if (location.equals("leg")) {
			return R.string.poke_leg_l;
		} else if (location.equals("behind")) {
			return R.string.poke_hip_l;
		}
		return -1;
	}
	
	public final static int POKE_TYPE_SEND = 0;
	public final static int POKE_TYPE_REPLY = 1;
	public final static int POKE_TYPE_GUESS = 2;
	public final static int POKE_SCORE_ONE = 100;
}
