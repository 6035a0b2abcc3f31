/*
 * Single callback reporting a detected wind rate as an int.
 */
package me.torrenor.mobilecg.activity.view.interfaces;

public interface IDetectWind {

    void onWind(int rate);

}
