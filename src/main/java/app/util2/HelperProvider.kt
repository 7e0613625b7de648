/*
 * Lambda that, on each call, constructs a ZqVrHelper and calls PhotographerAdapter on it.
 */
package app.util2

val helper = { ZqVrHelper().PhotographerAdapter() }
