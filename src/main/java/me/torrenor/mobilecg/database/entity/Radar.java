/*
 * An empty class with no fields or methods, so it holds no data.
 */
package me.torrenor.mobilecg.database.entity;

public class Radar {

}
