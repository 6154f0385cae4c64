/*
 * Resets the app to the demo interface on the IO dispatcher. It parses the stored demo JSON, saves
 * it as the active shared UI, and removes the previous demo interface. It then turns on demo mode
 * and refreshes push and intercom subscriptions.
 */
package app.scenes

import app.interfaces.loader.InterfaceJsonLoader
import app.dalnora.DalnoRaManager
import app.model.ServerType
import app.melvivio.UiSaver
import call.push.IntercomPushSync
import ellavio.EllaVio
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import push.SnsPushManager
import ui2.ObjectRepository

class ResetInterfaceUseCase(
    private val storageRepository: EllaVio,
    private val interfaceDBDistributor: UiSaver,
    private val uiRepository: ObjectRepository,
    private val awsPushManager: SnsPushManager,
    private val interfaceParsingRepository: DalnoRaManager,
    private val intercomRepository: IntercomPushSync,
) {

    suspend fun reset() {
        withContext(Dispatchers.IO) {
            try {
                val demoJson = storageRepository.getDemoJson()

                val mappedDemoInterface = InterfaceJsonLoader().parseInterface(demoJson)

                // The previous UI is looked up by the parsed id before saving, so it can be passed
                // to removeStaleInterface with the new id.
                val oldDemoUi = uiRepository.findCluByName(mappedDemoInterface.id)
                val demoUiId = interfaceDBDistributor
                    .saveUi(mappedDemoInterface, ServerType.OBJECT_MANAGER)

                interfaceDBDistributor.updateActivePage(demoUiId)
                interfaceDBDistributor.setSharedFlag(true)

                // remove any old demo interfaces
                interfaceParsingRepository.removeStaleInterface(
                    id = demoUiId,
                    userInterface = oldDemoUi,
                )
                uiRepository.setDemoMode(true)
                awsPushManager.refreshSubscriptions()
                intercomRepository.sync()
            } finally {
                // The cache is cleared whether or not a step throws. There is no catch, so an
                // exception still reaches the caller of reset.
                storageRepository.clearCache()
            }
        }
    }

}
