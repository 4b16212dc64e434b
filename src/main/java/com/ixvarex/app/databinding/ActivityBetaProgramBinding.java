/*
 * Binds the beta program sign-up screen to typed fields. inflate creates the view tree and hands
 * its root to bind, which looks up eight ids in order and builds the binding only when every one
 * is found. The binding holds views only and reads or writes none of their contents, so the caller
 * must take the form values from the EditText fields.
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
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

/**
 * Binding for R.layout.activity_beta_program: the five form fields, the submit button, the progress
 * bar and the toolbar.
 */
public final class ActivityBetaProgramBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonSubmit;

  @NonNull
  public final EditText editTextAge;

  @NonNull
  public final EditText editTextCity;

  @NonNull
  public final EditText editTextMobileNumber;

  @NonNull
  public final EditText editTextName;

  @NonNull
  public final EditText editTextOccupation;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private: only bind supplies the arguments, each already checked non-null.
   */
  private ActivityBetaProgramBinding(@NonNull LinearLayout rootView, @NonNull Button buttonSubmit,
      @NonNull EditText editTextAge, @NonNull EditText editTextCity,
      @NonNull EditText editTextMobileNumber, @NonNull EditText editTextName,
      @NonNull EditText editTextOccupation, @NonNull ProgressBar loading,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.buttonSubmit = buttonSubmit;
    this.editTextAge = editTextAge;
    this.editTextCity = editTextCity;
    this.editTextMobileNumber = editTextMobileNumber;
    this.editTextName = editTextName;
    this.editTextOccupation = editTextOccupation;
    this.loading = loading;
    this.toolbar = toolbar;
  }

  /**
   * Returns the root that bind cast, typed as LinearLayout for callers.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout_ attributes are dropped and whatever adds it
   * later sets its size.
   */
  @NonNull
  public static ActivityBetaProgramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBetaProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind searches the new view; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_beta_program, parent, false);
    // parent was passed to inflate, so the root already has LayoutParams of the parent's kind, and
    // addView keeps them.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBetaProgramBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id, which the exception names.
    int id;
    missingId: {
      // Checks run from the submit button to the toolbar, and once one fails none of the later
      // views are looked up.
      id = R.id.button_submit;
      Button buttonSubmit = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubmit == null) {
        break missingId;
      }

      // The EditText type is enforced only by the cast at this assignment; a view of another class
      // under this id throws ClassCastException.
      id = R.id.edit_text_age;
      EditText editTextAge = ViewBindings.findChildViewById(rootView, id);
      if (editTextAge == null) {
        break missingId;
      }

      id = R.id.edit_text_city;
      EditText editTextCity = ViewBindings.findChildViewById(rootView, id);
      if (editTextCity == null) {
        break missingId;
      }

      id = R.id.edit_text_mobile_number;
      EditText editTextMobileNumber = ViewBindings.findChildViewById(rootView, id);
      if (editTextMobileNumber == null) {
        break missingId;
      }

      id = R.id.edit_text_name;
      EditText editTextName = ViewBindings.findChildViewById(rootView, id);
      if (editTextName == null) {
        break missingId;
      }

      id = R.id.edit_text_occupation;
      EditText editTextOccupation = ViewBindings.findChildViewById(rootView, id);
      if (editTextOccupation == null) {
        break missingId;
      }

      // The loading and toolbar ids are also used by other layouts, and bind does not check which
      // layout rootView came from.
      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, or this cast throws.
      return new ActivityBetaProgramBinding((LinearLayout) rootView, buttonSubmit, editTextAge,
          editTextCity, editTextMobileNumber, editTextName, editTextOccupation, loading, toolbar);
    }
    // id holds the failed lookup: with only edit_text_city absent, the four checks before it
    // passed and the message names edit_text_city.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
