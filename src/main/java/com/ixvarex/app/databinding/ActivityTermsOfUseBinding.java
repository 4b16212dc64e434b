/*
 * Wraps the terms-of-use screen's views in final fields under a LinearLayout root. inflate builds
 * the layout and calls bind, which finds three ids in order and constructs the binding only when
 * all of them are present.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

/**
 * Binding for R.layout.activity_terms_of_use: the terms text, the login button and the progress
 * bar.
 */
public final class ActivityTermsOfUseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar firebaseLoginProgressIndicator;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final TextView termsOfUseText;

  /**
   * Private, so only bind creates instances, after all three lookups succeed.
   */
  private ActivityTermsOfUseBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar firebaseLoginProgressIndicator, @NonNull Button loginButton,
      @NonNull TextView termsOfUseText) {
    this.rootView = rootView;
    this.firebaseLoginProgressIndicator = firebaseLoginProgressIndicator;
    this.loginButton = loginButton;
    this.termsOfUseText = termsOfUseText;
  }

  /**
   * LinearLayout rather than View, matching the cast in bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent: the root's layout_ attributes are dropped and whatever later adds the root decides
   * its size.
   */
  @NonNull
  public static ActivityTermsOfUseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTermsOfUseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind searches the new view; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_terms_of_use, parent, false);
    // Inflated against parent above, the root already has that parent's kind of LayoutParams here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTermsOfUseBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id, which the exception names.
    int id;
    missingId: {
      // Checked first, so if this view and the login button are both absent, the login button is
      // never looked up.
      id = R.id.firebase_login_progress_indicator;
      ProgressBar firebaseLoginProgressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (firebaseLoginProgressIndicator == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.terms_of_use_text;
      TextView termsOfUseText = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUseText == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, or this cast throws.
      return new ActivityTermsOfUseBinding((LinearLayout) rootView, firebaseLoginProgressIndicator,
          loginButton, termsOfUseText);
    }
    // Example: the indicator and the button are found but terms_of_use_text is absent, so id is
    // R.id.terms_of_use_text and its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, which is unchecked, so neither bind nor inflate declares it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
