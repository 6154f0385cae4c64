/*
 * Declares access to interfaces and their pages in three styles. setName, setAlarmEnabled,
 * setTheme, setIcon and setOnline are plain calls. Suspend functions cover the lookups that return
 * a nullable value and the last-used, delete-page and insert writes. RxJava Maybe is used for the
 * remaining reads.
 */
package app.db.dao

import app.model.InterfaceAppearance
import app.model.Page
import app.model.ServerType
import app.model.UserInterface
import io.reactivex.Maybe

/**
 * Data access for the userInterface and page tables (implemented by [UserInterfaceDaoImpl]).
 */
interface UserInterfaceDao {
    fun observeMode(id: Long): Maybe<InterfaceAppearance>

    fun setName(id: Long, name: String)

    /**
     * alarmEnabled is nullable, so a caller may pass null as well as true or false.
     */
    fun setAlarmEnabled(id: Long, alarmEnabled: Boolean?)

    suspend fun setLastUsed(id: Long, timestamp: Long)

    suspend fun deletePage(id: Long)

    suspend fun getInterfaceType(id: Long): ServerType?

    fun getPrevUiId(id: Long): Maybe<Long>

    fun getAllInterfaces(): Maybe<List<UserInterface>>

    fun getStateById(interfaceId: Long): Maybe<List<Page>>

    suspend fun getByExternalId(externalId: String): UserInterface?

    fun observeById(id: Long): Maybe<UserInterface>

    fun setTheme(id: Long, theme: String)

    fun setIcon(id: Long, icon: String)

    suspend fun getCurrentTempById(interfaceId: Long): Page?

    suspend fun getPageById(id: Long): Page?

    fun setOnline(id: Long, status: Boolean)

    suspend fun insertReading(t: Page)
}
