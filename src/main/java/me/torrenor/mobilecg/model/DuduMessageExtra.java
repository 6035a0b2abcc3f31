/*
 * Holds extra per-message attributes that fastjson reads and writes under the snake_case keys
 * given in each @JSONField. It also implements the imported JsonObject type, Serializable and
 * Cloneable, so it can be stored, passed along and shallow-copied. Value equality and hashing
 * cover seven fields: againstStatus, animation, isResend, progress, srcFile, timeInternal and
 * unreadStaus. desc, descLang and notSupportSend are left out of both, so two instances that
 * differ only in those compare equal and hash alike.
 */
package me.torrenor.mobilecg.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.types.JsonObject;

import java.io.Serializable;

public class DuduMessageExtra implements JsonObject, Serializable, Cloneable {

	/**
	 * Fixed so the serialized form stays readable; changing it makes previously serialized
	 * instances fail to deserialize.
	 */
	private static final long serialVersionUID = 4735180204920110976L;

	@JSONField(name = "time_internal")
	private int timeInternal;

	@JSONField(name = "unread_staus")
	private String unreadStaus;

	@JSONField(name = "src_file")
	private String srcFile;


	@JSONField(name = "progress")
	private double progress;
	
	@JSONField(name = "animation")
	private int animation;

	/**
	 * The key is_have_against reads like a flag, but it is bound to a String, not a boolean.
	 */
	@JSONField(name = "is_have_against")
	private String againstStatus;
	
	@JSONField(name = "is_resend")
	private boolean isResend;

	@JSONField(name = "desc")
	private String desc;
	
	@JSONField(name = "desc_lang")
	private String descLang;

	@JSONField(name="not_support_send")
	private boolean notSupportSend;

	/**
	 * isResend and notSupportSend stay false, and desc and descLang stay null, with this
	 * constructor.
	 */
	public DuduMessageExtra(int timeInternal, String unreadStaus, String srcFile, double progress, int animation, String againstStatus) {
		super();
		this.timeInternal = timeInternal;
		this.unreadStaus = unreadStaus;
		this.srcFile = srcFile;
		this.progress = progress;
		this.animation = animation;
		this.againstStatus = againstStatus;
	}
	
	/**
	 * Same as the six-argument constructor but also sets isResend; desc, descLang and
	 * notSupportSend still keep their defaults.
	 */
	public DuduMessageExtra(int timeInternal, String unreadStaus, String srcFile, double progress, int animation, String againstStatus, boolean isResend) {
		super();
		this.timeInternal = timeInternal;
		this.unreadStaus = unreadStaus;
		this.srcFile = srcFile;
		this.progress = progress;
		this.animation = animation;
		this.againstStatus = againstStatus;
		this.isResend = isResend;
	}
	

	/**
	 * Prints only the six fields set by the first constructor; isResend, desc, descLang and
	 * notSupportSend do not appear.
	 */
	@Override
	public String toString() {
		return "DuduMessageExtra [timeInternal=" + timeInternal + ", unreadStaus=" + unreadStaus + ", srcFile="
				+ srcFile + ", progress=" + progress + ", animation=" + animation + ", againstStatus=" + againstStatus
				+ "]";
	}

	public boolean isResend() {
		return isResend;
	}

	public void setResend(boolean isResend) {
		this.isResend = isResend;
	}

	public String getAgainstStatus() {
		return againstStatus;
	}

	public void setAgainstStatus(String againstStatus) {
		this.againstStatus = againstStatus;
	}

	public int getAnimation() {
		return animation;
	}
	
	public void setAnimation(int animation) {
		this.animation = animation;
	}

	public double getProgress() {
		return progress;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}

	/**
	 * Leaves every field at its default: 0, 0.0, false or null.
	 */
	public DuduMessageExtra() {
		super();
	}

	public int getTimeInternal() {
		return timeInternal;
	}

	public void setTimeInternal(int timeInternal) {
		this.timeInternal = timeInternal;
	}

	public String getUnreadStaus() {
		return unreadStaus;
	}

	public void setUnreadStaus(String unreadStaus) {
		this.unreadStaus = unreadStaus;
	}

	public String getSrcFile() {
		return srcFile;
	}

	public void setSrcFile(String srcFile) {
		this.srcFile = srcFile;
	}

	/**
	 * Mixes the same seven fields that equals compares, with multiplier 31. Booleans contribute
	 * 1231 or 1237, and the double is folded by XOR-ing the high and low halves of its 64-bit
	 * pattern. This matches Boolean.hashCode and Double.hashCode, and it must stay in step with
	 * equals whenever a field is added to either one.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((againstStatus == null) ? 0 : againstStatus.hashCode());
		result = prime * result + animation;
		result = prime * result + (isResend ? 1231 : 1237);
		long temp;
		temp = Double.doubleToLongBits(progress);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + ((srcFile == null) ? 0 : srcFile.hashCode());
		result = prime * result + timeInternal;
		result = prime * result + ((unreadStaus == null) ? 0 : unreadStaus.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DuduMessageExtra other = (DuduMessageExtra) obj;
		if (againstStatus == null) {
			if (other.againstStatus != null)
				return false;
		} else if (!againstStatus.equals(other.againstStatus))
			return false;
		if (animation != other.animation)
			return false;
		if (isResend != other.isResend)
			return false;
		// Compares bit patterns, so NaN equals NaN and 0.0 differs from -0.0, which is consistent
		// with how hashCode treats progress.
		if (Double.doubleToLongBits(progress) != Double.doubleToLongBits(other.progress))
			return false;
		if (srcFile == null) {
			if (other.srcFile != null)
				return false;
		} else if (!srcFile.equals(other.srcFile))
			return false;
		if (timeInternal != other.timeInternal)
			return false;
		if (unreadStaus == null) {
			if (other.unreadStaus != null)
				return false;
		} else if (!unreadStaus.equals(other.unreadStaus))
			return false;
		return true;
	}

	public String getDesc() {
		return desc;
	}

	public String getDescLang() {
		return descLang;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDescLang(String descLang) {
		this.descLang = descLang;
	}


	public boolean isNotSupportSend() {
		return notSupportSend;
	}

	public void setNotSupportSend(boolean notSupportSend) {
		this.notSupportSend = notSupportSend;
	}


	/**
	 * Shallow copy: the String fields are shared, which is harmless because they are immutable.
	 * The class implements Cloneable, so super.clone does not throw here; the catch would
	 * otherwise print the trace and return null.
	 */
	@Override
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
}
