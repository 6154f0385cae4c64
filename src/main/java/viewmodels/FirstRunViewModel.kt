package viewmodels

import androidx.lifecycle.ViewModel
import ui2.ObjectRepository

/**
 * The first-run screen's state: whether the demo plays, read when the screen starts, since a real
 * installation cannot be added by hand while it does.
 */
class FirstRunViewModel(private val objectRepository: ObjectRepository) : ViewModel() {
    private var demoPlaying = false

    fun initialize() {
        demoPlaying = objectRepository.isDemoMode()
    }

    fun canEnterManually(): Boolean = !demoPlaying
}
