/*
 * Forwards each tab tap to viewModel.selectPage using the tab's position. Unselect and reselect
 * events are ignored.
 */
package app.navigation2

import com.google.android.material.tabs.TabLayout

import app.sylero.MainViewModel

class TabSelectionListener(private val viewModel: MainViewModel) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        viewModel.selectPage(tab.position)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) { }

    override fun onTabReselected(tab: TabLayout.Tab) { }
}
