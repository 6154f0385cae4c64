/*
 * Builds f0_2.e_2.d_2.a_2.c_2 records for Android processes through their fluent builder. A record
 * comes either from values the caller supplies or from ActivityManager's running-process list,
 * filtered to the app's uid. getCurrentProcess builds on getSameUidProcesses. When no listed entry
 * matches this pid, it falls back to a record built from the platform's process name.
 */
package process

import ad.f0_2
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

internal object ProcessInspector {

    fun createProcessInfo(
        processName: String,
        pid: Int,
        importanceForeground: Int,
    ): f0_2.e_2.d_2.a_2.c_2 {
        // Always passes false as the current flag, whatever name is given.
        return buildProcessInfo(processName, pid, importanceForeground, false)
    }

    fun buildProcessInfo(
        processName: String,
        pid: Int = 0,
        importance: Int = 0,
        isCurrent: Boolean = false,
    ): f0_2.e_2.d_2.a_2.c_2 {
        // Sets the name, pid, importance and current flag in that order, and a() then builds the
        // record; the defaults are 0, 0 and false.
        return f0_2.e_2.d_2.a_2.c_2.a()
            .e(processName)
            .d(pid)
            .c(importance)
            .b(isCurrent)
            .a()
    }

    fun getSameUidProcesses(context: Context): List<f0_2.e_2.d_2.a_2.c_2> {
        val uid = context.applicationInfo.uid
        val currentName = context.applicationInfo.processName
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager

        // A missing ActivityManager or a null list yields an empty list, and null entries and
        // processes of other uids are dropped.
        return activityManager?.runningAppProcesses
            .orEmpty()
            .filterNotNull()
            .filter { it.uid == uid }
            .map {
                f0_2.e_2.d_2.a_2.c_2.a()
                    .e(it.processName)
                    .d(it.pid)
                    .c(it.importance)
                    .b(it.processName == currentName)
                    .a()
            }
    }

    fun getCurrentProcess(context: Context): f0_2.e_2.d_2.a_2.c_2 {
        val pid = Process.myPid()
        // Picks the entry whose c() equals Process.myPid(); the fallback has importance 0 and the
        // current flag false.
        return getSameUidProcesses(context).firstOrNull { it.c() == pid }
            ?: buildProcessInfo(currentProcessName(), pid)
    }

    private fun currentProcessName(): String {
        return when {
            // API 33 and up ask Process, API 28 to 32 ask Application, and older versions get an
            // empty name.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> Process.myProcessName()
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> Application.getProcessName().orEmpty()
            else -> ""
        }
    }
}
