/*
 * Binds the current-location toast layout, whose RelativeLayout root holds one TextView and is
 * also exposed as locationViewToast. Only location_text_view is looked up by id; the container
 * needs no lookup, so bind can fail only on that one text view or on a root of the wrong type.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

public final class CurrentLocationToastBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView locationTextView;

  /**
   * Refers to the same RelativeLayout object as rootView, not to a separate child view.
   */
  @NonNull
  public final RelativeLayout locationViewToast;

  private CurrentLocationToastBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView locationTextView, @NonNull RelativeLayout locationViewToast) {
    this.rootView = rootView;
    this.locationTextView = locationTextView;
    this.locationViewToast = locationViewToast;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CurrentLocationToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CurrentLocationToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the root take layout params from parent yet keeps
    // the return value as the layout root itself.
    View root = inflater.inflate(R.layout.current_location_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CurrentLocationToastBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.location_text_view;
      TextView locationTextView = ViewBindings.findChildViewById(rootView, id);
      if (locationTextView == null) {
        break missingId;
      }

      // The root layout itself is the toast container.
      RelativeLayout locationViewToast = (RelativeLayout) rootView;

      // Both RelativeLayout arguments are the one root view; if the layout root is some other
      // type, the cast throws ClassCastException.
      return new CurrentLocationToastBinding((RelativeLayout) rootView, locationTextView,
          locationViewToast);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
