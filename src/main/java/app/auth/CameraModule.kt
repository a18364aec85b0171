package app.auth

import app.auth.repository.user.UserRepository
import com.sdk.core.SdkManager

/**
 * cameraRepositor is a plain parameter, not a property, so instances keep no reference.
 */
class CameraModule(cameraRepositor: UserRepository) {
    init {
        // The lazy SDK handle is created but never read here
        lazy { SdkManager.getInstance() }
    }
}
