/*
 * Lock failure for interfaces, carrying the shared locked-error string resource.
 */
package com.velretec.mygrenton.viewmodel

import com.velretec.mygrenton.R

class InterfaceLockException :
    LockException(R.string.single_action_activity_locked_error, "Interface locked, can't run action")
