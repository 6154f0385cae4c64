package app.navigation

/**
 * A place the app can navigate to. [route] is what the nav host navigates to: a route registered
 * in a nav graph, with any arguments filled in; [path] is the same string under its other name, so
 * a destination overrides one of the two.
 */
interface NavigationDestination {
    val route: String get() = path
    val path: String get() = route

    /** The welcome screen a first run starts on. */
    data object Start : NavigationDestination {
        override val route = "START"
    }

    data object Welcome : NavigationDestination {
        override val route = "WELCOME"
    }

    data object Main : NavigationDestination {
        override val route = "MAIN"
    }

    /** The page pager, where the main host starts when no other destination is asked for. */
    data object Home : NavigationDestination {
        override val path = "HOME"
    }

    /** Where the main host starts when an account is logged in but no interface is added. */
    data object AccountLoggedIn : NavigationDestination {
        override val route = "ACCOUNT_LOGGED_IN"

        /** Passed as the start destination extra. */
        val id: String get() = route
    }

    data object Login : NavigationDestination {
        override val route = "LOGIN"
    }

    data object Account : NavigationDestination {
        override val route = "ACCOUNT"
    }

    data object Interfaces : NavigationDestination {
        override val route = "INTERFACES"
    }

    data object BririBex : NavigationDestination {
        override val route = "BRIRI_BEX"
    }

    data object SyncSettings : NavigationDestination {
        override val route = "SYNC_SETTINGS"
    }

    /** Not a screen: the navigator turns it into popping the back stack. */
    data object Back : NavigationDestination {
        override val route = "BACK"
    }

    /** The destination opened for the interface with this id. */
    data class Delay(val id: Long) : NavigationDestination {
        override val route = "DELAY/$id"

        companion object {
            const val routePattern = "DELAY/{INTERFACE_ID_KEY}"
        }
    }

    object Connect {
        const val routePattern = "CONNECT/{INTERFACE_ID_KEY}"

        fun create(interfaceId: Long): NavigationDestination = object : NavigationDestination {
            override val route = "CONNECT/$interfaceId"
        }
    }

    object Disconnect {
        const val routePattern = "DISCONNECT/{INTERFACE_ID_KEY}"

        fun create(interfaceId: Long): NavigationDestination = object : NavigationDestination {
            override val route = "DISCONNECT/$interfaceId"
        }
    }

    /** Choosing which tiles of the interface with this id its PIN locks. */
    object WidgetsToLock {
        const val routePattern = "WIDGETS_TO_LOCK/{INTERFACE_ID_KEY}"

        fun create(interfaceId: Long): NavigationDestination = object : NavigationDestination {
            override val route = "WIDGETS_TO_LOCK/$interfaceId"
        }
    }

    /** Customizing the home page (the favourites) of the interface with this id. */
    object Customization {
        const val routePattern = "CUSTOMIZATION/{INTERFACE_ID_KEY}"

        fun from(interfaceId: Long): NavigationDestination = object : NavigationDestination {
            override val route = "CUSTOMIZATION/$interfaceId"
        }
    }

    /** Customizing the page with this id. */
    object PageCustomization {
        const val routePattern = "PAGE_CUSTOMIZATION/{PAGE_ID_KEY}"

        fun create(pageId: Long): NavigationDestination = object : NavigationDestination {
            override val route = "PAGE_CUSTOMIZATION/$pageId"
        }
    }

    /**
     * The registered routes the scaffold tells apart when its buttons are pressed: leaving a
     * page customization saves the page (full sync), leaving the home customization syncs the
     * favourites (quick sync), and the pager's routes keep sync on.
     */
    data object FullSyncPage : NavigationDestination {
        override val route = PageCustomization.routePattern
    }

    data object QuickSyncPage : NavigationDestination {
        override val route = Customization.routePattern
    }

    data object SyncOnPage : NavigationDestination {
        override val route = Home.path
    }

    data object SyncOffPage : NavigationDestination {
        override val route = AccountLoggedIn.route
    }
}
