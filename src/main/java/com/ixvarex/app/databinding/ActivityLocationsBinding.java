/*
 * Binds the five views of R.layout.activity_locations: an EditText, an ImageButton, a ListView, a
 * ProgressBar and a TextView under a ConstraintLayout root. Callers either inflate the layout
 * through one of the inflate overloads or pass an existing tree to bind. bind resolves each view
 * by ID and fails fast with a NullPointerException that names the first ID it cannot find. The
 * resulting object only holds fixed references and has no other state.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

public final class ActivityLocationsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText editTextLocationActivity;

  @NonNull
  public final ImageButton imageButtonLocationActivity;

  @NonNull
  public final ListView listViewLocation;

  @NonNull
  public final ProgressBar progressBarLocationsResult;

  @NonNull
  public final TextView tvLocationNotFound;

  /**
   * Private; bind is the only caller and supplies references it has already null-checked.
   */
  private ActivityLocationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText editTextLocationActivity,
      @NonNull ImageButton imageButtonLocationActivity, @NonNull ListView listViewLocation,
      @NonNull ProgressBar progressBarLocationsResult, @NonNull TextView tvLocationNotFound) {
    this.rootView = rootView;
    this.editTextLocationActivity = editTextLocationActivity;
    this.imageButtonLocationActivity = imageButtonLocationActivity;
    this.listViewLocation = listViewLocation;
    this.progressBarLocationsResult = progressBarLocationsResult;
    this.tvLocationNotFound = tvLocationNotFound;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocationsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false here keeps the inflater from attaching; attaching happens in the next step, and
    // only when requested, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_locations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs whether or not the root was attached, so a missing view is reported in both cases.
    return bind(root);
  }

  @NonNull
  public static ActivityLocationsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in this order and each one records its ID first; e.g. if the first four views
    // are found but tv_LocationNotFound is not, id holds R.id.tv_LocationNotFound when the block
    // is left.
    missingId: {
      id = R.id.edit_text_location_activity;
      EditText editTextLocationActivity = ViewBindings.findChildViewById(rootView, id);
      if (editTextLocationActivity == null) {
        break missingId;
      }

      id = R.id.image_button_location_activity;
      ImageButton imageButtonLocationActivity = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonLocationActivity == null) {
        break missingId;
      }

      id = R.id.list_view_location;
      ListView listViewLocation = ViewBindings.findChildViewById(rootView, id);
      if (listViewLocation == null) {
        break missingId;
      }

      // The resource name must match the layout exactly, mixed case and underscore included, or
      // this lookup returns null and bind throws.
      id = R.id.progressBar_locationsResult;
      ProgressBar progressBarLocationsResult = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLocationsResult == null) {
        break missingId;
      }

      id = R.id.tv_LocationNotFound;
      TextView tvLocationNotFound = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationNotFound == null) {
        break missingId;
      }

      // Building the object needs all five lookups to have succeeded and the root to be a
      // ConstraintLayout, or the cast throws ClassCastException.
      return new ActivityLocationsBinding((ConstraintLayout) rootView, editTextLocationActivity,
          imageButtonLocationActivity, listViewLocation, progressBarLocationsResult,
          tvLocationNotFound);
    }
    // Turns the numeric ID saved in id into its readable resource name before building the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
