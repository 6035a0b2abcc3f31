/*
 * Holds the contact columns shared by contact entities, mapped to ORMLite columns and, for some
 * fields, fastjson keys. It also provides null-safe getters and a substring matcher that
 * subclasses use for search.
 */
package me.torrenor.mobilecg.database.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class BaseContact implements Serializable {
	@DatabaseField(generatedId = true)
	protected int pid;
	public static final String PID = "pid";
	public static final String USER = "user";
	@DatabaseField(columnName = USER)
	protected String user;
	public static final String ADD_TIME = "add_time";
	@DatabaseField(columnName = ADD_TIME)
	protected long addTime;
	public static final String MODIFY_TIME = "modify_time";
	@DatabaseField(columnName = MODIFY_TIME)
	protected long modifyTime;
	public static final String ACCOUNT = "account";
	@DatabaseField(columnName = ACCOUNT)
	@JSONField(name = ACCOUNT)
	protected String account;
	public static final String SETTING = "setting";
	/**
	 * With no columnName, ORMLite names this column after the field, "setting", which matches
	 * SETTING; in JSON the value arrives under "conversation".
	 */
	@DatabaseField
	@JSONField(name = "conversation")
	protected int setting;
	public static final String EXTRA = "extra";
	@DatabaseField(columnName = EXTRA)
	protected String extra;
	public static final int SELECT_STATUS_DISABLED = 2;
	public static final int SELECT_STATUS_SELECTED = 1;
	public static final int SELECT_STATUS_NO_SELECTED = 0;
	

	public int getPid() {
		return pid;
	}

	public int getSetting() {
		return setting;
	}

	public String getUser() {
		return user;
	}

	public String getAccount() {
		// Returns "" instead of null, so callers can compare or concatenate without a null check.
		return account == null ? "" : account;
	}

	public long getAddTime() {
		return addTime;
	}

	public long getModifyTime() {
		return modifyTime;
	}

	/**
	 * The base returns null; subclasses override it to expose their own identifier.
	 */
	public String getBaseId() {
		return null;
	}
	
	public String getExtra() {
		return extra;
	}
	
	public boolean isGroup() {
		return false;
	}
	
	/**
	 * Only original is lowercased, so query must already be lowercase; a null original never
	 * matches. Example: original "Alice", query "li" gives true.
	 */
	boolean fitWord(String original, String query) {
		return original == null ? false : original.toLowerCase().contains(
				query);
	}
	
	
}
