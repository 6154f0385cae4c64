/*
 * Pairs an installation id with its auth token, both nullable, and exposes each through a plain
 * getter.
 */
package com.google.firebase.crashlytics.internal.common

internal data class FirebaseInstallationId(private val fid: String?, private val authToken: String?) {

    fun getAuthToken(): String? {
        return authToken
    }


    fun getFid(): String? {
        return fid
    }
}
