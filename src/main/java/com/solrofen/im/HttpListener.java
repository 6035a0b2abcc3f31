package com.solrofen.im;

/**
 * Result of ConnectService.httpGet and httpPost. Both callbacks end with the request id that the
 * call wrote into its request_id array. success carries the response body as a String.
 */
public interface HttpListener {
	void success(int status, Object response, int request_id);
	void error(int status, int error_code, String error_string, int request_id);
}
