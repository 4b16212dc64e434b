/*
 * Binds an OTP screen layout that exposes no child views, only its ConstraintLayout root through
 * getRoot. inflate builds the tree and passes it to bind, which checks only that the root is
 * non-null and has the right type.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixvarex.app.R;

public final class OtpUiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private OtpUiBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OtpUiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OtpUiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.otp_ui, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OtpUiBinding bind(@NonNull View rootView) {
    // With no child lookups, a null root would otherwise pass the cast and come back from getRoot
    // as null. This check fails at once with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here.
    return new OtpUiBinding((ConstraintLayout) rootView);
  }
}
