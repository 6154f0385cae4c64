/*
 * Base fragment for the AC controller that stores itself in its parent manager's saved state,
 * keyed by its toString().
 */
package com.velretec.mygrenton.view.briribex.page.ac_controller

import android.os.Bundle
import androidx.fragment.app.Fragment

abstract class ACControllerBaseFragment : Fragment() {

    override fun onSaveInstanceState(outState: Bundle) {
        parentFragmentManager.putFragment(outState, this.toString(), this)
        super.onSaveInstanceState(outState)
    }
}
