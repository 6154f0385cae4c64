/*
 * Declares a bare IOException subtype with no message or cause of its own.
 */
package com.velretec.mygrenton.core.data.local.fileprocessor.exception

import java.io.IOException

class IncorrectUiFileException : IOException()
