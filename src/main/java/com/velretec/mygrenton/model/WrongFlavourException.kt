/*
 * Exception raised when code runs in a flavour that must not reach it.
 */
package com.velretec.mygrenton.model

internal class WrongFlavourException :
    IllegalStateException("This shouldn't be called from current flavour: intercomExcluded")
