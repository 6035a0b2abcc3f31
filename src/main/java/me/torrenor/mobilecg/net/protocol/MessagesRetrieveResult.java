/*
 * Holds DuduMessage entities read from the messages key and prints them one per line.
 */
package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

import me.torrenor.mobilecg.database.entity.DuduMessage;

public class MessagesRetrieveResult extends BaseResult {
	
	@JSONField(name = "messages")
	private DuduMessage[] messages;
	public DuduMessage[] getMessages() {
		return messages;
	}
	public void setMessages(DuduMessage[] messages) {
		this.messages = messages;
	}
	
	@Override
	public String toString() {
		// A null array prints "messages:" followed by null. Otherwise each message's toString is
		// written with a newline after it, so an empty array prints only the heading.
		StringBuilder sb = new StringBuilder();
		sb.append("messages: \n");
		if(messages==null){
			sb.append("null");
		}
		else{
			for(int i=0;i<messages.length;i++){
				sb.append(messages[i].toString());
				sb.append("\n");
			}
		}
		return sb.toString();
	}
}
