/*
 * Feeds a ViewPager2 from a page list and remembers every WidgetFragment it creates under the
 * page's item id. createFragment stores the new fragment and selects it if its position is the
 * last one reported to onPageSelected, while onPageSelected selects the matching stored fragment
 * and unselects the rest. setPages swaps the list only when the id and theme pairs change, drops
 * map entries for pages that are gone and then notifies the pager. removeAllFragments removes
 * every tracked fragment in one transaction.
 */
package app.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.customization2.CustomizationViewModel
import app.sylero.MainViewModel
import app.widgetpage.WidgetFragment

/**
 * FragmentStateAdapter that shows a list of pages and keeps track of the fragments it created.
 */
class ScheduleFragmentAdapter(
    private val fragmentActivity: FragmentActivity,
    private val setScaffoldState: ((CustomizationViewModel.UiState) -> CustomizationViewModel.UiState) -> Unit,
) : FragmentStateAdapter(fragmentActivity) {
    private val pages: MutableList<MainViewModel.PageItem> = mutableListOf()
    private val fragments: MutableMap<Long, WidgetFragment> = mutableMapOf()
    // The pager builds a page's fragment after the page is selected (as on the return to this screen): it starts selected.
    private var selectedPosition = -1

    // Combines the optional theme resource (upper 32 bits) with the page id (lower 32 bits).
    private fun MainViewModel.PageItem.toItemId(): Long =
        themeResId?.let {
            (it.toLong() shl 32) or (id and 0xFFFFFFFFL)
        } ?: id

    /**
     * Must use the same id as getItemId so the pager keeps the fragments of pages that survive a
     * setPages call.
     */
    override fun containsItem(itemId: Long): Boolean = pages.any { it.toItemId() == itemId }

    override fun createFragment(position: Int): Fragment {
        val f =
            pages[position].fragmentProvider() as WidgetFragment
        fragments[pages[position].toItemId()] = f
        if (position == selectedPosition) f.select()
        return f
    }

    fun removeAllFragments() {
        val ft = fragmentActivity.supportFragmentManager.beginTransaction()
        fragments.values.forEach { ft.remove(it) }
        // Allowing state loss lets the removal be committed even after the activity has saved its
        // state.
        ft.commitAllowingStateLoss()
        fragments.clear()
    }

    override fun getItemCount(): Int = pages.size

    fun onPageSelected(position: Int) {
        selectedPosition = position
        // A position of -1 or one past the list is still stored but touches no fragment.
        if (position in pages.indices) {
            val selected = getItemId(position)
            fragments.forEach { (id, fragment) ->
                if (id == selected) {
                    fragment.select()
                } else {
                    fragment.unselect()
                }
            }
        }
    }

    override fun getItemId(position: Int): Long = pages[position].toItemId()

    fun setPages(newPages: List<MainViewModel.PageItem>) {
        val oldIds = pages.map { it.id to it.themeResId }
        val newIds = newPages.map { it.id to it.themeResId }
        // The lists are compared in order, so a reorder of the same pages counts as a change,
        // while an identical list returns without notifying.
        if (oldIds == newIds) return
        val newKeys = newPages.map { it.toItemId() }.toSet()
        // Only the map entries are dropped; removing the fragments themselves is left to the
        // pager.
        fragments.keys.removeAll { !newKeys.contains(it) }
        pages.clear()
        pages.addAll(newPages)
        notifyDataSetChanged()
    }
}
