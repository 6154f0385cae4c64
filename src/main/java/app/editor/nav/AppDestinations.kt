package app.editor.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.navigation.NavBackStackEntry
import app.colorpicker.colorPicker
import app.colorpicker.colorPickerViewModel
import app.colorpicker.provideColorPickerViewModel
import app.customization.header.AddHeaderScreen
import app.customization.header.EditHeaderScreen
import app.customization.header.rememberAddHeaderViewModel
import app.customization.header.rememberEditHeaderViewModel
import app.editpage.EditPageDetails
import app.editpage.provideBririBexViewModel
import app.editwidget.EditWidgetScreen
import app.editwidget.obtainEditWidgetViewModel
import app.interfaces.showChangeInterface
import app.scene2.EditSceneContent
import app.scene2.rememberSceneEditViewModel
import app.ui2.observeLifecycleEvents
import app.solvotor.SolvoTor as WidgetScreen
import app.solvotor.rememberSolvoTorViewModel as rememberWidgetViewModel
import editinterface.drawScreen
import editinterface.rememberEditInterfaceViewModel
import iconpicker.IconPickerScreen
import iconpicker.provideIconPickerViewModel
import iconpicker.provideInterfaceIconPickerViewModel
import iconpicker.provideWidgetIconPickerViewModel
import pageedit.PageEditScreen
import pageedit.rememberAddPageViewModel
import scene.background.picker.SceneBackgroundPicker
import scene.background.picker.rememberPickerViewModel
import widgetpicker.WidgetPickerContent
import widgetpicker.rememberScreenViewModel
import widgetpicker.rememberWidgetPickerViewModel

/**
 * Content of the app's navigation destinations. Each property reads the ids it needs
 * from the back stack entry's arguments and shows the matching screen with its
 * ViewModel.
 */
internal object AppDestinations {

