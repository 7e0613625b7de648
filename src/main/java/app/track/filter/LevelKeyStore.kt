/*
 * SpUtils key under which LevelFilterView saves and reads the chosen levels.
 */
package app.track.filter

var levelKey = "level_key"
