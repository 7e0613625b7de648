/*
 * Holds the string key for a new house project entry.
 */
package app.report.keys

object ProjectKeys {
    const val newHouseProject = "new_house_project"
}
