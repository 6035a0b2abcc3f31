/*
 * Declares lookups for costume and costume-background models: full lists, a single item by String
 * id, and a costume's path as a String.
 */
package me.torrenor.mobilecg.handler.interfaces;

import java.util.List;

import me.torrenor.mobilecg.model.Costume;
import me.torrenor.mobilecg.model.CostumeBackground;

public interface ICostum {
	public List<Costume> getAllCostum();

	public List<CostumeBackground> getAllBackground();

	public Costume getCostum(String costume_id);

	public CostumeBackground getCostumBackground(String background_id);

	public String getCostumePath(String costume_id);
}
