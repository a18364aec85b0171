package app.auth

import app.auth.repository.user.UserRepository
import com.sdk.core.SdkManager

/**
 * mainDatasource is a plain parameter, not a property, so instances keep no reference.
 */
class MainDataModule(mainDatasource: UserRepository) {

    init {
        // The lazy SDK handle is created but never read here
        lazy { SdkManager.getInstance() }
    }
}
