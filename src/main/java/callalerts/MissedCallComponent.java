package callalerts;

import com.velretec.mygrenton.view.briribex.missedcall.MissedCallDialogActivity;

/**
 * What the application component does for MissedCallDialogActivity (see MissedCallBaseActivity).
 */
public interface MissedCallComponent {
  void inject(MissedCallDialogActivity activity);
}
