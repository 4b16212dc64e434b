/*
 * Binds R.layout.activity_new_marg, whose root is a RelativeLayout, to typed fields for an
 * EditText, an ExpandableListView and two ImageButtons. inflate creates the tree and always goes
 * through bind. bind looks up the four views in a fixed order and either constructs the binding or
 * throws a NullPointerException that names the first missing ID. Unlike the ConstraintLayout
 * bindings, getRoot here is typed as RelativeLayout.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

public final class ActivityNewMargBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText editTextNearbyPlaces;

  @NonNull
  public final ExpandableListView expandableListView;

  @NonNull
  public final ImageButton floatingLocationButton;

  @NonNull
  public final ImageButton imageButtonNearbyPlaces;

  /**
   * Private; bind supplies all four views only after each one has been found.
   */
  private ActivityNewMargBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText editTextNearbyPlaces, @NonNull ExpandableListView expandableListView,
      @NonNull ImageButton floatingLocationButton, @NonNull ImageButton imageButtonNearbyPlaces) {
    this.rootView = rootView;
    this.editTextNearbyPlaces = editTextNearbyPlaces;
    this.expandableListView = expandableListView;
    this.floatingLocationButton = floatingLocationButton;
    this.imageButtonNearbyPlaces = imageButtonNearbyPlaces;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewMargBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewMargBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout parameters only; attaching is done by hand below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_new_marg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewMargBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each search, so breaking out leaves it naming the view that was not found.
    missingId: {
      id = R.id.editTextNearbyPlaces;
      EditText editTextNearbyPlaces = ViewBindings.findChildViewById(rootView, id);
      if (editTextNearbyPlaces == null) {
        break missingId;
      }

      id = R.id.expandable_list_view;
      // The lookup's generic type comes from this variable; a view with this ID but a different
      // class fails with ClassCastException.
      ExpandableListView expandableListView = ViewBindings.findChildViewById(rootView, id);
      if (expandableListView == null) {
        break missingId;
      }

      id = R.id.floatingLocationButton;
      ImageButton floatingLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (floatingLocationButton == null) {
        break missingId;
      }

      id = R.id.image_button_nearby_places;
      ImageButton imageButtonNearbyPlaces = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonNearbyPlaces == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout.
      return new ActivityNewMargBinding((RelativeLayout) rootView, editTextNearbyPlaces,
          expandableListView, floatingLocationButton, imageButtonNearbyPlaces);
    }
    // Example: if editTextNearbyPlaces and expandable_list_view are found but
    // floatingLocationButton is not, id holds R.id.floatingLocationButton and its name goes into
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
