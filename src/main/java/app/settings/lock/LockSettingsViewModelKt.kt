/*
 * Builds a LockSettingsViewModel inside a composable, taking its factory from the current
 * activity's Hilt entry point.
 */
package app.settings.lock

import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velretec.mygrenton.oregano.screen.setup.SetupActivity
import dagger.hilt.android.EntryPointAccessors

@Composable
fun provideLockSettingsViewModel(cluId: Long): LockSettingsViewModel {
  val lockSettingsFactory =
    EntryPointAccessors.fromActivity(
        LocalActivity.current!!,
        SetupActivity.SetupComponents::class.java,
      )
      .widgetComponent
  val factory = LockSettingsViewModel.provideFactory(lockSettingsFactory, cluId)
  // Without a key, viewModel returns the owner's cached instance, so a later call with another
  // cluId keeps the first model.
  return viewModel<LockSettingsViewModel>(factory = factory)
}
