/*
 * Marker adding no methods to ITipView, typing network-error tips.
 */
package me.torrenor.mobilecg.activity.view.interfaces;

public interface INetworkErrorView extends ITipView {}
