/*
 * Defines an empty class declaring no fields or methods.
 */
package me.torrenor.mobilecg.viewinterfaces;

public class IServerContactsView {
	
}
