/*
 * Declares an empty class whose constructor accepts a UserRepository.
 */
package app.auth

import app.auth.repository.user.UserRepository

class RemoteModule(remoteDataSource: UserRepository) {

}
