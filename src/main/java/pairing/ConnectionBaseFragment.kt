package pairing

import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable

/** Base of the interface-loading screen's fragments: their subscriptions end with their view. */
abstract class ConnectionBaseFragment : Fragment() {

  protected val disposables = CompositeDisposable()

  override fun onDestroyView() {
    disposables.clear()
    super.onDestroyView()
  }
}
