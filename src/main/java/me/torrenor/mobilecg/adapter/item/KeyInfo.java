/*
 * Holds one keypad key: its kind, an int resource or a string as content, and a function tag.
 */
package me.torrenor.mobilecg.adapter.item;

/** 小键盘中的键信息 */
public class KeyInfo {
	private KeyTag tag;
	private int contentInt;
	private String contentStr;
	private int functionTag;

	/**
	 * functionTag starts at 0, which equals EMPTY_FUNCTION_TAG, until setFunctionTag is called.
	 */
	public static final int EMPTY_FUNCTION_TAG = 0;
	public static final int DELETE_FUNCTION_TAG = 1;

	/**
	 * contentInt stays 0 and contentStr stays null with this constructor.
	 */
	public KeyInfo(KeyTag tag) {
		this.tag = tag;
	}

	/**
	 * contentResource is stored as contentInt, and contentStr stays null.
	 */
	public KeyInfo(KeyTag tag, int contentResource) {
		this.tag = tag;
		this.contentInt = contentResource;
	}

	public KeyTag getTag() {
		return tag;
	}

	public void setTag(KeyTag tag) {
		this.tag = tag;
	}


	public int getContentInt() {
		return contentInt;
	}

	public void setContentInt(int contentInt) {
		this.contentInt = contentInt;
	}

	public String getContentStr() {
		return contentStr;
	}

	public void setContentStr(String contentStr) {
		this.contentStr = contentStr;
	}

	public int getFunctionTag() {
		return functionTag;
	}

	public void setFunctionTag(int functionTag) {
		this.functionTag = functionTag;
	}

	public enum KeyTag {
		NUMBER_KEY, FUNCTION_KEY, CHARACTER_KEY, SYMBOL_KEY, EMPTY_KEY;
	}
}
