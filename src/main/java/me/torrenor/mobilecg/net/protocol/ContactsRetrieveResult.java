/*
 * Holds person entries as ContactResult and group entries as GroupResult, read from the person and
 * group keys. It prints both lists one entry per line.
 */
package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

public class ContactsRetrieveResult extends BaseResult {
	
	@JSONField(name = "person")
	private ContactResult[] contacts;
	@JSONField(name = "group")
	private GroupResult[] groups;
	public ContactResult[] getContacts() {
		return contacts;
	}
	public GroupResult[] getGroups() {
		return groups;
	}
	public void setContacts(ContactResult[] contacts) {
		this.contacts = contacts;
	}
	public void setGroups(GroupResult[] groups) {
		this.groups = groups;
	}
	@Override
	public String toString() {
		// Each element is followed by a newline, but a null array prints just null with no
		// newline. So an absent person list gives "contacts: \nnullgroups: \n" followed by the
		// groups. An empty array prints only its heading.
		StringBuilder sb = new StringBuilder();
		sb.append("contacts: \n");
		if(contacts==null){
			sb.append("null");
		}
		else{
			for(int i=0;i<contacts.length;i++){
				sb.append(contacts[i].toString());
				sb.append("\n");
			}
		}
		sb.append("groups: \n");
		if(groups==null){
			sb.append("null");
		}
		else{
			for(int i=0;i<groups.length;i++){
				sb.append(groups[i].toString());
				sb.append("\n");
			}
		}
		return sb.toString();
	}
	
}
