/*
 * ViewModel that takes a MainDataModule only as a plain constructor parameter and keeps no state.
 */
package com.feature.viewmodel

import androidx.lifecycle.ViewModel
import app.auth.MainDataModule

class MainDataViewModel(mainDataModule: MainDataModule) : ViewModel()
