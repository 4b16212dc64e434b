/*
 * Inflates the alert_dialog_search_text_pdf layout and holds typed references to its LinearLayout
 * root, an EditText, a ProgressBar and the searchBtn Button. Construction goes inflate, then bind,
 * then the private constructor; bind can also be called alone on a view already inflated from this
 * layout.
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

public final class AlertDialogSearchTextPdfBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText couponInputText;

  @NonNull
  public final ProgressBar progressBarCoupon;

  @NonNull
  public final Button searchBtn;

  private AlertDialogSearchTextPdfBinding(@NonNull LinearLayout rootView,
      @NonNull EditText couponInputText, @NonNull ProgressBar progressBarCoupon,
      @NonNull Button searchBtn) {
    this.rootView = rootView;
    this.couponInputText = couponInputText;
    this.progressBarCoupon = progressBarCoupon;
    this.searchBtn = searchBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout passed to the constructor, the top of the hierarchy that the
    // three fields belong to.
    return rootView;
  }

  @NonNull
  public static AlertDialogSearchTextPdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDialogSearchTextPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.alert_dialog_search_text_pdf, parent, false);
    if (attachToParent) {
      // Attachment happens after inflation so the binding wraps the layout's root rather than the
      // parent; this step needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDialogSearchTextPdfBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    // Checks run couponInputText, progressBarCoupon, searchBtn; id keeps the last id tried, which
    // on a break is the missing one.
    missingId: {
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

      id = R.id.searchBtn;
      Button searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      // Reached only when all three lookups returned views, so no field of the binding is null.
      return new AlertDialogSearchTextPdfBinding((LinearLayout) rootView, couponInputText,
          progressBarCoupon, searchBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
