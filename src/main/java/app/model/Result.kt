/*
 * Wraps a nullable payload together with a nullable status code and message.
 */
package app.model

data class Result<T>(
    val result: T?,
    val statusCode: Int?,
    val message: String?
) {
    override fun toString(): String {
        return "ResultVO(result=$result, statusCode=$statusCode, message=$message)"
    }

}
