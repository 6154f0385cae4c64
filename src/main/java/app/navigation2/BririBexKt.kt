/*
 * Renders a tabbed, paged screen in Compose from MainViewModel state and pushes its title, loading
 * flag and bar buttons into the caller's scaffold state through setScaffoldState. Tab taps and
 * pager swipes both end in viewModel.selectPage. The currentPageIndex that comes back on
 * recomposition then selects the tab, tints the icons and moves the pager without animation.
 * populateTabs updates the TabLayout in place so that matching tabs keep their views. A file-level
 * pageChangeListener lets setupPager remove its previous callback before registering a new one.
 * The screen also launches a missed-call dialog activity and asks for notification permission on
 * API 33 and later.
 */
package app.navigation2

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.core.util.TypedValueCompat
import androidx.fragment.app.FragmentActivity
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
import com.google.android.material.tabs.TabLayout
import com.velretec.mygrenton.R
import com.velretec.mygrenton.icons.view.UnicodeIconView
import com.velretec.mygrenton.view.briribex.missedcall.MissedCallDialogActivity
import app.sylero.MainViewModel
import app.pager.ScheduleFragmentAdapter
import app.resources.UnicodeIconManager
import app.theme.ColorSchemes
import app.ui2.collectAsMutableState
import app.ui2.observeLifecycleEvents
import app.databinding.ContentPagerBinding
import app.databinding.ContentTabLayoutBinding
import logging.Logger
import app.customization2.CustomizationViewModel

/**
 * The effect is keyed on the flag, so the activity is launched only when the flag changes to true.
 * Recompositions that keep the same value do not launch it again.
 */
@Composable
private fun showMissedCall(context: Context, missedCallBundle: String?, showMissedCallDialog: Boolean) =
    LaunchedEffect(showMissedCallDialog) {
        if (showMissedCallDialog) context.startActivity(Intent(context, MissedCallDialogActivity::class.java).apply {
            putExtra("MISSED_CALL_BUNDLE_KEY", missedCallBundle)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // The static isVisible flag is set while the intent is being built, before
            // startActivity is called.
            MissedCallDialogActivity.isVisible = true
        })
    }

/**
 * Most of the body runs on every recomposition, so the scaffold update, setPages, the PIN prompt
 * and the callback registration all repeat each time state changes.
 */
@Composable
fun BririBexScreen(
    fontIconUnicodeResolver: UnicodeIconManager,
    missedCallBundle: String?,
    setScaffoldState: ((CustomizationViewModel.UiState) -> CustomizationViewModel.UiState) -> Unit,
    showLockDialog: (suspend () -> Unit) -> Unit,
    viewModel: MainViewModel = hiltViewModel()
) {
    observeLifecycleEvents(viewModel, LocalLifecycleOwner.current.lifecycle)
    val state = viewModel.stateFlow.collectAsMutableState().value
    // The non-null assertion throws when the composable is not hosted in an activity, and the cast
    // below also requires a FragmentActivity.
    val activity = LocalActivity.current!!
    val pagerAdapter = remember { ScheduleFragmentAdapter(activity as FragmentActivity, setScaffoldState) }
    // When this effect leaves the composition, PagerAdapterDisposable clears the adapter's
    // fragments.
    DisposableEffect(pagerAdapter) { PagerAdapterDisposable(pagerAdapter) }

    setScaffoldState { it.copy(title = state.title, isLoading = false, navigationBtn = PagerAction.DRAWER, actionBtn = PagerAction.SETTINGS) }
    pagerAdapter.setPages(state.pages)
    val colorSelected = ColorSchemes.defaultColorScheme.colorScheme.primary.toArgb()
    val colorUnselected = colorResource(R.color.velretecRed_tabNotSelected).toArgb()
    val showMissedCallDialog = viewModel.presentationRequestsState.collectAsMutableState().value
    showMissedCall(activity, missedCallBundle, showMissedCallDialog.showMissedCallDialog)
    LaunchedEffect(showMissedCallDialog.showIndefiniteSnackbar) {
        // A null snackbar text is ignored, so the previous snackbarText stays in the scaffold
        // state.
        if (showMissedCallDialog.showIndefiniteSnackbar != null) setScaffoldState { it.copy(snackbarText = showMissedCallDialog.showIndefiniteSnackbar) }
    }
    LaunchedEffect(showMissedCallDialog.snackbarRequest) { setScaffoldState { it.copy(snackbarRequest = showMissedCallDialog.snackbarRequest) } }
    // This is called again on every recomposition for as long as missedCallBundle is non-null.
    if (missedCallBundle != null) viewModel.showPinPrompt()
    viewModel.setCallbacks(setScaffoldState, showLockDialog)
    LaunchedEffect(Unit) {
        // The request code is 0, and the permission result is not handled in this file.
        if (Build.VERSION.SDK_INT >= 33) activity.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
    }
    Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
        Box {
            // This is a 1dp strip aligned to the bottom of the tab area that draws a grey shadow
            // under the tabs.
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .align(Alignment.BottomCenter)
                .shadow(5.dp, spotColor = Color.Gray))
            // The factory runs only when the view is first inflated, so the selection listener is
            // added once. The update block runs again on each recomposition.
            AndroidViewBinding(
                factory = { inflater: LayoutInflater, container: ViewGroup, attach: Boolean ->
                    val binding = ContentTabLayoutBinding.inflate(inflater, container, attach)
                    binding.ltTabs.addOnTabSelectedListener(TabSelectionListener(viewModel))
                    binding
                }) {
                populateTabs(ltTabs, fontIconUnicodeResolver, state.pages, activity.resources)
                ltTabs.setSelectedTabIndicatorColor(colorSelected)
                // An index of -1 means nothing is selected. The bounds check skips selection when
                // the state points past the tabs that exist. Selecting a tab here calls
                // TabSelectionListener, which passes the same index back to selectPage.
                if (state.currentPageIndex != -1 && state.currentPageIndex < ltTabs.tabCount) ltTabs.getTabAt(state.currentPageIndex)?.select()
                updateTabColors(ltTabs, colorSelected, colorUnselected, state.currentPageIndex)
                pagerAdapter.onPageSelected(state.currentPageIndex)
            }
        }
        AndroidViewBinding(
            factory = { inflater: LayoutInflater, container: ViewGroup, attach: Boolean ->
                val binding = ContentPagerBinding.inflate(inflater, container, attach)
                setupPager(binding.contentBririBex, pagerAdapter) { page -> viewModel.selectPage(page) }
                binding
            }) {
            // Passing false makes the jump instant rather than animated. The inequality check
            // avoids resetting the page when the pager is already there, for example after a swipe
            // that started the update.
            if (state.currentPageIndex != -1 && contentBririBex.currentItem != state.currentPageIndex) contentBririBex.setCurrentItem(state.currentPageIndex, false)
            viewModel.refreshPages()
        }
    }
}

