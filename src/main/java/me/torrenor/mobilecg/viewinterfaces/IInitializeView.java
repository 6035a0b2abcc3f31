/*
 * Declares one callback passing a view the long result of an unzip action.
 */
package me.torrenor.mobilecg.viewinterfaces;

import org.androidannotations.annotations.EViewInterfaceMethod;

public interface IInitializeView {

	@EViewInterfaceMethod
	void responseOfUnZipAction(long resp);

}
