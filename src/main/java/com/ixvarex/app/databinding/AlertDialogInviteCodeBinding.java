/*
 * Inflates the alert_dialog_invite_code layout and keeps its LinearLayout root with the
 * activateBtn Button, an EditText and a ProgressBar. bind resolves the three ids in that order and
 * builds the binding only when all exist; the inflate overloads add nothing beyond producing the
 * view and, optionally, attaching it.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

/**
 * Each instance is immutable: the root and the three view references are fixed by the private
 * constructor and never change.
 */
public final class AlertDialogInviteCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button activateBtn;

  @NonNull
  public final EditText couponInputText;

  @NonNull
  public final ProgressBar progressBarCoupon;

  private AlertDialogInviteCodeBinding(@NonNull LinearLayout rootView,
      @NonNull Button activateBtn, @NonNull EditText couponInputText,
      @NonNull ProgressBar progressBarCoupon) {
    this.rootView = rootView;
    this.activateBtn = activateBtn;
    this.couponInputText = couponInputText;
    this.progressBarCoupon = progressBarCoupon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDialogInviteCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDialogInviteCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach off keeps root pointing at the inflated LinearLayout; the manual
    // addView afterwards gives the same attached result.
    View root = inflater.inflate(R.layout.alert_dialog_invite_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDialogInviteCodeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    // For example, if coupon_input_text and progress_bar_coupon are both absent, the break happens
    // at the EditText and only coupon_input_text is reported.
    missingId: {
      id = R.id.activateBtn;
      Button activateBtn = ViewBindings.findChildViewById(rootView, id);
      if (activateBtn == null) {
        break missingId;
      }

      id = R.id.coupon_input_text;
      EditText couponInputText = ViewBindings.findChildViewById(rootView, id);
      if (couponInputText == null) {
        break missingId;
      }

      id = R.id.progress_bar_coupon;
      ProgressBar progressBarCoupon = ViewBindings.findChildViewById(rootView, id);
      if (progressBarCoupon == null) {
        break missingId;
      }

      return new AlertDialogInviteCodeBinding((LinearLayout) rootView, activateBtn, couponInputText,
          progressBarCoupon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
