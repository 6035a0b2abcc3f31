/*
 * One query, returning the thin percentage as a float.
 */
package me.torrenor.mobilecg.util.interfaces;

public interface IBeautyThinUtils {
    float getThinPercent();
}
