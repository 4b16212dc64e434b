/*
 * Inflates the alert_dialog_audiobook_or_reader layout and keeps typed references to its
 * LinearLayout root and four descendants: the audiobookOption and readOption Buttons, a TextView
 * and a ProgressBar. Both inflate overloads end in bind, which resolves every id once, in field
 * order, and either builds the binding through the private constructor or throws naming the first
 * id it could not find. The fields are final, so the binding never queries the hierarchy again
 * after bind returns.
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

public final class AlertDialogAudiobookOrReaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button audiobookOption;

  @NonNull
  public final TextView couponInputText;

  @NonNull
  public final ProgressBar progressBarCoupon;

  @NonNull
  public final Button readOption;

  private AlertDialogAudiobookOrReaderBinding(@NonNull LinearLayout rootView,
      @NonNull Button audiobookOption, @NonNull TextView couponInputText,
      @NonNull ProgressBar progressBarCoupon, @NonNull Button readOption) {
    this.rootView = rootView;
    this.audiobookOption = audiobookOption;
    this.couponInputText = couponInputText;
    this.progressBarCoupon = progressBarCoupon;
    this.readOption = readOption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDialogAudiobookOrReaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater ignores the root's layout_ attributes from XML and
    // attaches nothing, so the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDialogAudiobookOrReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutInflater can build matching LayoutParams; attaching stays
    // off because inflate would then return the parent instead of the inflated root that bind
    // needs.
    View root = inflater.inflate(R.layout.alert_dialog_audiobook_or_reader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDialogAudiobookOrReaderBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.audiobookOption;
      Button audiobookOption = ViewBindings.findChildViewById(rootView, id);
      if (audiobookOption == null) {
        break missingId;
      }

      id = R.id.coupon_input_text;
      TextView couponInputText = ViewBindings.findChildViewById(rootView, id);
      if (couponInputText == null) {
        break missingId;
      }

      id = R.id.progress_bar_coupon;
      ProgressBar progressBarCoupon = ViewBindings.findChildViewById(rootView, id);
      if (progressBarCoupon == null) {
        break missingId;
      }

      id = R.id.readOption;
      Button readOption = ViewBindings.findChildViewById(rootView, id);
      if (readOption == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout; any other root type
      // raises ClassCastException here.
      return new AlertDialogAudiobookOrReaderBinding((LinearLayout) rootView, audiobookOption,
          couponInputText, progressBarCoupon, readOption);
    }
    // getResourceName gives the full package:type/entry form, so a missing readOption is reported
    // as package:id/readOption.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
