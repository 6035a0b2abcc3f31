package me.torrenor.mobilecg.handler.interfaces;

import com.solrofen.im.MessageListener;

import me.torrenor.mobilecg.IMService;

/**
 * Extends MessageListener, so implementations also receive com.solrofen.im message callbacks.
 */
public interface IMessageManager extends MessageListener {

	public void setIMService(IMService imService);
}
