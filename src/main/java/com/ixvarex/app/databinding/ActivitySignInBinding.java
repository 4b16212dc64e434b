/*
 * Exposes the sign-in screen's views as final, never-null fields on a LinearLayout root. inflate
 * creates the layout and hands its root to bind, which finds four ids in order and calls the
 * private constructor only after all of them succeed.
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
 * Binding for R.layout.activity_sign_in: the privacy notice, the language and Google sign-in
 * buttons and the progress bar.
 */
public final class ActivitySignInBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnChangeAppLang;

  @NonNull
  public final Button googleSigninButton;

  @NonNull
  public final TextView privacyNotice;

  @NonNull
  public final ProgressBar signInProgressBar;

  /**
   * Private; bind is the only caller and passes views it has already null-checked.
   */
  private ActivitySignInBinding(@NonNull LinearLayout rootView, @NonNull Button btnChangeAppLang,
      @NonNull Button googleSigninButton, @NonNull TextView privacyNotice,
      @NonNull ProgressBar signInProgressBar) {
    this.rootView = rootView;
    this.btnChangeAppLang = btnChangeAppLang;
    this.googleSigninButton = googleSigninButton;
    this.privacyNotice = privacyNotice;
    this.signInProgressBar = signInProgressBar;
  }

  /**
   * Typed LinearLayout to match bind's cast, so callers need no cast of their own.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent: the root's layout_ attributes are dropped and whatever adds it later sets its size.
   */
  @NonNull
  public static ActivitySignInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind searches the new view; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_sign_in, parent, false);
    // The root was inflated against parent, so it already has that parent's kind of LayoutParams
    // when added.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignInBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id, which the exception names.
    int id;
    missingId: {
      // Checked first; if this view is missing, the other three ids are not looked up at all.
      id = R.id.btn_changeAppLang;
      Button btnChangeAppLang = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeAppLang == null) {
        break missingId;
      }

      id = R.id.google_signin_button;
      Button googleSigninButton = ViewBindings.findChildViewById(rootView, id);
      if (googleSigninButton == null) {
        break missingId;
      }

      id = R.id.privacy_notice;
      TextView privacyNotice = ViewBindings.findChildViewById(rootView, id);
      if (privacyNotice == null) {
        break missingId;
      }

      // A view of another class under this id passes the null check but fails the cast at this
      // assignment with ClassCastException.
      id = R.id.sign_in_progress_bar;
      ProgressBar signInProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (signInProgressBar == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, or this cast throws.
      return new ActivitySignInBinding((LinearLayout) rootView, btnChangeAppLang,
          googleSigninButton, privacyNotice, signInProgressBar);
    }
    // Example: with only privacy_notice absent, both buttons were found, so id is
    // R.id.privacy_notice.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
