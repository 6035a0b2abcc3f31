/*
 * Declares one callback that hands a view an int response and an array of ExpressionData.
 */
package me.torrenor.mobilecg.viewinterfaces;

import me.torrenor.mobilecg.model.ExpressionData;

import org.androidannotations.annotations.EViewInterfaceMethod;

public interface IExpressionView {

    @EViewInterfaceMethod
    void loadExpressionResponse(int resp, ExpressionData[] expressions);
}
