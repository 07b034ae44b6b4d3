/*
 * Sends a feedback bean through the repository off the main thread and exposes the returned text
 * as LiveData, updating it only on success.
 */
package com.app.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.common.base.viewmodel.BaseViewModel
import com.model.request.bean.FeedbackBean
import app.page.data.repository.FeedbackRepository
import core.network.api.result.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class FeedbackViewModel(private val feedbackhRepository: FeedbackRepository) : BaseViewModel() {

    val feedbackResult = MutableLiveData<String>()

    fun getFeedback(bean: FeedbackBean): Job = launch {
        val result = withContext(Dispatchers.IO) {
            feedbackhRepository.getFeedback(bean)
        }
        // Any non-Success result is ignored, so observers see no change on failure.
        if (result is Result.Success) {
            feedbackResult.value = result.data
        }
    }
}
