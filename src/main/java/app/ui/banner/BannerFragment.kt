/*
 * Shows one status image with one text string, taking both resource ids and a title flag from its
 * arguments. newInstance packs them into a Bundle, onCreate reads them back into fields, and
 * onViewCreated applies them to the inflated layout.
 */
package app.ui.banner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.ScanStatusBinding

class BannerFragment : BaseHiltFragment() {
	private var drawableRes: Int? = null
	private var textRes: Int? = null
	private var title: Boolean? = null
	private lateinit var binding: ScanStatusBinding

	companion object {
		fun newInstance(drawableRes: Int, textRes: Int, title: Boolean): BannerFragment {
			val fragment = BannerFragment()
			val bundle = Bundle().apply {
				// These keys must match the ones read in onCreate.
				putInt("drawableResId", drawableRes)
				putInt("textResId", textRes)
				putBoolean("isTitle", title)
			}
			fragment.arguments = bundle
			return fragment
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Without arguments the fields stay null and the !! reads in onViewCreated throw.
		arguments?.let {
			drawableRes = it.getInt("drawableResId")
			textRes = it.getInt("textResId")
			title = it.getBoolean("isTitle")
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// attachToRoot is false because the fragment manager attaches the returned view.
		binding = ScanStatusBinding.inflate(layoutInflater, container, false)
		return binding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		binding.ivStatus.setImageResource(drawableRes!!)
		// A true flag fills and shows tvStatusTitle, otherwise tvStatus; the other text view keeps
		// its layout visibility.
		if (title!!) {
			binding.tvStatusTitle.text = getString(textRes!!)
			binding.tvStatusTitle.visibility = View.VISIBLE
		} else {
			binding.tvStatus.text = getString(textRes!!)
			binding.tvStatus.visibility = View.VISIBLE
		}
	}
}
