/*
 * Shared string keys, so each sender and reader spells them alike.
 */
package app.face

const val LOCATION = "location"
const val IS_BRIVOLIO = "isBrivolio"
