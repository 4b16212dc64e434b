/*
 * Inflates the alert_dialog_coupon layout and keeps typed references to its LinearLayout root and
 * five descendants: the activateBtn Button, the cancelBtn TextView, a Material TextInputEditText,
 * a ProgressBar and a Material TextInputLayout. The inflate overloads only produce and optionally
 * attach the view; bind resolves the five ids in order and either constructs the binding or throws
 * naming the first absent id.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class AlertDialogCouponBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button activateBtn;

  /**
   * Declared as a TextView rather than a Button, so callers get TextView methods on it without a
   * cast.
   */
  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final TextInputEditText couponInputText;

  @NonNull
  public final ProgressBar progressBarCoupon;

  @NonNull
  public final TextInputLayout textInputLayoutCoupon;

  /**
   * The constructor is private, so bind is the only way to obtain an instance and every field is
   * non-null once it exists.
   */
  private AlertDialogCouponBinding(@NonNull LinearLayout rootView, @NonNull Button activateBtn,
      @NonNull TextView cancelBtn, @NonNull TextInputEditText couponInputText,
      @NonNull ProgressBar progressBarCoupon,
      @NonNull TextInputLayout textInputLayoutCoupon) {
    this.rootView = rootView;
    this.activateBtn = activateBtn;
    this.cancelBtn = cancelBtn;
    this.couponInputText = couponInputText;
    this.progressBarCoupon = progressBarCoupon;
    this.textInputLayoutCoupon = textInputLayoutCoupon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDialogCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDialogCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.alert_dialog_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDialogCouponBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    // With five lookups, the id reported is the earliest absent one in this order: activateBtn,
    // cancelBtn, coupon_input_text, progress_bar_coupon, textInputLayoutCoupon.
    missingId: {
      id = R.id.activateBtn;
      Button activateBtn = ViewBindings.findChildViewById(rootView, id);
      if (activateBtn == null) {
        break missingId;
      }

      id = R.id.cancelBtn;
      TextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.coupon_input_text;
      // findChildViewById is generic, so the declared type on the left decides the cast; a view of
      // another class under this id fails with ClassCastException at this assignment.
      TextInputEditText couponInputText = ViewBindings.findChildViewById(rootView, id);
      if (couponInputText == null) {
        break missingId;
      }

      id = R.id.progress_bar_coupon;
      ProgressBar progressBarCoupon = ViewBindings.findChildViewById(rootView, id);
      if (progressBarCoupon == null) {
        break missingId;
      }

      id = R.id.textInputLayoutCoupon;
      TextInputLayout textInputLayoutCoupon = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutCoupon == null) {
        break missingId;
      }

      return new AlertDialogCouponBinding((LinearLayout) rootView, activateBtn, cancelBtn,
          couponInputText, progressBarCoupon, textInputLayoutCoupon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
