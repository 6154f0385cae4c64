/*
 * Lock failure for widgets, using the same user-facing string as interface locks.
 */
package com.velretec.mygrenton.viewmodel

import com.velretec.mygrenton.R

class WidgetLockException :
    LockException(R.string.single_action_activity_locked_error, "Widget locked, can't run action")
