// Stand-in of the outside SDK's entry point com.sdk.core.SdkManager (not served by any registry): one shared handle.
package com.sdk.core

class SdkManager private constructor() {
    companion object {
        private val shared by lazy { SdkManager() }

        @JvmStatic
        fun getInstance(): SdkManager = shared
    }
}
