/*
 * Holds typed references to a ListView, a ProgressBar and a TextView from the activity_places
 * layout, under a ConstraintLayout root. Callers either inflate through one of the overloads or
 * call bind on an existing tree. bind looks the three views up in order and builds the object only
 * when all exist; otherwise it throws naming the first missing id.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

public final class ActivityPlacesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ListView placesView;

  @NonNull
  public final ProgressBar progressBarMapsResult;

  @NonNull
  public final TextView tvNotFound;

  private ActivityPlacesBinding(@NonNull ConstraintLayout rootView, @NonNull ListView placesView,
      @NonNull ProgressBar progressBarMapsResult, @NonNull TextView tvNotFound) {
    this.rootView = rootView;
    this.placesView = placesView;
    this.progressBarMapsResult = progressBarMapsResult;
    this.tvNotFound = tvNotFound;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlacesBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root comes back unattached and without parent-based layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlacesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_places, parent, false);
    // A true attachToParent requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlacesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, which is then reported.
    int id;
    missingId: {
      // Example: a layout with places_view but no progressBar_mapsResult leaves id at
      // R.id.progressBar_mapsResult, so tv_notFound is never looked up and the message names the
      // progress bar.
      id = R.id.places_view;
      ListView placesView = ViewBindings.findChildViewById(rootView, id);
      if (placesView == null) {
        break missingId;
      }

      id = R.id.progressBar_mapsResult;
      ProgressBar progressBarMapsResult = ViewBindings.findChildViewById(rootView, id);
      if (progressBarMapsResult == null) {
        break missingId;
      }

      id = R.id.tv_notFound;
      TextView tvNotFound = ViewBindings.findChildViewById(rootView, id);
      if (tvNotFound == null) {
        break missingId;
      }

      return new ActivityPlacesBinding((ConstraintLayout) rootView, placesView,
          progressBarMapsResult, tvNotFound);
    }
    // Reached only by a break, when id holds whichever lookup just returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