// Callback registered on the most recent pager; it is unregistered before a new one is set up.
private var pageChangeListener: OnPageChangeCallback? = null

/**
 * The adapter must already hold its pages. The onPageChanged callback receives the adapter
 * position of each newly selected page.
 */
private fun setupPager(pager: ViewPager2, adapter: ScheduleFragmentAdapter, onPageChanged: (Int) -> Unit) {
    pager.adapter = adapter
    // With saving disabled, the pager does not restore its own position, so its position comes
    // only from state.currentPageIndex.
    pager.isSaveEnabled = false
    pager.offscreenPageLimit = 3
    // The previous callback is removed only from the pager being set up here.
    pageChangeListener?.let { pager.unregisterOnPageChangeCallback(it) }
    pageChangeListener = object : OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            Logger.debug("onPageSelected position: $position")
            onPageChanged(position)
        }
    }
    pageChangeListener?.let { pager.registerOnPageChangeCallback(it) }
}

// Keeps the tabs that already match at the start and at the end, and replaces only the differing range between them.
private fun populateTabs(layout: TabLayout, unicodeIconManager: UnicodeIconManager, list: List<MainViewModel.PageItem>, resources: Resources) {
    // Example: tabs [A,B,C,D] and list [A,X,D]. The prefix scan stops at B, giving 1, and the
    // suffix scan matches D, giving 1. Tabs 2 down to 1 (C and B) are removed, and X is inserted
    // at index 1, which yields [A,X,D].
    val tabsSize = layout.tabCount
    var mismatchFromStart = 0
    while (mismatchFromStart < tabsSize && mismatchFromStart < list.size) {
        if (!isTabIconMatching(layout.getTabAt(mismatchFromStart), list[mismatchFromStart], unicodeIconManager)) break
        mismatchFromStart++
    }
    // When both lengths equal the matching prefix, every tab already matches and nothing is
    // changed.
    if (mismatchFromStart != tabsSize || mismatchFromStart != list.size) {
        var mismatchFromEnd = 0
        // The suffix scan is limited by the lengths that remain after the prefix, so the two
        // matched ranges never overlap.
        while (mismatchFromEnd < tabsSize - mismatchFromStart && mismatchFromEnd < list.size - mismatchFromStart) {
            if (!isTabIconMatching(layout.getTabAt(tabsSize - 1 - mismatchFromEnd), list[list.size - 1 - mismatchFromEnd], unicodeIconManager)) break
            mismatchFromEnd++
        }
        // Tabs are removed from the highest index down so that earlier indices do not shift during
        // removal.
        for (i in tabsSize - mismatchFromEnd - 1 downTo mismatchFromStart) layout.removeTabAt(i)
        for (i in mismatchFromStart..list.size - mismatchFromEnd - 1) {
            val item = list[i]
            val tab = layout.newTab()
            // isTabIconMatching compares the page id stored in this tag on later updates.
            tab.tag = item.id
            tab.customView = UnicodeIconView(layout.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    TypedValueCompat.dpToPx(24f, resources.displayMetrics).toInt(),
                    TypedValueCompat.dpToPx(24f, resources.displayMetrics).toInt()
                )
                gravity = Gravity.CENTER
                unicodeIconManager.showIcon(this, item.icon)
            }
            // Passing false inserts the tab without selecting it, so selection is still driven
            // only by currentPageIndex.
            layout.addTab(tab, i, false)
        }
    }
}

/**
 * A tab without a custom view is skipped, and its tint is left as it was.
 */
private fun setTabIconTint(tab: TabLayout.Tab, color: Int) {
    (tab.customView as UnicodeIconView?)?.setTint(color)
}

/**
 * A tab counts as matching only when both its page id and its displayed icon equal the resolved
 * icon for the item.
 */
private fun isTabIconMatching(tab: TabLayout.Tab?, item: MainViewModel.PageItem, unicodeIconManager: UnicodeIconManager): Boolean {
    return tab != null && tab.tag == item.id && ((tab.customView as? UnicodeIconView)?.icon == unicodeIconManager.getIcon(item.icon))
}

private fun updateTabColors(layout: TabLayout, colorSelected: Int, colorUnselected: Int, currentPageIndex: Int) {
    // The else belongs to the inner if, so when an index is set, each tab is tinted selected or
    // unselected. At -1, no tint is changed.
    if (currentPageIndex != -1) for (i in 0 until layout.tabCount) if (layout.getTabAt(i)!!.isSelected) setTabIconTint(layout.getTabAt(i)!!, colorSelected)
    else setTabIconTint(layout.getTabAt(i)!!, colorUnselected)
}
