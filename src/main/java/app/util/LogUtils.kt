package app.util

/** The log tag of an object: its class's simple name. */
val Any.TAG: String
    get() = javaClass.simpleName
