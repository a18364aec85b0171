/*
 * Declares a ViewModel built from an AuthModule, with no members of its own.
 */
package com.account.ui.viewmodel

import androidx.lifecycle.ViewModel
import app.login.data.remote.AuthModule

class AuthViewModel(authModule: AuthModule) : ViewModel()
