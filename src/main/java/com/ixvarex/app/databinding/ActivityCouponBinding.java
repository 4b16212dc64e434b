/*
 * Exposes the coupon screen's child views and its LinearLayout root as final fields. inflate
 * builds the tree and calls bind, which resolves four ids in a fixed order and constructs the
 * binding only when all exist, so no field is ever null.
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
 * Binding for R.layout.activity_coupon: the coupon field, its verify button, the free trial button
 * and the progress bar.
 */
public final class ActivityCouponBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button couponButton;

  @NonNull
  public final EditText couponEditText;

  @NonNull
  public final Button freeTrialButton;

  @NonNull
  public final ProgressBar loading;

  /**
   * Only bind calls this, after each lookup has returned non-null.
   */
  private ActivityCouponBinding(@NonNull LinearLayout rootView, @NonNull Button couponButton,
      @NonNull EditText couponEditText, @NonNull Button freeTrialButton,
      @NonNull ProgressBar loading) {
    this.rootView = rootView;
    this.couponButton = couponButton;
    this.couponEditText = couponEditText;
    this.freeTrialButton = freeTrialButton;
    this.loading = loading;
  }

  /**
   * Typed as LinearLayout, matching the cast made in bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root's layout_ attributes are dropped and the container it joins
   * later sizes it.
   */
  @NonNull
  public static ActivityCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind searches the new view; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_coupon, parent, false);
    // Because parent was passed to inflate above, the root already carries that parent's kind of
    // LayoutParams when it is added here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCouponBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id, which the exception names.
    int id;
    missingId: {
      // Once a lookup fails, the ids after it are never checked in that call.
      id = R.id.coupon_button;
      Button couponButton = ViewBindings.findChildViewById(rootView, id);
      if (couponButton == null) {
        break missingId;
      }

      id = R.id.coupon_edit_text;
      EditText couponEditText = ViewBindings.findChildViewById(rootView, id);
      if (couponEditText == null) {
        break missingId;
      }

      id = R.id.free_trial_button;
      Button freeTrialButton = ViewBindings.findChildViewById(rootView, id);
      if (freeTrialButton == null) {
        break missingId;
      }

      // The loading id is shared with other layouts; bind cannot tell them apart and checks only
      // that each id exists.
      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, or this cast throws.
      return new ActivityCouponBinding((LinearLayout) rootView, couponButton, couponEditText,
          freeTrialButton, loading);
    }
    // Example: with only free_trial_button absent, id is R.id.free_trial_button and its resource
    // name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
