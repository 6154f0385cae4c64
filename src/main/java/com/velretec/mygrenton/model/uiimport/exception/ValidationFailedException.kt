/*
 * Unchecked exception for a failed validation, where both the message and the cause are optional
 * and default to null.
 */
package com.velretec.mygrenton.model.uiimport.exception

class ValidationFailedException(
    message: String? = null,
    cause: Throwable? = null
) : RuntimeException(message, cause)
