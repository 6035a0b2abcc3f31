package com.solrofen.im;

/**
 * Status reported through MessageListener.messageResponse for a sent message. SERVER_RECEIVED,
 * PEER_RECEIVED and PEER_READ mean the message got through; SEND_FAILED means it never will,
 * for example because no user of that name exists.
 */
public enum MessageStatus {
	SERVER_RECEIVED(1),
	PEER_RECEIVED(2),
	PEER_READ(3),
	SEND_FAILED(4),
	;
	private int id;
	public int id(){
		return this.id;
	}
	private MessageStatus(int id) {
		this.id = id;
	}
}
