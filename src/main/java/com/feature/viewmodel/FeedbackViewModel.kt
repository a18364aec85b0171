/*
 * Sends a FeedbackRequest through the repository in viewModelScope and publishes one text for the
 * screen to show, whatever the outcome.
 */
package com.feature.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.FeedbackRepository
import com.client.bean.FeedbackRequest
import com.client.bean.result.NetworkResult
import kotlinx.coroutines.launch

class FeedbackViewModel(private val repository: FeedbackRepository) : ViewModel() {

    private val feedbackResult = MutableLiveData<String>()

    /**
     * The message to show: the server's reply on success, the error's message otherwise.
     */
    fun getFeedbackResult(): LiveData<String> = feedbackResult

    fun submitFeedback(request: FeedbackRequest) {
        viewModelScope.launch {
            when (val result = repository.feedback(request)) {
                is NetworkResult.Success -> feedbackResult.value = result.data
                is NetworkResult.Error -> feedbackResult.value = result.exception.message
            }
        }
    }
}
