package app.editor.nav

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import customize.PageLabelText
import com.velretec.mygrenton.R

/**
 * Bottom sheet content composables.
 *
 * Provides list items and full sheet content compositions for the interface pager bottom sheet.
 */
internal object SheetContents {
  // --- Sheet content ---
  private val sheetNoDivider: @Composable () -> Unit = {
    BottomSheetContent(
      state = PagesViewModel.State(
        interfaceData = defaultInterface,
        pages = defaultPages
      )
    )
  }

  /**
   * Differs from sheetNoDivider only in isEditMode = true. Both read defaultInterface and
   * defaultPages inside the lambda, so they are read on each composition, not once at object
   * initialisation.
   */
  private val sheetWithDivider: @Composable () -> Unit = {
    BottomSheetContent(
      state = PagesViewModel.State(
        interfaceData = defaultInterface,
        pages = defaultPages,
        isEditMode = true
      )
    )
  }

  /**
   * Passes no values, so every field takes the State constructor defaults instead of the
   * default values used above.
   */
  private val sheetDefault: @Composable () -> Unit = {
    BottomSheetContent(
      state = PagesViewModel.State()
    )
  }

  /**
   * Returns sheet content without a divider.
   */
  fun getSheetNoDivider(): @Composable () -> Unit = sheetNoDivider

  /**
   * Returns sheet content with a divider.
   */
  fun getSheetWithDivider(): @Composable () -> Unit = sheetWithDivider

  /**
   * Returns sheet content with the default screen state.
   */
  fun getSheetDefault(): @Composable () -> Unit = sheetDefault

  // --- List items ---
  private val itemLabelInterface: @Composable LazyItemScope.() -> Unit = {
    PageLabelText(text = stringResource(R.string.interface_pager_bottom_sheet_label_interface))
  }
  /**
   * Kept in vals so each getter returns the same lambda instance on every call, instead of a new
   * one per call.
   */
  private val itemSpacer12: @Composable LazyItemScope.() -> Unit = {
    Spacer(
      modifier = Modifier.height(12.dp)
    )
  }
  /**
   * stringResource resolves during composition, so the label follows the current locale.
   */
  private val itemLabelPages: @Composable LazyItemScope.() -> Unit = {
    PageLabelText(text = stringResource(R.string.interface_pager_bottom_sheet_label_pages))
  }
  private val itemSpacer16: @Composable LazyItemScope.() -> Unit = {
    Spacer(
      modifier = Modifier.height(16.dp)
    )
  }

  /**
   * Returns label interface item for use in bottom sheet item lists.
   */
  fun getItemLabelInterface(): @Composable LazyItemScope.() -> Unit = itemLabelInterface

  /**
   * Returns spacer 12 item for use in bottom sheet item lists.
   */
  fun getItemSpacer12(): @Composable LazyItemScope.() -> Unit = itemSpacer12

  /**
   * Returns label pages item for use in bottom sheet item lists.
   */
  fun getItemLabelPages(): @Composable LazyItemScope.() -> Unit = itemLabelPages

  /**
   * Returns spacer 16 item for use in bottom sheet item lists.
   */
  fun getItemSpacer16(): @Composable LazyItemScope.() -> Unit = itemSpacer16
}
