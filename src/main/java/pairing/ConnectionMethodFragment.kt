/*
 * Offers one button to try a different connection method. The isFromScanner flag comes from the
 * arguments set by newInstance. It chooses whether the button opens the QR scanner or manual
 * entry. Either way, the new activity is started and the current one is finished.
 */
package pairing

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.LoadValidationFailedBinding
import com.velretec.mygrenton.view.entermanually.EnterManuallyActivity
import com.velretec.mygrenton.view.qrscanner.QrScannerActivity

class ConnectionMethodFragment : ConnectionBaseFragment() {
  private var isFromScanner = false
  private lateinit var binding: LoadValidationFailedBinding

  private fun onButtonClicked(view: View) {
    // When the flag is true the button opens the scanner again. Otherwise it opens manual entry.
    if (isFromScanner) {
      startActivityAndFinish(QrScannerActivity::class.java)
    } else {
      startActivityAndFinish(EnterManuallyActivity::class.java)
    }
  }

  private fun startActivityAndFinish(clazz: Class<*>) {
    startActivity(Intent(activity, clazz))
    activity?.finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // With no arguments the flag stays false, so the button opens manual entry.
    arguments?.let {
      isFromScanner = it.getBoolean(IS_FROM_SCANNER)
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    binding = LoadValidationFailedBinding.inflate(layoutInflater, container, false)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding.tryDifferentButton.setOnClickListener(::onButtonClicked)
  }

  companion object {
    private const val IS_FROM_SCANNER = "isFromScanner"
    fun newInstance(isFromScanner: Boolean): ConnectionMethodFragment {
      val fragment = ConnectionMethodFragment()
      val args = Bundle()
      args.putBoolean(IS_FROM_SCANNER, isFromScanner)
      fragment.arguments = args
      return fragment
    }
  }
}
