/*
 * Binds the OTP entry fragment layout, a RelativeLayout with eleven child views: an ImageButton, a
 * Button, a LinearLayout, an ImageView, a PinView, four TextViews and two ProgressBars. inflate
 * loads the layout and hands the root to bind. bind looks up the children in the order the fields
 * are declared and builds the binding only when all eleven resolve. The first id that fails stops
 * the search and is reported by name in a NullPointerException, so children after it are never
 * checked.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chaos.view.PinView;
import com.ixvarex.app.R;

public final class FragmentEnterOtpBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnCancel1;

  @NonNull
  public final Button btnVerifyOtp;

  @NonNull
  public final LinearLayout linearResendOtp;

  @NonNull
  public final ImageView otpImage;

  @NonNull
  public final PinView otpPinView;

  @NonNull
  public final TextView otpTitle;

  @NonNull
  public final ProgressBar progressBarEnterOtp;

  @NonNull
  public final ProgressBar progressBarResendOtp;

  @NonNull
  public final TextView tvDidntRecevied;

  @NonNull
  public final TextView tvOtpDesc;

  @NonNull
  public final TextView tvOtpResend;

  /**
   * Takes all eleven views by position; several share a type (four TextViews, two ProgressBars),
   * so parameter order alone keeps each view in its matching field.
   */
  private FragmentEnterOtpBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnCancel1, @NonNull Button btnVerifyOtp,
      @NonNull LinearLayout linearResendOtp, @NonNull ImageView otpImage,
      @NonNull PinView otpPinView, @NonNull TextView otpTitle,
      @NonNull ProgressBar progressBarEnterOtp, @NonNull ProgressBar progressBarResendOtp,
      @NonNull TextView tvDidntRecevied, @NonNull TextView tvOtpDesc, @NonNull TextView tvOtpResend) {
    this.rootView = rootView;
    this.btnCancel1 = btnCancel1;
    this.btnVerifyOtp = btnVerifyOtp;
    this.linearResendOtp = linearResendOtp;
    this.otpImage = otpImage;
    this.otpPinView = otpPinView;
    this.otpTitle = otpTitle;
    this.progressBarEnterOtp = progressBarEnterOtp;
    this.progressBarResendOtp = progressBarResendOtp;
    this.tvDidntRecevied = tvDidntRecevied;
    this.tvOtpDesc = tvOtpDesc;
    this.tvOtpResend = tvOtpResend;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEnterOtpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEnterOtpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root for bind; when attachToParent
    // is true, parent must be non-null for addView to succeed.
    View root = inflater.inflate(R.layout.fragment_enter_otp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEnterOtpBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_cancel1;
      ImageButton btnCancel1 = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel1 == null) {
        break missingId;
      }

      id = R.id.btn_verifyOtp;
      Button btnVerifyOtp = ViewBindings.findChildViewById(rootView, id);
      if (btnVerifyOtp == null) {
        break missingId;
      }

      id = R.id.linear_resendOtp;
      LinearLayout linearResendOtp = ViewBindings.findChildViewById(rootView, id);
      if (linearResendOtp == null) {
        break missingId;
      }

      id = R.id.otp_image;
      ImageView otpImage = ViewBindings.findChildViewById(rootView, id);
      if (otpImage == null) {
        break missingId;
      }

      id = R.id.otpPinView;
      // findChildViewById is generic, so the PinView type comes from this variable; a different
      // view class under otpPinView throws ClassCastException at this assignment instead of
      // breaking out.
      PinView otpPinView = ViewBindings.findChildViewById(rootView, id);
      if (otpPinView == null) {
        break missingId;
      }

      id = R.id.otp_title;
      TextView otpTitle = ViewBindings.findChildViewById(rootView, id);
      if (otpTitle == null) {
        break missingId;
      }

      id = R.id.progressBar_enterOtp;
      ProgressBar progressBarEnterOtp = ViewBindings.findChildViewById(rootView, id);
      if (progressBarEnterOtp == null) {
        break missingId;
      }

      id = R.id.progressBar_resendOtp;
      ProgressBar progressBarResendOtp = ViewBindings.findChildViewById(rootView, id);
      if (progressBarResendOtp == null) {
        break missingId;
      }

      // The id name here must match the layout exactly; renaming it on one side only makes bind
      // throw at this lookup.
      id = R.id.tv_didntRecevied;
      TextView tvDidntRecevied = ViewBindings.findChildViewById(rootView, id);
      if (tvDidntRecevied == null) {
        break missingId;
      }

      id = R.id.tv_otpDesc;
      TextView tvOtpDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvOtpDesc == null) {
        break missingId;
      }

      id = R.id.tv_otpResend;
      TextView tvOtpResend = ViewBindings.findChildViewById(rootView, id);
      if (tvOtpResend == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order; since many share a type, a
      // swapped pair would still compile and bind the wrong views.
      return new FragmentEnterOtpBinding((RelativeLayout) rootView, btnCancel1, btnVerifyOtp,
          linearResendOtp, otpImage, otpPinView, otpTitle, progressBarEnterOtp, progressBarResendOtp,
          tvDidntRecevied, tvOtpDesc, tvOtpResend);
    }
    // Example: if only otp_title and tv_otpResend were missing, the message names otp_title, the
    // earlier of the two in the check order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
