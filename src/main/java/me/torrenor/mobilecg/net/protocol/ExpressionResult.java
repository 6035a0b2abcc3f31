/*
 * Carries the ExpressionData array that a response lists under the expression key.
 */
package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Arrays;

import me.torrenor.mobilecg.model.ExpressionData;

public class ExpressionResult extends BaseResult {
	@JSONField(name = "expression")
	private ExpressionData[] expressions;
	
	public ExpressionData[] getExpressions() {
		return expressions;
	}

	public void setExpressions(ExpressionData[] expressions) {
		this.expressions = expressions;
	}


	@Override
	public String toString() {
		// Only the expression array is printed, as null when the key was absent.
		return "ExpressionResult [expressions=" + Arrays.toString(expressions)
				+ "]";
	}
	
	
}
