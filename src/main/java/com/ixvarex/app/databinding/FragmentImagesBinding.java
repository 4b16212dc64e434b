/*
 * Binds the images fragment layout, a ConstraintLayout holding a PreviewView, a CardView, an
 * ImageButton and a LinearLayout. inflate passes the layout root to bind. bind looks up the four
 * children in declaration order and builds the binding only if each one resolves; the first
 * failure throws NullPointerException naming that id.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

public final class FragmentImagesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as CameraX's PreviewView; a different view class under camera_view makes bind throw
   * ClassCastException at its assignment rather than return a binding.
   */
  @NonNull
  public final PreviewView cameraView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageButton imageButtonOpenGallery;

  @NonNull
  public final LinearLayout linearLayout;

  private FragmentImagesBinding(@NonNull ConstraintLayout rootView,
      @NonNull PreviewView cameraView, @NonNull CardView cardView,
      @NonNull ImageButton imageButtonOpenGallery, @NonNull LinearLayout linearLayout) {
    this.rootView = rootView;
    this.cameraView = cameraView;
    this.cardView = cardView;
    this.imageButtonOpenGallery = imageButtonOpenGallery;
    this.linearLayout = linearLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root for bind; when attachToParent
    // is true, parent must be non-null for addView to succeed.
    View root = inflater.inflate(R.layout.fragment_images, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImagesBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.camera_view;
      PreviewView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.image_button_open_gallery;
      ImageButton imageButtonOpenGallery = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonOpenGallery == null) {
        break missingId;
      }

      // Same R.id.linearLayout constant as in FragmentFindBinding; because the search stays within
      // this root, each binding gets the view from its own layout.
      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      return new FragmentImagesBinding((ConstraintLayout) rootView, cameraView, cardView,
          imageButtonOpenGallery, linearLayout);
    }
    // Example: if card_view is absent, camera_view passes, id is then R.id.card_view, and the
    // image button and LinearLayout checks are skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
