/*
 * Shows a connection error message with buttons to connect again, scan a QR code or enter details
 * manually. newInstance stores the message and whether the user came from the scanner in the
 * arguments. onCreate reads them, and onViewCreated applies them to the views. Connecting again
 * resets the shared ConnectionViewModel. The other two buttons start the matching activity and
 * finish this one. Click subscriptions go into disposables from ConnectionBaseFragment.
 */
package pairing

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.core.hasCamera
import app.databinding.FragmentLoadConnectionErrorBinding
import app.viewmodel.ConnectionViewModel
import com.velretec.mygrenton.R
import com.velretec.mygrenton.view.entermanually.EnterManuallyActivity
import com.velretec.mygrenton.view.qrscanner.QrScannerActivity
import com.jakewharton.rxbinding2.view.RxView

class ConnectionErrorFragment : ConnectionBaseFragment() {

  private lateinit var binding: FragmentLoadConnectionErrorBinding
  private val viewModel: ConnectionViewModel by activityViewModels()
  private var isFromScanner = false
  private var message: String = ""

  private fun onContinueClicked(o: Any) {
    viewModel.resetState()
  }

  private fun onScanQrClicked(o: Any) {
    startActivityAndFinish(QrScannerActivity::class.java)
  }

  private fun onEnterManuallyClicked(o: Any) {
    startActivityAndFinish(EnterManuallyActivity::class.java)
  }

  private fun startActivityAndFinish(clazz: Class<*>) {
    startActivity(Intent(activity, clazz))
    // Finishing after the start removes the current activity, so back does not return to this
    // error.
    activity?.finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Both values are forced non-null, so creating the fragment without newInstance's arguments
    // throws here.
    isFromScanner = arguments?.getBoolean(IS_FROM_SCANNER)!!
    message = arguments?.getString(MESSAGE)!!
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    binding = FragmentLoadConnectionErrorBinding.inflate(layoutInflater, container, false)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding.tvMessage.text = message

    // Only the button for the method the user came from gets the "again" label.
    if (isFromScanner) {
      binding.btnScanQr.text = getString(R.string.btn_scan_qr_again)
    } else {
      binding.btnEnterManually.text = getString(R.string.btn_enter_manually_again)
    }

    disposables.add(RxView.clicks(binding.btnConnectAgain).subscribe { o: Any ->
      onContinueClicked(o)
    })

    val context = requireContext()
    // Without a camera the scan button is hidden and gets no click subscription.
    if (context.hasCamera) {
      binding.btnScanQr.visibility = View.VISIBLE
      disposables.add(RxView.clicks(binding.btnScanQr).subscribe { o: Any ->
        onScanQrClicked(o)
      })
    } else {
      binding.btnScanQr.visibility = View.GONE
    }

    disposables.add(RxView.clicks(binding.btnEnterManually).subscribe { o: Any ->
      onEnterManuallyClicked(o)
    })
  }

  companion object {
    private const val IS_FROM_SCANNER = "isFromScanner"
    private const val MESSAGE = "message"
    fun newInstance(isFromScanner: Boolean, message: String): ConnectionErrorFragment {
      val fragment = ConnectionErrorFragment()
      val args = Bundle()
      args.putBoolean(IS_FROM_SCANNER, isFromScanner)
      args.putString(MESSAGE, message)
      fragment.arguments = args
      return fragment
    }
  }
}
