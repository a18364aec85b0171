/*
 * Callers get a NetworkResult either way and may call this from the main thread. Only Exception
 * subclasses are turned into Error; other Throwables propagate.
 */
package app.util.coroutine

import com.client.bean.result.NetworkResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs a request on the IO dispatcher; a thrown error comes back as NetworkResult.Error.
 */
suspend fun <T> runSuspend(block: suspend () -> NetworkResult<T>): NetworkResult<T> =
    withContext(Dispatchers.IO) {
        try {
            block()
        } catch (e: Exception) {
            NetworkResult.Error(e)
        }
    }
