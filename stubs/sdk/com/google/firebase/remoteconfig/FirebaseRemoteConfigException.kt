// Stand-in for the unserved SDK com.google.firebase:firebase-config (see stubs/README.md).
package com.google.firebase.remoteconfig

import com.google.firebase.FirebaseException

class FirebaseRemoteConfigException(message: String, cause: Throwable, val code: Code) :
    FirebaseException(message, cause) {

    enum class Code {
        /** The template could not be read or parsed. */
        TEMPLATE_UNREADABLE,
    }
}
