/*
 * Declares the string key "toDetail" as a shared constant.
 */
package app.follow.callback

const val toDetailKey = "toDetail"
