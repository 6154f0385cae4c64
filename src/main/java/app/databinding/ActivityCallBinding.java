/*
 * Holds typed references to the views of the activity_call layout, so callers reach them through
 * fields instead of repeated id lookups. The static inflate overloads create the layout and pass
 * its root to bind, which looks up each id beneath the root and builds the holder. Every required
 * view must be found or bind throws, naming the first missing id. The three nullable fields may be
 * absent and then stay null. getRoot returns the ConstraintLayout that bind was given.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velretec.mygrenton.R;

/**
 * Every field is final and set once in the private constructor, so a binding always reflects the
 * view tree it was bound to; binding another tree needs a new instance.
 */
public final class ActivityCallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nullable because bind does not require this view: it is null when the inflated tree has no
   * buttonsContainer, so check before use.
   */
  @Nullable
  public final LinearLayout buttonsContainer;

  @NonNull
  public final CardView cameraFeedContainer;

  @NonNull
  public final TextView hangUp;

  @NonNull
  public final TextView headerSubtitle;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final LinearLayout lockContainer;

  /**
   * Also optional; null when lock_separator is not in the tree.
   */
  @Nullable
  public final Space lockSeparator;

  @NonNull
  public final TextView muteMic;

  @NonNull
  public final FrameLayout openMainLock;

  @NonNull
  public final TextView openMainLockText;

  @NonNull
  public final FrameLayout openSecondaryLock;

  @NonNull
  public final TextView openSecondaryLockText;

  @NonNull
  public final TextureView remoteVideoSurface;

  @NonNull
  public final TextView takePhoto;

  @NonNull
  public final TextView toggleSpeaker;

  /**
   * Optional like the two above; null when vertical_guide_line is absent.
   */
  @Nullable
  public final Guideline verticalGuideLine;

  /**
   * Private, so instances come only from bind, which has already checked every non-null argument.
   */
  private ActivityCallBinding(@NonNull ConstraintLayout rootView,
      @Nullable LinearLayout buttonsContainer, @NonNull CardView cameraFeedContainer,
      @NonNull TextView hangUp, @NonNull TextView headerSubtitle, @NonNull TextView headerTitle,
      @NonNull LinearLayout lockContainer, @Nullable Space lockSeparator,
      @NonNull TextView muteMic, @NonNull FrameLayout openMainLock,
      @NonNull TextView openMainLockText, @NonNull FrameLayout openSecondaryLock,
      @NonNull TextView openSecondaryLockText, @NonNull TextureView remoteVideoSurface,
      @NonNull TextView takePhoto, @NonNull TextView toggleSpeaker,
      @Nullable Guideline verticalGuideLine) {
    this.rootView = rootView;
    this.buttonsContainer = buttonsContainer;
    this.cameraFeedContainer = cameraFeedContainer;
    this.hangUp = hangUp;
    this.headerSubtitle = headerSubtitle;
    this.headerTitle = headerTitle;
    this.lockContainer = lockContainer;
    this.lockSeparator = lockSeparator;
    this.muteMic = muteMic;
    this.openMainLock = openMainLock;
    this.openMainLockText = openMainLockText;
    this.openSecondaryLock = openSecondaryLock;
    this.openSecondaryLockText = openSecondaryLockText;
    this.remoteVideoSurface = remoteVideoSurface;
    this.takePhoto = takePhoto;
    this.toggleSpeaker = toggleSpeaker;
    this.verticalGuideLine = verticalGuideLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and is not attached
   * anywhere.
   */
  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // without attaching it. With true, inflate would return parent instead of the new root, and
    // bind would search the wrong view.
    View root = inflater.inflate(R.layout.activity_call, parent, false);
    // parent is dereferenced here, so it must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws if the layout lacks a required view; by then root may already have been added to
    // parent.
    return bind(root);
  }

  /**
   * Finds each child view by id and returns a binding, or throws NullPointerException naming the
   * first required id that is missing.
   */
  @NonNull
  public static ActivityCallBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    // Each required lookup first stores its id, so after a break id names the view that failed.
    // Lookups run in field order, so with both hang_up and mute_mic absent the message names
    // hang_up.
    missingId: {
      // Optional view, may be null.
      LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView,
          R.id.buttonsContainer);

      // The optional lookup above leaves id untouched; id is only read after a required lookup
      // fails, and that lookup has overwritten it first.
      id = R.id.camera_feed_container;
      // findChildViewById searches beneath rootView and is generic, so a view found under this id
      // but of another class fails the assignment with ClassCastException rather than giving null.
      CardView cameraFeedContainer = ViewBindings.findChildViewById(rootView, id);
      if (cameraFeedContainer == null) {
        break missingId;
      }

      id = R.id.hang_up;
      TextView hangUp = ViewBindings.findChildViewById(rootView, id);
      if (hangUp == null) {
        break missingId;
      }

      id = R.id.header_subtitle;
      TextView headerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (headerSubtitle == null) {
        break missingId;
      }

      id = R.id.header_title;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.lock_container;
      LinearLayout lockContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockContainer == null) {
        break missingId;
      }

      // Optional view, may be null.
      Space lockSeparator = ViewBindings.findChildViewById(rootView, R.id.lock_separator);

      id = R.id.mute_mic;
      TextView muteMic = ViewBindings.findChildViewById(rootView, id);
      if (muteMic == null) {
        break missingId;
      }

      id = R.id.openMainLock;
      FrameLayout openMainLock = ViewBindings.findChildViewById(rootView, id);
      if (openMainLock == null) {
        break missingId;
      }

      id = R.id.openMainLockText;
      TextView openMainLockText = ViewBindings.findChildViewById(rootView, id);
      if (openMainLockText == null) {
        break missingId;
      }

      id = R.id.openSecondaryLock;
      FrameLayout openSecondaryLock = ViewBindings.findChildViewById(rootView, id);
      if (openSecondaryLock == null) {
        break missingId;
      }

      id = R.id.openSecondaryLockText;
      TextView openSecondaryLockText = ViewBindings.findChildViewById(rootView, id);
      if (openSecondaryLockText == null) {
        break missingId;
      }

      id = R.id.remote_video_surface;
      TextureView remoteVideoSurface = ViewBindings.findChildViewById(rootView, id);
      if (remoteVideoSurface == null) {
        break missingId;
      }

      id = R.id.takePhoto;
      TextView takePhoto = ViewBindings.findChildViewById(rootView, id);
      if (takePhoto == null) {
        break missingId;
      }

      id = R.id.toggle_speaker;
      TextView toggleSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (toggleSpeaker == null) {
        break missingId;
      }

      // Optional view, may be null.
      Guideline verticalGuideLine = ViewBindings.findChildViewById(rootView,
          R.id.vertical_guide_line);

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, after all lookups have succeeded.
      return new ActivityCallBinding((ConstraintLayout) rootView, buttonsContainer,
          cameraFeedContainer, hangUp, headerSubtitle, headerTitle, lockContainer, lockSeparator,
          muteMic, openMainLock, openMainLockText, openSecondaryLock, openSecondaryLockText,
          remoteVideoSurface, takePhoto, toggleSpeaker, verticalGuideLine);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get a NullPointerException, never a null required field, whenever a required view is
    // absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
