/*
 * Reports an account existence flag, read as an int from the is_exist key.
 */
package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class IsExistAccountResult extends BaseResult implements Serializable {
	private static final long serialVersionUID = -745900812684550105L;
	/**
	 * Left at 0 when the key is absent. The class only stores the int and gives no meaning to
	 * particular values.
	 */
	@JSONField(name="is_exist")
	private int isExist;
	public IsExistAccountResult() {
		super();
	}
	public IsExistAccountResult(int isExist) {
		super();
		this.isExist = isExist;
	}
	@Override
	public String toString() {
		// Prints the flag, then the literal text ",super", then BaseResult's own text.
		return "IsExistAccountResult [isExist=" + isExist + "],super" + super.toString();
	}
	
	public int getIsExist() {
		return isExist;
	}
	public void setIsExist(int isExist) {
		this.isExist = isExist;
	}
	
}
