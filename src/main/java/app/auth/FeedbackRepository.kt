/*
 * Passes a feedback request to the user repository's suspend feedback call and returns the
 * resulting NetworkResult to the caller, whether it is a success or not.
 */
package app.auth

import com.client.bean.FeedbackRequest
import com.client.bean.result.NetworkResult
import app.auth.repository.user.UserRepository

class FeedbackRepository(private val feedbackRemoteDataSource: UserRepository) {
    suspend fun feedback(request: FeedbackRequest): NetworkResult<String> {
        val result = feedbackRemoteDataSource.feedback(request)
        if (result is NetworkResult.Success) {
        }
        return result
    }
}
