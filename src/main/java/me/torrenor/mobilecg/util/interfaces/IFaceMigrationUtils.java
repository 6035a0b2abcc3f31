/*
 * One query: an int template version for the given role_id.
 */
package me.torrenor.mobilecg.util.interfaces;

public interface IFaceMigrationUtils {

	int readMagictemplateVersion(String role_id);
}
