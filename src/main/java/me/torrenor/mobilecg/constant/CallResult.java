/*
 * Outcomes of outgoing call attempts, plus an incoming-call response.
 */
package me.torrenor.mobilecg.constant;

public enum CallResult {

	OUTCOMING_CALL_FAIL,
	OUTCOMING_CALL_SUCCESS,
	INCOMING_CALL_RESPONSE,
	OUTCOMING_CALL_NOT_START

}
