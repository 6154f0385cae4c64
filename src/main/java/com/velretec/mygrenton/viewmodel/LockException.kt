/*
 * Base for lock failures pairing a user-facing string resource id with a log message.
 */
package com.velretec.mygrenton.viewmodel

abstract class LockException(val humanMessage: Int, logMessage: String) :
    Exception(logMessage)
