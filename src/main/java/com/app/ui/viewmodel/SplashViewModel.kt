/*
 * Adds no state or methods beyond BaseViewModel; the repository is only a constructor parameter.
 */
package com.app.ui.viewmodel

import com.common.base.viewmodel.BaseViewModel
import app.page.data.repository.SplashRepository

class SplashViewModel(splashhRepository: SplashRepository): BaseViewModel()
