/*
 * Declares two radar sessions, one keyed by digits and one by location, each with enter and exit.
 * Location calls take longitude before latitude.
 */
package me.torrenor.mobilecg.actions.interfaces;

/**
 * 雷达模块接口
 */
public interface IRadarAction {

    public void enterRadarDigital(String mobile);

    public void exitRadarDigital(String lastDigital);

    public void enterRadarLocation(double longitude, double latitude);

    public void keepRadarLoationAlive(double longitude, double latitude);

    public void exitRadarLocation();

}
