package manualentry

import com.velretec.mygrenton.view.entermanually.EnterManuallyActivity

/** What the application component does for EnterManuallyActivity (see EnterManuallyBaseActivity). */
interface EnterManuallyComponent {
    fun inject(activity: EnterManuallyActivity)
}
