/*
 * Call kinds with fixed numeric ids: id() gives the number, and getInstance maps a number back.
 */
package com.solrofen.im;

public enum CallType {
	UNKNOWN(0),
	AUDIO_CALL(1),
	VIDEO_CALL(2),
	GAME_CALL(3),
	;
	private int id;
	public int id(){
		return this.id;
	}
	private CallType(int id) {
		this.id =id;
	}
	/**
	 * Ids outside 0 to 3 fall back to UNKNOWN rather than throwing, so getInstance(7) returns
	 * UNKNOWN.
	 */
	public static CallType getInstance(int id) {
		CallType name=  UNKNOWN;
			switch (id) {
			case 0:
				name=  UNKNOWN;
				break;
			case 1:
			        name=  AUDIO_CALL;
			       break;
			case 2:
				name=  VIDEO_CALL;
			       break;
			case 3:
				name=  GAME_CALL;
			       break;
			default:
				break;
			}
	   return name;
	}
	

}
