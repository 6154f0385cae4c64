/*
 * Exception that carries a message describing a failed login.
 */
package com.velretec.mygrenton.model.clu

class LoginFailedException(message: String) : Exception(message)
