package app.network.error

/**
 * A reply from the app's API that could not be read; ExceptionHandler reports it as a parse error.
 */
class ApiException(message: String? = null) : Exception(message)
