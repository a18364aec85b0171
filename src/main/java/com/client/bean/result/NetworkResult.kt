/*
 * Wraps a call's outcome: either data, which may be null, or the exception that was raised.
 */
package com.client.bean.result

sealed class NetworkResult<out T> {
    data class Success<out T>(val data: T?) : NetworkResult<T>()
    data class Error(val exception: Exception) : NetworkResult<Nothing>()
}
