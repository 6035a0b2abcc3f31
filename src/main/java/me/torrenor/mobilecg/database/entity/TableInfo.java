/*
 * Maps SQLite's internal sqlite_sequence table through ORMLite, exposing each AUTOINCREMENT
 * table's name and its last issued rowid through read-only getters.
 */
package me.torrenor.mobilecg.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "sqlite_sequence")
public class TableInfo {

	@DatabaseField(columnName = "name")
	private String name;
	@DatabaseField(columnName = "seq")
	private int sequence;
	/**
	 * These strings must stay equal to the columnName values above.
	 */
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_SEQUENCE = "seq";
	
	public String getName() {
		return name;
	}

	public int getSequence() {
		return sequence;
	}

}
