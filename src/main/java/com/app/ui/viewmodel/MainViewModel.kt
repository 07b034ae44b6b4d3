/*
 * Receives a MainRepository without keeping it and adds nothing to BaseViewModel.
 */
package com.app.ui.viewmodel

import app.page.data.repository.MainRepository
import com.common.base.viewmodel.BaseViewModel

class MainViewModel(mainRepository: MainRepository) : BaseViewModel()
