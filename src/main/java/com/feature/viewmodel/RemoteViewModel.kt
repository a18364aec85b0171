/*
 * ViewModel that takes a RemoteModule only as a plain constructor parameter and keeps no state.
 */
package com.feature.viewmodel

import androidx.lifecycle.ViewModel
import app.auth.RemoteModule

class RemoteViewModel(remoteModule: RemoteModule) : ViewModel()
