package com.solrofen.im;

import java.util.ArrayList;
import java.util.List;

/**
 * A group as the message server knows it: its id, its name and the ids of its members. Handed to
 * UserListener.contactsGetSuccess.
 */
public class GroupInfo {
	private String groupId;
	private String name;
	private List<String> members = new ArrayList<String>();

	public GroupInfo() {
	}

	public GroupInfo(String groupId, String name, List<String> members) {
		this.groupId = groupId;
		this.name = name;
		if (members != null) {
			this.members = new ArrayList<String>(members);
		}
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getMembers() {
		return members;
	}

	public void setMembers(List<String> members) {
		this.members = members;
	}
}
