/*
 * Starts and stops a location lookup through two calls that take no arguments.
 */
package me.torrenor.mobilecg.handler.interfaces;

public interface ILocationHandler {

    void startFindLocation();

    void stopFindLocation();

}
