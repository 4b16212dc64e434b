/*
 * Inflates the alert_dialog_coupon_success layout and holds its LinearLayout root with the
 * congratsText TextView and the okBtn Button. inflate builds the view tree and bind resolves the
 * two ids, returning a binding only when both are present and otherwise throwing with the missing
 * id's name.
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

/**
 * As a ViewBinding, getRoot returns the top of the inflated layout, here typed as LinearLayout
 * rather than plain View.
 */
public final class AlertDialogCouponSuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView congratsText;

  @NonNull
  public final Button okBtn;

  private AlertDialogCouponSuccessBinding(@NonNull LinearLayout rootView,
      @NonNull TextView congratsText, @NonNull Button okBtn) {
    this.rootView = rootView;
    this.congratsText = congratsText;
    this.okBtn = okBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDialogCouponSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDialogCouponSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies LayoutParams; root stays the layout's own top view whether
    // or not it is attached below.
    View root = inflater.inflate(R.layout.alert_dialog_coupon_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDialogCouponSuccessBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.congratsText;
      TextView congratsText = ViewBindings.findChildViewById(rootView, id);
      if (congratsText == null) {
        break missingId;
      }

      id = R.id.okBtn;
      Button okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      // Reached only after both lookups succeed.
      return new AlertDialogCouponSuccessBinding((LinearLayout) rootView, congratsText, okBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
