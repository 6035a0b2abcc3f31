/*
 * Declares the one callback a permission view must supply.
 */
package me.torrenor.mobilecg.activity.view.interfaces;

public interface IPermissionView {
	
	void permissionClose();

}
