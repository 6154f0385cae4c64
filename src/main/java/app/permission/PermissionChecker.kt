package app.permission

import android.content.Context
import android.content.pm.PackageManager
import e4.b_2

class PermissionChecker(
    private val context: Context
) {

    /**
     * True only when b_2.a returns PackageManager.PERMISSION_GRANTED for this permission.
     */
    fun hasPermission(permission: String) =
        b_2.a(context, permission) == PackageManager.PERMISSION_GRANTED

}
