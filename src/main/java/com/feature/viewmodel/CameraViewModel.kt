/*
 * ViewModel that takes a CameraModule only as a plain constructor parameter and keeps no state.
 */
package com.feature.viewmodel

import androidx.lifecycle.ViewModel
import app.auth.CameraModule

class CameraViewModel(cameraModule: CameraModule) : ViewModel()
