package me.torrenor.mobilecg.database.entity;

/**
 * A user's sex. The type is the ordinal, which is also the number the server sends ("sex"), so
 * the declaration order must stay fixed: 0 male, 1 female, 2 unknown.
 */
public enum Gender {
	MALE,
	FEMALE,
	UNKNOWN;

	public int getType() {
		return ordinal();
	}
}
