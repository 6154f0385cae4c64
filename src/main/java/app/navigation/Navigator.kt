package app.navigation

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * The app's navigation event source: view models send it destinations, and the nav host that
 * collects it navigates there. Events wait in a buffer until the host collects them, and each is
 * handled once. The main host and the bottom sheet each get their own Navigator.
 */
class Navigator {

    private val destinations = Channel<NavigationDestination>(Channel.BUFFERED)

    /** A null entry pops one screen; a destination pops back to it. */
    private val popBacks = Channel<NavigationDestination?>(Channel.BUFFERED)

    fun navigationEvents(): Flow<NavigationDestination> = destinations.receiveAsFlow()

    fun popBackEvents(): Flow<NavigationDestination?> = popBacks.receiveAsFlow()

    /**
     * Navigates to [destination]; [NavigationDestination.Back], the default, pops the current
     * screen instead.
     */
    suspend fun navigate(destination: NavigationDestination = NavigationDestination.Back) {
        if (destination == NavigationDestination.Back) {
            popBacks.send(null)
        } else {
            destinations.send(destination)
        }
    }

    suspend fun navigateTo(destination: NavigationDestination) = navigate(destination)

    suspend fun navigateBack() = navigate(NavigationDestination.Back)

    suspend fun back() = navigateBack()

    suspend fun goBack() = navigateBack()

    suspend fun popBackStack() = navigateBack()

    suspend fun navigateUp() = navigateBack()

    suspend fun navigateHome() = navigate(NavigationDestination.Home)

    suspend fun navigateToMain() = navigate(NavigationDestination.Main)

    suspend fun navigateToStart() = navigate(NavigationDestination.Start)
}
