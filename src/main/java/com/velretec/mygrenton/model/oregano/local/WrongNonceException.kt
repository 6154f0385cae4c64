/*
 * Signals that a received nonce differs from the one sent.
 */
package com.velretec.mygrenton.model.oregano.local

class WrongNonceException(
    receivedNonce: String,
    sentNonce: String,
) : IllegalStateException("receivedNonce ($receivedNonce) =/= sentNonce ($sentNonce)")
