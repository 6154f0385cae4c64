/*
 * Wraps the views of the activity_enter_manually layout so callers reach each widget through a
 * typed final field instead of repeated lookups. Instances come only from inflate, which builds
 * the tree from that layout and hands its root to bind, or from calling bind directly on a tree
 * that is already inflated. bind looks up eleven child views by resource ID in a fixed order,
 * casts the root to ScrollView and passes everything to the private constructor. If any required
 * ID is absent, no instance is created and a NullPointerException names the first missing ID.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.velretec.mygrenton.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EnterManuallyBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as the public scrollView field because bind fills
   * both from one cast of the root.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnLoadInterface;

  @NonNull
  public final TextInputEditText etIpAddress;

  @NonNull
  public final TextInputEditText etPort;

  @NonNull
  public final TextInputEditText etToken;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextInputLayout tilIpAddress;

  @NonNull
  public final TextInputLayout tilPort;

  @NonNull
  public final TextInputLayout tilToken;

  @NonNull
  public final TextView tvEnterManuallyDescription;

  @NonNull
  public final TextView tvEnterManuallyTitle;

  @NonNull
  public final TextView tvIpAddressExample;

  /**
   * Private, so instances come only from bind, which has already checked that each child exists;
   * every field is final and set once here.
   */
  private EnterManuallyBinding(@NonNull ScrollView rootView, @NonNull Button btnLoadInterface,
      @NonNull TextInputEditText etIpAddress, @NonNull TextInputEditText etPort,
      @NonNull TextInputEditText etToken, @NonNull ImageButton ibClose,
      @NonNull ScrollView scrollView, @NonNull TextInputLayout tilIpAddress,
      @NonNull TextInputLayout tilPort, @NonNull TextInputLayout tilToken,
      @NonNull TextView tvEnterManuallyDescription, @NonNull TextView tvEnterManuallyTitle,
      @NonNull TextView tvIpAddressExample) {
    this.rootView = rootView;
    this.btnLoadInterface = btnLoadInterface;
    this.etIpAddress = etIpAddress;
    this.etPort = etPort;
    this.etToken = etToken;
    this.ibClose = ibClose;
    this.scrollView = scrollView;
    this.tilIpAddress = tilIpAddress;
    this.tilPort = tilPort;
    this.tilToken = tilToken;
    this.tvEnterManuallyDescription = tvEnterManuallyDescription;
    this.tvEnterManuallyTitle = tvEnterManuallyTitle;
    this.tvIpAddressExample = tvIpAddressExample;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root's layout attributes from XML are not
   * turned into LayoutParams; the caller places the returned root itself.
   */
  @NonNull
  public static EnterManuallyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnterManuallyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given: the parent still supplies LayoutParams,
    // and the inflater returns the layout root rather than the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.activity_enter_manually, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EnterManuallyBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this labeled block and skips the return, so control falls to the
    // throw below with id still holding the ID that failed.
    missingId: {
      id = R.id.btn_load_interface;
      Button btnLoadInterface = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnLoadInterface == null) {
        break missingId;
      }

      id = R.id.et_ip_address;
      TextInputEditText etIpAddress = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (etIpAddress == null) {
        break missingId;
      }

      id = R.id.et_port;
      TextInputEditText etPort = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (etPort == null) {
        break missingId;
      }

      id = R.id.et_token;
      TextInputEditText etToken = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (etToken == null) {
        break missingId;
      }

      id = R.id.ib_close;
      ImageButton ibClose = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (ibClose == null) {
        break missingId;
      }

      // The root itself, not a child found by ID, so no null check applies; a root that is not a
      // ScrollView throws ClassCastException instead of the missing-view message.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.til_ip_address;
      TextInputLayout tilIpAddress = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (tilIpAddress == null) {
        break missingId;
      }

      id = R.id.til_port;
      TextInputLayout tilPort = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (tilPort == null) {
        break missingId;
      }

      id = R.id.til_token;
      TextInputLayout tilToken = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (tilToken == null) {
        break missingId;
      }

      id = R.id.tv_enter_manually_description;
      TextView tvEnterManuallyDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnterManuallyDescription == null) {
        break missingId;
      }

      id = R.id.tv_enter_manually_title;
      TextView tvEnterManuallyTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnterManuallyTitle == null) {
        break missingId;
      }

      id = R.id.tv_ip_address_example;
      TextView tvIpAddressExample = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvIpAddressExample == null) {
        break missingId;
      }

      return new EnterManuallyBinding((ScrollView) rootView, btnLoadInterface, etIpAddress, etPort,
          etToken, ibClose, scrollView, tilIpAddress, tilPort, tilToken,
          tvEnterManuallyDescription, tvEnterManuallyTitle, tvIpAddressExample);
    }
    // If the tree lacks et_port, the first three lookups succeed, id is left as R.id.et_port and
    // the message ends in id/et_port; only the first missing ID is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
