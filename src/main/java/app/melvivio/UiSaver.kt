/*
 * Stores a downloaded interface description in the local database and updates the related app
 * preferences. saveUi clears the selected statistics objects. Then, in one transaction, it inserts
 * the CLUs, the interface row, its push objects, pages and widgets, and a trailing statistics
 * page, and finally links the CLUs to the new interface id. Rows specific to each widget type are
 * handed to widgetDBDistributor once that widget's row exists. setSharedFlag and updateActivePage
 * touch only preferences and page state.
 */
package app.melvivio

import com.velretec.mygrenton.R
import com.velretec.mygrenton.model.db.AppDatabase
import com.velretec.mygrenton.remoteinterfaceapi.dto.CluDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.DeviceObjectDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.MelviVioDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetBackgroundDto
import app.dalnora.CalendarUtils
import app.dalnora.PageState
import app.model.Clu
import app.model.ConnectionMode
import app.model.Encryption
import app.model.InterfaceAppearance
import app.model.Page
import app.model.PushConfig
import app.model.PushObject
import app.model.ServerType
import app.model.StatisticsConfig
import app.model.StorageMode
import app.model.UserInterface
import app.model.Widget
import app.model.WidgetBackground
import app.prefs.PreferenceStore
import app.resources.ResourcesRepository
import app.statistics.SelectedObjectStore
import logging.Logger
import converters.ProtocolConverters

