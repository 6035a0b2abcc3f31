/*
 * An empty class with no fields or methods.
 */
package me.torrenor.mobilecg.model;

public class FigureData {
}
