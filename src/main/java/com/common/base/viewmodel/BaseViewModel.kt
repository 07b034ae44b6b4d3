/*
 * Gives every view model a launch shortcut, so subclasses start coroutines tied to their own
 * lifetime without naming viewModelScope.
 */
package com.common.base.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {

    // Runs block on viewModelScope (main thread), cancelled when the view model is cleared.
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch(block = block)
}
