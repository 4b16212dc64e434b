/*
 * Binds an OTP dialog layout: a ConstraintLayout root with an EditText and a TextView. inflate
 * builds the tree and passes it to bind. bind finds both children by id, stops at the first one
 * missing, and returns a binding whose fields stay fixed for its lifetime.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

public final class OtpDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etOtpPhoneNo;

  @NonNull
  public final TextView textView;

  private OtpDialogBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etOtpPhoneNo,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.etOtpPhoneNo = etOtpPhoneNo;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OtpDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OtpDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, with the parent used only for layout params. Attaching is
    // done by addView, so attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.otp_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OtpDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    // If et_otpPhoneNo is absent, the check for textView never runs and the message names only
    // et_otpPhoneNo.
    missingId: {
      EditText etOtpPhoneNo = ViewBindings.findChildViewById(rootView, R.id.et_otpPhoneNo);
      if (etOtpPhoneNo == null) {
        id = R.id.et_otpPhoneNo;
        break missingId;
      }
      TextView textView = ViewBindings.findChildViewById(rootView, R.id.textView);
      if (textView == null) {
        id = R.id.textView;
        break missingId;
      }
      return new OtpDialogBinding((ConstraintLayout) rootView, etOtpPhoneNo, textView);
    }
    // getResourceName turns the int id back into its package:type/entry name, so the message shows
    // a readable id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
