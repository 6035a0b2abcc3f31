/*
 * Buffers DuduMessage objects for one contact, together with the last sequence number seen, so a
 * caller can test whether an incoming sequence number directly follows. Nothing here advances
 * lastSeq; the caller must set it after accepting a message.
 */
package me.torrenor.mobilecg.model;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.util.Utils;

public class MessageCache {
	private String contactUid;
	private int lastSeq = 0;
	
	private List<DuduMessage> messages = new ArrayList<DuduMessage>();
	
	public MessageCache() {
		super();
	}

	public int getLastSeq() {
		return lastSeq;
	}
	public void setLastSeq(int lastSeq) {
		this.lastSeq = lastSeq;
	}
	public List<DuduMessage> getMessages() {
		return messages;
	}
	/**
	 * Replaces the whole list; passing null makes add, size and clear throw NullPointerException.
	 */
	public void setMessages(List<DuduMessage> messages) {
		this.messages = messages;
	}

	public void add(DuduMessage data) {
		this.messages.add(data);
	}
	
	public int size(){
		return this.messages.size();
	}

	public void clear() {
		this.messages.clear();
	}
	
	// sequence numbers wrap around to 0 after 9999
	private int getNextSeq(){
		int ret = this.lastSeq + 1;
		if(ret > 9999){
			ret = 0;
		}
		return ret;
	}
	
	/**
	 * A negative seq always counts as continuous. Otherwise seq must equal lastSeq + 1 and lastSeq
	 * must be nonzero. For example, lastSeq 9999 gives next 0, so isContinue(0) is true. With
	 * lastSeq 0, the starting value, isContinue(1) is false, so a fresh cache never reports
	 * continuity for a non-negative seq.
	 */
	public boolean isContinue(int seq) {
		Utils.debugFormat("isContinue:%d %d==%d", seq, getNextSeq(), this.getLastSeq());
		if(seq < 0) return true;
		return seq == getNextSeq() && (this.getLastSeq() !=0);
	}

	public String getContactUid() {
		return contactUid;
	}

	public void setContactUid(String contactUid) {
		this.contactUid = contactUid;
	}
}
