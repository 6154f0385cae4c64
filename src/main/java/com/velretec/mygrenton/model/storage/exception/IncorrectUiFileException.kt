/*
 * Signals an unacceptable UI file as an IOException that carries only a message.
 */
package com.velretec.mygrenton.model.storage.exception

import java.io.IOException

class IncorrectUiFileException(message: String) : IOException(message)
