/*
 * Builds its content in code: one button per setup option, stacked vertically in the order the
 * enum declares them. A click closes the dialog, then pushes the option to a subject that
 * optionClicks exposes, so a subscriber hears of the choice after dismiss has been called.
 */
package adddevice

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDialog
import com.velretec.mygrenton.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Asks how an installation is added: by QR code, by hand or by a cloud link. The chosen option
 * reaches optionClicks' subscribers, and the dialog closes.
 */
class AddDeviceDialog(context: Context) : AppCompatDialog(context) {

    enum class SetupOption(val labelResId: Int) {
        SCAN_QR(R.string.my_velretec_interface_btn_scan_qr),
        ENTER_MANUALLY(R.string.my_velretec_interface_btn_enter_manually),
        CLOUD_URL(R.string.my_velretec_interface_btn_cloud_url),
    }

    /**
     * A PublishSubject replays nothing, so a subscriber added after a click misses that choice.
     */
    private val clicks = PublishSubject.create<SetupOption>()

    fun optionClicks(): Observable<SetupOption> = clicks

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.settings_main_label_add_interface)
        val options = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // A new enum constant gets its own button here.
        SetupOption.values().forEach { option ->
            options.addView(Button(context).apply {
                setText(option.labelResId)
                setOnClickListener {
                    dismiss()
                    clicks.onNext(option)
                }
            })
        }
        setContentView(options)
    }
}