    /**
     * Interface editor — args match editinterface.rememberEditInterfaceViewModel.
     */
    val interfaceScreen: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        val interfaceId = entry.arguments?.getLong("INTERFACE_ID_KEY")!!
        drawScreen(
            viewModel = rememberEditInterfaceViewModel(interfaceId = interfaceId),
        )
    }

    /**
     * Color picker — bound to a specific interface.
     */
    val colorPicker: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        val interfaceId = entry.arguments?.getLong("INTERFACE_ID_KEY")!!
        val viewModel = provideColorPickerViewModel(pageId = interfaceId)
        observeLifecycleEvents(viewModel, LocalLifecycleOwner.current.lifecycle)
        app.colorpicker.colorPicker(
            colors = viewModel.getState().collectAsState().value.colors,
            onBackClicked = viewModel::navigateBack,
            onColorClick = viewModel::selectColor,
        )
    }

    /**
     * Reads nothing from the entry, so this route needs no arguments. The id-bound destinations in
     * this object throw a NullPointerException through `!!` when the entry has no arguments
     * bundle. If the bundle exists but lacks the key, Bundle.getLong returns 0L, so they get id 0
     * rather than failing. InterfaceAndPagesBottomSheet has no import here, so it must come from
     * the app.editor.nav package.
     */
    val home: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { _ ->
        InterfaceAndPagesBottomSheet()
    }

    /**
     * Like home, this ignores the entry and passes no id, so showChangeInterface gets no interface
     * id from the route. Adding an id later means declaring the argument on the route and reading
     * it here the way the other destinations do.
     */
    val settings: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { _ ->
        showChangeInterface()
    }

    /** Edit-page detail — bound to the specific page id passed in the route extras. */
    val pageDetail: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        val pageId = entry.arguments?.getLong("PAGE_ID_KEY")!!
        EditPageDetails(
            viewModel = provideBririBexViewModel(pageId = pageId),
        )
    }

    /** Edit-widget screen — bound to the widget id passed in the route extras. */
    val widgetTimer: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        val widgetId = entry.arguments?.getLong("WIDGET_ID_KEY")!!
        EditWidgetScreen(
            viewModel = obtainEditWidgetViewModel(widgetId = widgetId),
        )
    }

    /** Edit-header screen — bound to the widget id passed in the route extras. */
    val widgetEdit: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        val widgetId = entry.arguments?.getLong("WIDGET_ID_KEY")!!
        EditHeaderScreen(
            viewModel = rememberEditHeaderViewModel(widgetId = widgetId),
        )
    }

    /** Add-header screen — bound to the page id passed in the route extras. */
    val pageSettings: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        val pageId = entry.arguments?.getLong("PAGE_ID_KEY")!!
        AddHeaderScreen(
            viewModel = rememberAddHeaderViewModel(interfaceId = pageId),
        )
    }

    /** Page editor — bound to the interface id passed in the route extras. */
    val lights: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        val interfaceId = entry.arguments?.getLong("INTERFACE_ID_KEY")!!
        PageEditScreen(
            viewModel = rememberAddPageViewModel(pageId = interfaceId),
        )
    }

    /**
     * Widget customization screen — bound to a specific widget id.
     */
    val widgetScreen: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        val widgetId = entry.arguments?.getLong("WIDGET_ID_KEY")!!
        EditSceneContent(
            viewModel = rememberSceneEditViewModel(sceneId = widgetId),
        )
    }

    /** Widget background picker — bound to a specific widget id. */
    val widgetSettings: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        val widgetId = entry.arguments?.getLong("WIDGET_ID_KEY")!!
        SceneBackgroundPicker(
            viewModel = rememberPickerViewModel(sceneId = widgetId),
        )
    }

    /** Page icon picker — bound to a specific page id. */
    val pageScreen: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        val pageId = entry.arguments?.getLong("PAGE_ID_KEY")!!
        IconPickerScreen(
            viewModel = provideIconPickerViewModel(createdAt = pageId),
        )
    }

    /** Widget component icon picker — bound to a specific component slot. */
    val componentScreen: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        val widgetId = entry.arguments?.getLong("WIDGET_ID_KEY")!!
        val componentIndex = entry.arguments?.getInt("COMPONENT_INDEX_KEY") ?: 0
        IconPickerScreen(
            viewModel = provideWidgetIconPickerViewModel(
                targetWidgetId = widgetId,
                slotIndex = componentIndex,
            ),
        )
    }

    /** Interface icon picker — bound to a specific interface id. */
    val interfaceSettings: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        val interfaceId = entry.arguments?.getLong("INTERFACE_ID_KEY")!!
        IconPickerScreen(
            viewModel = provideInterfaceIconPickerViewModel(
                createdAt = interfaceId,
            ),
        )
    }

    /** Color picker — bound to a specific widget id. */
    val widgetCustomization: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        val widgetId = entry.arguments?.getLong("WIDGET_ID_KEY")!!
        val viewModel = colorPickerViewModel(selectedColorId = widgetId)
        observeLifecycleEvents(viewModel, LocalLifecycleOwner.current.lifecycle)
        app.colorpicker.colorPicker(
            colors = viewModel.state.collectAsState().value.colors,
            onBackClicked = viewModel::goBack,
            onColorClick = viewModel::selectColor,
        )
    }

    /** Widget screen — bound to a specific widget id. */
    val widget: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        val widgetId = entry.arguments?.getLong("WIDGET_ID_KEY")!!
        WidgetScreen(
            viewModel = rememberWidgetViewModel(pageId = widgetId),
        )
    }

    /** Widget picker — bound to a specific interface id. */
    val interfaceRemote: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        val interfaceId = entry.arguments?.getLong("INTERFACE_ID_KEY")!!
        WidgetPickerContent(
            viewModel = rememberWidgetPickerViewModel(widgetId = interfaceId),
        )
    }

    /** Widget picker with the screen ViewModel — bound to a specific interface id. */
    val interfaceControl: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        val interfaceId = entry.arguments?.getLong("INTERFACE_ID_KEY")!!
        WidgetPickerContent(
            viewModel = rememberScreenViewModel(widgetId = interfaceId),
        )
    }
}
