/*
 * Wraps a fixed fragment as a lambda that returns that same instance on every call.
 */
package app.chart

import androidx.fragment.app.Fragment

/**
 * FragmentProvider - provides fragment
 */
class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