class UiSaver(
    private val appDatabase: AppDatabase,
    private val sharedPrefsRepository: PreferenceStore,
    private val converter: ProtocolConverters,
    private val statisticsSelectedObjectsRepository: SelectedObjectStore,
    private val widgetDBDistributor: WidgetRecordWriter,
    private val timeProvider: CalendarUtils,
    private val resourcesRepository: ResourcesRepository,
    private val pageState: PageState,
) {
    private val interfaceDao = appDatabase.interfaceDao
    private val cluDao = appDatabase.cluDao

    /**
     * The theme enum name is re-parsed through converter.parseTheme, and the icon is copied
     * unchanged.
     */
    private fun MelviVioDto.toEntity(): InterfaceAppearance =
        InterfaceAppearance(theme =
        converter.parseTheme(theme.name), icon = icon)

    /**
     * A null background yields null. Otherwise the name is kept and the color name is parsed as a
     * theme.
     */
    private fun WidgetBackgroundDto?.toEntity(): WidgetBackground? = this?.let {
        WidgetBackground(name = it.name, color = converter.parseTheme(it.color.name))
    }

    // A local-only CLU takes precedence over cloud ones.
    private fun List<Clu>.resolveSourceType(): StorageMode = when {
        // For example, CLUs [CLOUD, LOCAL_ONLY] give LOCAL, [CLOUD_CAPABLE] gives CLOUD, and an
        // empty list gives DEMO.
        any {
            it.connectionType == ConnectionMode.LOCAL_ONLY
        } -> StorageMode.LOCAL
        any {
            it.connectionType == ConnectionMode.CLOUD ||
                it.connectionType == ConnectionMode.CLOUD_CAPABLE
        } -> StorageMode.CLOUD
        else -> StorageMode.DEMO
    }

    /**
     * Both PushConfig fields come from the same check, so any push entry sets both and an empty
     * list clears both.
     */
    private fun List<DeviceObjectDto>.buildInterfaceFlags() = PushConfig(
        isNotEmpty(),
        isNotEmpty(),
    )

    /**
     * Each CLU is inserted with a null interfaceId, because the interface row does not exist yet.
     */
    private fun List<CluDto>.mapCluDtos(): List<Clu> = map {
        val cluId = cluDao.insert(
            Clu(
                id = 0,
                externalId = it.id,
                interfaceId = null,
                serialNumber = it.serialNumber,
                name = it.name,
                ip = it.ip,
                port = it.port,
                connectionType = converter.parseConnectionType(it.connectionType.name),
            ),
        )
        // The returned copy carries the generated row id, which saveUi later passes to
        // updateInterfaceId. The 0L interfaceId here is never written back by this class.
        Clu(
            id = cluId,
            externalId = it.id,
            interfaceId = 0L,
            serialNumber = it.serialNumber,
            name = it.name,
            ip = it.ip,
            port = it.port,
            connectionType = converter.parseConnectionType(it.connectionType.name),
        )
    }

    /**
     * The interface row is inserted first because push objects and pages need its id, and each
     * page is inserted before its widgets for the same reason. Returns the interface row id.
     */
    private fun insertUiGraph(clus: List<Clu>, interfaceDto: MelviVioDto, interfaceType: ServerType): Long {
        val interfaceId = interfaceDao.addUserInterface(
            UserInterface(
                id = 0,
                externalId = interfaceDto.id,
                version = interfaceDto.version,
                name = interfaceDto.name,
                connectionType = clus.resolveSourceType(),
                interfaceType = interfaceType,
                lastUsedTimestamp = timeProvider.getCurrentTimeMillis(),
                interfaceAppearance = interfaceDto.toEntity(),
                encryption = Encryption(
                    key = interfaceDto.encryption.key,
                    iv = interfaceDto.encryption.iv,
                ),
                pushConfig = interfaceDto.pushNotifications.buildInterfaceFlags(),
                statistics = StatisticsConfig(null, null, null),
            ),
        )

        // One PushObject is stored per push entry, with cluId saved as cluName and objectId saved
        // as objectName.
        interfaceDto.pushNotifications.forEach {
            interfaceDao.addPushObject(
                PushObject(
                    id = 0,
                    interfaceId = interfaceId,
                    cluName = it.cluId,
                    objectName = it.objectId,
                    objectType = it.objectType,
                ),
            )
        }

        // A page's number is its zero-based position in the DTO list.
        interfaceDto.pages.forEachIndexed { pageIndex, pageDto ->
            val pageId = interfaceDao.addPage(
                Page(
                    id = 0,
                    interfaceId = interfaceId,
                    number = pageIndex,
                    name = pageDto.name,
                    icon = pageDto.icon,
                    isFullscreenWidget = pageDto.isFullscreenWidget,
                ),
            )

            // A widget's number is its position within its page. A null iconVisible counts as
            // visible, so only an explicit false hides the icon.
            pageDto.widgets.forEachIndexed { widgetIndex, widgetDto ->
                val widgetId = interfaceDao.addWidget(
                    Widget(
                        id = 0,
                        pageId = pageId,
                        number = widgetIndex,
                        type = converter.parseSceneResolver(widgetDto.type.name),
                        background = widgetDto.background.toEntity(),
                        label = widgetDto.label,
                        icon = widgetDto.icon,
                        iconVisible = widgetDto.iconVisible != false,
                        externalId = widgetDto.id,
                    ),
                )
                // Must come after addWidget, because it needs the new widget row id.
                widgetDBDistributor.saveWidget(widgetDto, widgetId, clus)
            }
        }
        // The statistics page is always appended after the DTO pages, numbered pages.size. For
        // example, three pages numbered 0 to 2 put the statistics page at 3, and with no pages it
        // gets 0.
        interfaceDao.addPage(
            Page(
                id = 0,
                interfaceId = interfaceId,
                number = interfaceDto.pages.size,
                name = resourcesRepository.getString(R.string.default_tab_statistics),
                icon = "statistic",
                isStatisticsPage = true,
            ),
        )
        return interfaceId
    }

    /**
     * Returns the row id of the newly inserted interface.
     */
    fun saveUi(uiDto: MelviVioDto, interfaceType: ServerType): Long {
        // Declared as a var because it is assigned inside the transaction lambda. It holds the row
        // id returned by addUserInterface.
        var externalInterfaceId: Long = 0

        // This is cleared outside the transaction, so it stays cleared even if the database work
        // below throws.
        statisticsSelectedObjectsRepository.objects = null

        // Running everything in one Room transaction means a failure in any insert rolls back the
        // CLUs and interface rows already written.
        appDatabase.runInTransaction {
            val clus = uiDto.clus.mapCluDtos()
            externalInterfaceId = insertUiGraph(clus, uiDto, interfaceType)
            // The link is written only after insertUiGraph, because both the CLU row ids and the
            // interface id must exist first.
            cluDao.updateInterfaceId(clus.map { it.id }, externalInterfaceId)
        }

        Logger.info("Saved UI with id $externalInterfaceId")

        return externalInterfaceId
    }

    fun setSharedFlag(flag: Boolean) {
        // Stores the app-configured flag in preferences.
        sharedPrefsRepository.setAppConfigured(flag)
    }

    suspend fun updateActivePage(id: Long) {
        // Makes the given interface current and resets the page state flow to 0.
        sharedPrefsRepository.setCurrentInterfaceId(id)
        pageState.flow.value = 0
    }
}
