/*
 * Stateless helper with no instances that builds the file names of old per-provider stop
 * databases.
 */
package com.lanraren.buschecker.database;

/**
 * Names of the stop databases that versions before the shared transit database kept per provider.
 */
public final class LegacyDatabaseNames {
	private LegacyDatabaseNames() {
	}

	/**
	 * The file name of the old stop database of the given provider, removed on upgrade.
	 */
	public static String getDatabaseName(String providerCode) {
		// Appends ".db" to the code, so "abc" gives "abc.db".
		return providerCode + ".db";
	}
}
