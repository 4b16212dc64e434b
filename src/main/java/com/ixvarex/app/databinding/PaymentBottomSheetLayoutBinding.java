/*
 * Gives typed access to a payment bottom sheet inside a LinearLayout root: two TextViews for
 * amount and validity, and three Buttons for payment choices. inflate builds the view tree and
 * delegates to bind. bind resolves every child by id in declaration order and returns the binding
 * only when all five exist; otherwise it throws, naming the first missing id.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

public final class PaymentBottomSheetLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bsAmount;

  @NonNull
  public final Button bsPaytm;

  @NonNull
  public final Button bsRazorpay;

  @NonNull
  public final Button bsUpi;

  @NonNull
  public final TextView bsValidity;

  private PaymentBottomSheetLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bsAmount, @NonNull Button bsPaytm, @NonNull Button bsRazorpay,
      @NonNull Button bsUpi, @NonNull TextView bsValidity) {
    this.rootView = rootView;
    this.bsAmount = bsAmount;
    this.bsPaytm = bsPaytm;
    this.bsRazorpay = bsRazorpay;
    this.bsUpi = bsUpi;
    this.bsValidity = bsValidity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and is attached later by addView only when attachToParent is
    // true. That branch requires a non-null parent.
    View root = inflater.inflate(R.layout.payment_bottom_sheet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentBottomSheetLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    // Checks run in the order the fields are declared, and the block is left at the first null.
    // For example, if both bs_upi and bs_validity are absent, only bs_upi is reported.
    missingId: {
      TextView bsAmount = ViewBindings.findChildViewById(rootView, R.id.bs_amount);
      if (bsAmount == null) {
        id = R.id.bs_amount;
        break missingId;
      }
      Button bsPaytm = ViewBindings.findChildViewById(rootView, R.id.bs_paytm);
      if (bsPaytm == null) {
        id = R.id.bs_paytm;
        break missingId;
      }
      Button bsRazorpay = ViewBindings.findChildViewById(rootView, R.id.bs_razorpay);
      if (bsRazorpay == null) {
        id = R.id.bs_razorpay;
        break missingId;
      }
      Button bsUpi = ViewBindings.findChildViewById(rootView, R.id.bs_upi);
      if (bsUpi == null) {
        id = R.id.bs_upi;
        break missingId;
      }
      TextView bsValidity = ViewBindings.findChildViewById(rootView, R.id.bs_validity);
      if (bsValidity == null) {
        id = R.id.bs_validity;
        break missingId;
      }
      // The cast to LinearLayout throws ClassCastException when the layout's root is another type,
      // and this happens only after all five lookups have succeeded.
      return new PaymentBottomSheetLayoutBinding((LinearLayout) rootView, bsAmount, bsPaytm,
          bsRazorpay, bsUpi, bsValidity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
