/*
 * Holds the form screen's views, including two PowerSpinnerView fields from the skydoves
 * powerspinner library. inflate builds the layout and gives the root to bind, which resolves four
 * ids in order and calls the private constructor only when all of them are found.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;
import com.skydoves.powerspinner.PowerSpinnerView;

/**
 * Binding for R.layout.activity_form: the gender and occupation spinners, the city field and the
 * submit button.
 */
public final class ActivityFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText formEditTextCity;

  @NonNull
  public final PowerSpinnerView spinnerGender;

  @NonNull
  public final PowerSpinnerView spinnerOccupation;

  @NonNull
  public final Button submitButton;

  /**
   * Private, so every instance has passed bind's null checks.
   */
  private ActivityFormBinding(@NonNull LinearLayout rootView, @NonNull EditText formEditTextCity,
      @NonNull PowerSpinnerView spinnerGender, @NonNull PowerSpinnerView spinnerOccupation,
      @NonNull Button submitButton) {
    this.rootView = rootView;
    this.formEditTextCity = formEditTextCity;
    this.spinnerGender = spinnerGender;
    this.spinnerOccupation = spinnerOccupation;
    this.submitButton = submitButton;
  }

  /**
   * Typed LinearLayout, the class that bind casts the root to.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent the root's layout_ attributes are dropped, leaving its size to whatever adds
   * it later.
   */
  @NonNull
  public static ActivityFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind searches the new view; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_form, parent, false);
    // parent was given to inflate above, so the root holds LayoutParams of that parent's type when
    // it is attached here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFormBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id, which the exception names.
    int id;
    missingId: {
      // Checks run in field order, and the ids after a failed one are not looked up.
      id = R.id.form_edit_text_city;
      EditText formEditTextCity = ViewBindings.findChildViewById(rootView, id);
      if (formEditTextCity == null) {
        break missingId;
      }

      id = R.id.spinnerGender;
      // The cast at this assignment needs a PowerSpinnerView or a subclass under this id; any
      // other view throws ClassCastException here rather than a missing-view error.
      PowerSpinnerView spinnerGender = ViewBindings.findChildViewById(rootView, id);
      if (spinnerGender == null) {
        break missingId;
      }

      id = R.id.spinnerOccupation;
      PowerSpinnerView spinnerOccupation = ViewBindings.findChildViewById(rootView, id);
      if (spinnerOccupation == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, or this cast throws.
      return new ActivityFormBinding((LinearLayout) rootView, formEditTextCity, spinnerGender,
          spinnerOccupation, submitButton);
    }
    // Example: the city field and the gender spinner are found but the occupation spinner is
    // absent, so id is R.id.spinnerOccupation.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
