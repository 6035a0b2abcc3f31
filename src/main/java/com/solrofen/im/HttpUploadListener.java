package com.solrofen.im;

/**
 * Progress and result of ConnectService.httpUpload and httpUploadResume. success carries the
 * response body as a String; error carries the HTTP response code (0 when no response came) and
 * a message. Every callback ends with the request id.
 */
public interface HttpUploadListener {
	void uploadProgress(int status, long total, long sofar, int request_id);
	void success(int status, Object response, int request_id);
	void error(int status, int error_code, String error_string, int request_id);
}
