package components;

import androidx.lifecycle.viewmodel.CreationExtras;

/**
 * Keeps the view-model creation extras of one activity while it lives; cleared when it is
 * destroyed.
 */
public final class ComponentHandle {
  private CreationExtras extras;

  public boolean isInvalid() {
    return extras == null;
  }

  public void setExtras(CreationExtras extras) {
    this.extras = extras;
  }

  public CreationExtras getExtras() {
    return extras;
  }

  public void clear() {
    extras = null;
  }
}
