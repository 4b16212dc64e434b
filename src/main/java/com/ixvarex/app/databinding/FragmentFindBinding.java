/*
 * Binds the find fragment layout, a ConstraintLayout containing a CameraX PreviewView, two
 * ImageButtons, a LinearLayout, a CoordinatorLayout and a TextView. inflate loads the layout and
 * delegates to bind. bind resolves the six children in declaration order and returns a binding
 * only when all exist; otherwise it throws NullPointerException with the first missing id's name.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

public final class FragmentFindBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnCameraCapture;

  @NonNull
  public final ImageButton btnCameraLive;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final CoordinatorLayout snack;

  @NonNull
  public final TextView txtHomeResultCx;

  /**
   * This class only holds the PreviewView reference; no camera is started or connected to it here.
   */
  @NonNull
  public final PreviewView viewFinder;

  private FragmentFindBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnCameraCapture, @NonNull ImageButton btnCameraLive,
      @NonNull LinearLayout linearLayout, @NonNull CoordinatorLayout snack,
      @NonNull TextView txtHomeResultCx, @NonNull PreviewView viewFinder) {
    this.rootView = rootView;
    this.btnCameraCapture = btnCameraCapture;
    this.btnCameraLive = btnCameraLive;
    this.linearLayout = linearLayout;
    this.snack = snack;
    this.txtHomeResultCx = txtHomeResultCx;
    this.viewFinder = viewFinder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root for bind; when attachToParent
    // is true, parent must be non-null for addView to succeed.
    View root = inflater.inflate(R.layout.fragment_find, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFindBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_camera_capture;
      ImageButton btnCameraCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnCameraCapture == null) {
        break missingId;
      }

      id = R.id.btn_camera_live;
      ImageButton btnCameraLive = ViewBindings.findChildViewById(rootView, id);
      if (btnCameraLive == null) {
        break missingId;
      }

      // R.id.linearLayout is an id name also used by FragmentImagesBinding; the lookup searches
      // only under this root, so the other layout's view cannot be returned.
      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.snack;
      // The CoordinatorLayout is nested inside the ConstraintLayout root; it is found at any depth
      // because each child's findViewById searches its whole subtree.
      CoordinatorLayout snack = ViewBindings.findChildViewById(rootView, id);
      if (snack == null) {
        break missingId;
      }

      id = R.id.txt_home_result_cx;
      TextView txtHomeResultCx = ViewBindings.findChildViewById(rootView, id);
      if (txtHomeResultCx == null) {
        break missingId;
      }

      id = R.id.viewFinder;
      PreviewView viewFinder = ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentFindBinding((ConstraintLayout) rootView, btnCameraCapture, btnCameraLive,
          linearLayout, snack, txtHomeResultCx, viewFinder);
    }
    // Example: with a layout lacking only viewFinder, the five earlier lookups pass and id is left
    // as R.id.viewFinder, so the message ends in id/viewFinder.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
