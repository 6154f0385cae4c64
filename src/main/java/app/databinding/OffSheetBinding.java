package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for a sheet used only through bind; ThermostatSheetBinding binds it on its included
 * container view. It binds no child views.
 */
@SuppressWarnings("all")
public final class OffSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private OffSheetBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OffSheetBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new OffSheetBinding((ConstraintLayout) rootView);
  }
}
