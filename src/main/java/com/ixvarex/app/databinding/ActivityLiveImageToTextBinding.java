/*
 * Holds typed references to the ten views of R.layout.activity_live_image_to_text: a CameraX
 * PreviewView, a CardView, a TextView, five ImageButtons and two container layouts. inflate builds
 * the view tree and passes it to bind. bind looks up each child by ID in a fixed order, stops at
 * the first one it cannot find, and throws with that view's resource name. If every lookup
 * succeeds, bind calls the private constructor, and the fields then stay fixed for the life of the
 * binding.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

public final class ActivityLiveImageToTextBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout btnLinearLayout;

  @NonNull
  public final ImageButton btnTranslate;

  @NonNull
  public final PreviewView cameraView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageButton copyText;

  @NonNull
  public final ImageButton imageButtonClickPicture;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final ImageButton shareText;

  @NonNull
  public final ImageButton showHistory;

  @NonNull
  public final TextView textOcr;

  /**
   * Only bind calls this, so all ten references are known to be non-null before they are stored.
   */
  private ActivityLiveImageToTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnLinearLayout, @NonNull ImageButton btnTranslate,
      @NonNull PreviewView cameraView, @NonNull CardView cardView, @NonNull ImageButton copyText,
      @NonNull ImageButton imageButtonClickPicture, @NonNull RelativeLayout relativeLayout,
      @NonNull ImageButton shareText, @NonNull ImageButton showHistory,
      @NonNull TextView textOcr) {
    this.rootView = rootView;
    this.btnLinearLayout = btnLinearLayout;
    this.btnTranslate = btnTranslate;
    this.cameraView = cameraView;
    this.cardView = cardView;
    this.copyText = copyText;
    this.imageButtonClickPicture = imageButtonClickPicture;
    this.relativeLayout = relativeLayout;
    this.shareText = shareText;
    this.showHistory = showHistory;
    this.textOcr = textOcr;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveImageToTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveImageToTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; attaching is done by hand below, so a true
    // flag with a null parent would throw at addView.
    View root = inflater.inflate(R.layout.activity_live_image_to_text, parent, false);
    if (attachToParent) {
      // Attaching happens before bind, so if bind throws, the inflated tree has already been added
      // to the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveImageToTextBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A labelled block lets any failed lookup jump straight to the error code below, while id
    // always holds the ID of the lookup that failed.
    missingId: {
      id = R.id.btn_linear_layout;
      LinearLayout btnLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnLinearLayout == null) {
        break missingId;
      }

      id = R.id.btn_translate;
      ImageButton btnTranslate = ViewBindings.findChildViewById(rootView, id);
      if (btnTranslate == null) {
        break missingId;
      }

      id = R.id.camera_view;
      // findChildViewById returns a generic type inferred from this variable, so a view that has
      // this ID but is not a PreviewView fails with ClassCastException, not with the missing-view
      // error.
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

      id = R.id.image_button_click_picture;
      ImageButton imageButtonClickPicture = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonClickPicture == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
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

      // Reached only when all ten lookups succeeded; the cast requires the layout root to be a
      // ConstraintLayout.
      return new ActivityLiveImageToTextBinding((ConstraintLayout) rootView, btnLinearLayout,
          btnTranslate, cameraView, cardView, copyText, imageButtonClickPicture, relativeLayout,
          shareText, showHistory, textOcr);
    }
    // Only the first missing view is reported; e.g. if both copyText and shareText are absent,
    // copyText is looked up first, so the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
