package remote.core.error

/**
 * A reply of the server whose code is not 200.
 */
class ApiException(val code: Int, message: String) : RuntimeException(message)
