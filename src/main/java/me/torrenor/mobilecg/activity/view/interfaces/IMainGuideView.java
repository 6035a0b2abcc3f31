/*
 * Declares a view interface with no methods to implement.
 */
package me.torrenor.mobilecg.activity.view.interfaces;

public interface IMainGuideView {
}
