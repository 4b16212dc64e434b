/*
 * Gives typed, non-null access to the feedback screen's views under a LinearLayout root. inflate
 * creates the tree and passes its root to bind, and bind looks up four ids in order and builds the
 * binding only when every one is present.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

/**
 * Binding for R.layout.activity_share_feedback: the feedback field, the submit button, the progress
 * bar and the toolbar.
 */
public final class ActivityShareFeedbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonSubmit;

  @NonNull
  public final EditText edShareFeedback;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind calls this, so all four views have already been found.
   */
  private ActivityShareFeedbackBinding(@NonNull LinearLayout rootView, @NonNull Button buttonSubmit,
      @NonNull EditText edShareFeedback, @NonNull ProgressBar loading, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.buttonSubmit = buttonSubmit;
    this.edShareFeedback = edShareFeedback;
    this.loading = loading;
    this.toolbar = toolbar;
  }

  /**
   * Returns the root as the LinearLayout that bind cast it to.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the root's layout_ attributes are dropped; its size comes from whatever it is
   * added to later.
   */
  @NonNull
  public static ActivityShareFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShareFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind searches the new view; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_share_feedback, parent, false);
    // parent went to inflate above, so the root already has LayoutParams of the parent's kind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShareFeedbackBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id, which the exception names.
    int id;
    missingId: {
      // button_submit is also an id in the beta program layout, as loading and toolbar are in
      // others, and bind accepts any root that holds all four.
      id = R.id.button_submit;
      Button buttonSubmit = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubmit == null) {
        break missingId;
      }

      id = R.id.ed_share_feedback;
      EditText edShareFeedback = ViewBindings.findChildViewById(rootView, id);
      if (edShareFeedback == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, or this cast throws.
      return new ActivityShareFeedbackBinding((LinearLayout) rootView, buttonSubmit,
          edShareFeedback, loading, toolbar);
    }
    // Example: with ed_share_feedback absent, the button check passed, so id is
    // R.id.ed_share_feedback and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
