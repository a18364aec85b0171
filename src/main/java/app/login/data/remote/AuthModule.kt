/*
 * Declares AuthModule, built from a UserRepository, with no members of its own.
 */
package app.login.data.remote

import app.auth.repository.user.UserRepository

class AuthModule(authRepository: UserRepository)
