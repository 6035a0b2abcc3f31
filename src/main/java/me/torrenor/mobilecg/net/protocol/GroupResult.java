package me.torrenor.mobilecg.net.protocol;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Arrays;

import me.torrenor.mobilecg.database.entity.DuduGroup;

/**
 * A group as the server sends it (group create, query, approve, and the group lists of contact
 * results): its data, its members, the contacts that could not be added ("fail") and the member
 * limit.
 */
public class GroupResult extends BaseResult implements Serializable {
	private static final long serialVersionUID = -1938207317294657010L;

	@JSONField(name = "id")
	private String id;
	@JSONField(name = "name")
	private String name;
	@JSONField(name = "creator")
	private String creator;
	@JSONField(name = "avatar_url")
	private String avatarUrl;
	@JSONField(name = "description")
	private String description;
	/**
	 * Number of members; the member list may hold fewer when it was cut.
	 */
	@JSONField(name = "count")
	private int count;
	@JSONField(name = "need_validation")
	private boolean needValidation;
	@JSONField(name = "account")
	private String account;
	@JSONField(name = "region")
	private String region;
	@JSONField(name = "members")
	private ContactResult[] members;
	@JSONField(name = "fail")
	private ContactAddFailResult[] failResults;
	@JSONField(name = "limit")
	private int limit;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isNeedValidation() {
		return needValidation;
	}

	public void setNeedValidation(boolean needValidation) {
		this.needValidation = needValidation;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public ContactResult[] getMembers() {
		return members;
	}

	public void setMembers(ContactResult[] members) {
		this.members = members;
	}

	public ContactAddFailResult[] getFailResults() {
		return failResults;
	}

	public void setFailResults(ContactAddFailResult[] failResults) {
		this.failResults = failResults;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	/**
	 * The group to store locally, with the member uids joined by commas; null when the reply
	 * carries no group id.
	 */
	public DuduGroup toDuduGroup() {
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		StringBuilder uids = new StringBuilder();
		if (members != null) {
			for (ContactResult member : members) {
				if (uids.length() > 0) {
					uids.append(',');
				}
				uids.append(member.getUid());
			}
		}
		DuduGroup group = new DuduGroup(name, id, creator, count, uids.toString(), avatarUrl);
		group.setGroupDesp(description);
		group.setNeedValidation(needValidation);
		group.setAccount(account);
		group.setRegion(region);
		return group;
	}

	@Override
	public String toString() {
		return "GroupResult [id=" + id + ", name=" + name + ", creator=" + creator + ", avatarUrl=" + avatarUrl
				+ ", description=" + description + ", count=" + count + ", needValidation=" + needValidation
				+ ", account=" + account + ", region=" + region + ", members=" + Arrays.toString(members)
				+ ", failResults=" + Arrays.toString(failResults) + ", limit=" + limit + "], super"
				+ super.toString();
	}
}
