/*
 * Binds the activity_read layout to eleven typed final fields: a camera PreviewView, a CardView, a
 * TextView, two LinearLayouts and six ImageButtons, under a RelativeLayout root. inflate creates
 * the tree and calls bind. bind resolves every id in field order and stops at the first one
 * absent, so only a complete set reaches the private constructor. The instance stores only
 * references, so any state such as the shown text lives in the views themselves.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

public final class ActivityReadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout btnLinearLayout;

  @NonNull
  public final ImageButton btnOcr;

  @NonNull
  public final ImageButton btnTranslate;

  @NonNull
  public final LinearLayout cameraButtonHolder;

  @NonNull
  public final PreviewView cameraView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageButton copyText;

  @NonNull
  public final ImageButton readImgButton;

  @NonNull
  public final ImageButton shareText;

  @NonNull
  public final ImageButton showHistory;

  @NonNull
  public final TextView textOcr;

  /**
   * Private, so the only way in is bind, which has already null-checked each view.
   */
  private ActivityReadBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout btnLinearLayout, @NonNull ImageButton btnOcr,
      @NonNull ImageButton btnTranslate, @NonNull LinearLayout cameraButtonHolder,
      @NonNull PreviewView cameraView, @NonNull CardView cardView, @NonNull ImageButton copyText,
      @NonNull ImageButton readImgButton, @NonNull ImageButton shareText,
      @NonNull ImageButton showHistory, @NonNull TextView textOcr) {
    this.rootView = rootView;
    this.btnLinearLayout = btnLinearLayout;
    this.btnOcr = btnOcr;
    this.btnTranslate = btnTranslate;
    this.cameraButtonHolder = cameraButtonHolder;
    this.cameraView = cameraView;
    this.cardView = cardView;
    this.copyText = copyText;
    this.readImgButton = readImgButton;
    this.shareText = shareText;
    this.showHistory = showHistory;
    this.textOcr = textOcr;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReadBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the returned root is detached and the caller must
    // add getRoot() to a window or parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is forced to false so the inflater returns the layout root instead of parent;
    // parent, when given, only supplies layout params here.
    View root = inflater.inflate(R.layout.activity_read, parent, false);
    // Needs a non-null parent when true; the view is added before bind, so a failed lookup throws
    // after the tree is already attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReadBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, which is then reported.
    int id;
    missingId: {
      // Example: with btn_ocr present but btn_translate missing, id is left at R.id.btn_translate
      // and the remaining eight views are not searched.
      id = R.id.btn_linear_layout;
      LinearLayout btnLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnLinearLayout == null) {
        break missingId;
      }

      id = R.id.btn_ocr;
      ImageButton btnOcr = ViewBindings.findChildViewById(rootView, id);
      if (btnOcr == null) {
        break missingId;
      }

      id = R.id.btn_translate;
      ImageButton btnTranslate = ViewBindings.findChildViewById(rootView, id);
      if (btnTranslate == null) {
        break missingId;
      }

      id = R.id.camera_button_holder;
      LinearLayout cameraButtonHolder = ViewBindings.findChildViewById(rootView, id);
      if (cameraButtonHolder == null) {
        break missingId;
      }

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

      id = R.id.copyText;
      ImageButton copyText = ViewBindings.findChildViewById(rootView, id);
      if (copyText == null) {
        break missingId;
      }

      id = R.id.readImgButton;
      ImageButton readImgButton = ViewBindings.findChildViewById(rootView, id);
      if (readImgButton == null) {
        break missingId;
      }

      id = R.id.shareText;
      ImageButton shareText = ViewBindings.findChildViewById(rootView, id);
      if (shareText == null) {
        break missingId;
      }

      id = R.id.showHistory;
      ImageButton showHistory = ViewBindings.findChildViewById(rootView, id);
      if (showHistory == null) {
        break missingId;
      }

      id = R.id.text_ocr;
      TextView textOcr = ViewBindings.findChildViewById(rootView, id);
      if (textOcr == null) {
        break missingId;
      }

      // The cast requires that activity_read's top view is a RelativeLayout; any other type throws
      // ClassCastException rather than the missing-view error.
      return new ActivityReadBinding((RelativeLayout) rootView, btnLinearLayout, btnOcr,
          btnTranslate, cameraButtonHolder, cameraView, cardView, copyText, readImgButton,
          shareText, showHistory, textOcr);
    }
    // Converts the int id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
