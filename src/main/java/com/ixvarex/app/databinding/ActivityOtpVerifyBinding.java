/*
 * Wraps the view tree of the activity_otp_verify layout so callers reach its ten child views
 * through typed final fields instead of repeated lookups. Both inflate overloads create the tree
 * and hand it to bind. bind looks up each child by id in a fixed order and calls the private
 * constructor only when all ten are found. The root itself must be a RelativeLayout, and the
 * object keeps nothing beyond these references.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;

public final class ActivityOtpVerifyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnSentOtp;

  @NonNull
  public final CountryCodePicker countryCode;

  @NonNull
  public final TextInputEditText etOtpPhoneNo;

  @NonNull
  public final TextInputLayout filledTextField;

  @NonNull
  public final ImageView otpImage;

  @NonNull
  public final TextView otpTitle;

  @NonNull
  public final LinearLayout phoneNumberFiled;

  @NonNull
  public final ProgressBar progressBarSendOtp;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView tvOtpDesc;

  /**
   * Private, so every instance comes from bind, which has already null-checked each view passed
   * here.
   */
  private ActivityOtpVerifyBinding(@NonNull RelativeLayout rootView, @NonNull Button btnSentOtp,
      @NonNull CountryCodePicker countryCode, @NonNull TextInputEditText etOtpPhoneNo,
      @NonNull TextInputLayout filledTextField, @NonNull ImageView otpImage,
      @NonNull TextView otpTitle, @NonNull LinearLayout phoneNumberFiled,
      @NonNull ProgressBar progressBarSendOtp, @NonNull TextView textView11,
      @NonNull TextView tvOtpDesc) {
    this.rootView = rootView;
    this.btnSentOtp = btnSentOtp;
    this.countryCode = countryCode;
    this.etOtpPhoneNo = etOtpPhoneNo;
    this.filledTextField = filledTextField;
    this.otpImage = otpImage;
    this.otpTitle = otpTitle;
    this.phoneNumberFiled = phoneNumberFiled;
    this.progressBarSendOtp = progressBarSendOtp;
    this.textView11 = textView11;
    this.tvOtpDesc = tvOtpDesc;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOtpVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root comes back unattached and without parent-based layout
    // params; the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOtpVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns this layout's own root rather than
    // parent; a non-null parent still supplies layout params for it.
    View root = inflater.inflate(R.layout.activity_otp_verify, parent, false);
    // Attaching happens by hand after inflating; a true flag with a null parent throws
    // NullPointerException here before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOtpVerifyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, which is then reported.
    int id;
    missingId: {
      // Example: if btn_sentOtp is found but country_code is not, id still holds R.id.country_code
      // at the break, so the message names that view and the eight later lookups are skipped.
      id = R.id.btn_sentOtp;
      Button btnSentOtp = ViewBindings.findChildViewById(rootView, id);
      if (btnSentOtp == null) {
        break missingId;
      }

      id = R.id.country_code;
      CountryCodePicker countryCode = ViewBindings.findChildViewById(rootView, id);
      if (countryCode == null) {
        break missingId;
      }

      id = R.id.et_otpPhoneNo;
      TextInputEditText etOtpPhoneNo = ViewBindings.findChildViewById(rootView, id);
      if (etOtpPhoneNo == null) {
        break missingId;
      }

      id = R.id.filledTextField;
      TextInputLayout filledTextField = ViewBindings.findChildViewById(rootView, id);
      if (filledTextField == null) {
        break missingId;
      }

      id = R.id.otp_image;
      ImageView otpImage = ViewBindings.findChildViewById(rootView, id);
      if (otpImage == null) {
        break missingId;
      }

      id = R.id.otp_title;
      TextView otpTitle = ViewBindings.findChildViewById(rootView, id);
      if (otpTitle == null) {
        break missingId;
      }

      id = R.id.phone_number_filed;
      LinearLayout phoneNumberFiled = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberFiled == null) {
        break missingId;
      }

      id = R.id.progressBar_sendOtp;
      ProgressBar progressBarSendOtp = ViewBindings.findChildViewById(rootView, id);
      if (progressBarSendOtp == null) {
        break missingId;
      }

      id = R.id.textView11;
      TextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.tv_otpDesc;
      TextView tvOtpDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvOtpDesc == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout, so bind must be
      // given the root of activity_otp_verify.
      return new ActivityOtpVerifyBinding((RelativeLayout) rootView, btnSentOtp, countryCode,
          etOtpPhoneNo, filledTextField, otpImage, otpTitle, phoneNumberFiled, progressBarSendOtp,
          textView11, tvOtpDesc);
    }
    // Turns the numeric id back into its resource name so the message says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
