/*
 * Builds an EditWidgetViewModel for one widget inside Compose, taking the scene component from the
 * host activity's Hilt entry point and handing it with the widget id to the view model's factory.
 */
package app.editwidget

import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velretec.mygrenton.oregano.screen.briribex.BririBexActivity
import dagger.hilt.android.EntryPointAccessors

@Composable
fun obtainEditWidgetViewModel(widgetId: Long): EditWidgetViewModel {
    // Throws when not hosted in an activity exposing BririBexComponents.
    val activity = LocalActivity.current!!
    val sceneComponent = EntryPointAccessors
        .fromActivity(activity, BririBexActivity.BririBexComponents::class.java)
        .sceneComponent
    // Without a key, viewModel() returns an existing instance from the current store, so a later
    // widgetId reaches the factory only if none exists yet.
    return viewModel<EditWidgetViewModel>(
        factory = EditWidgetViewModel.provideFactory(sceneComponent, widgetId = widgetId),
    )
}
