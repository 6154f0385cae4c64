/*
 * Base fragment that gives subclasses one private boolean flag through protected accessors.
 */
package app.interval2

import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    private var flag = false
    protected fun getFlag() = flag
    protected fun setFlag(value: Boolean) { flag = value }
}
