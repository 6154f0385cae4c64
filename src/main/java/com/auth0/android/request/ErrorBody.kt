/*
 * Holds an error response's code and description, mapped from JSON fields by Gson.
 */
package com.auth0.android.request

import com.google.gson.annotations.SerializedName

internal data class ErrorBody(
    @SerializedName("error") val errorCode: String,
    @SerializedName("error_description") private val description: String,
)
