package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binds an already-inflated time picker row; its holder finds the views inside it itself.
 */
public final class TimePickerItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private TimePickerItemBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimePickerItemBinding bind(@NonNull View rootView) {
    return new TimePickerItemBinding((ConstraintLayout) rootView);
  }
}
