package com.solrofen.im;

/**
 * Progress and result of ConnectService.httpDownload. downloadProgress reports the content length
 * (-1 when the server gave none) and the bytes received so far; success carries the path of the
 * written file. Every callback ends with the request id.
 */
public interface HttpDownloadListener {
	void downloadProgress(int status, long file_len, long already_recv_len, int request_id);
	void success(int status, Object response, int request_id);
	void error(int status, int error_code, String error_string, int request_id);
}
