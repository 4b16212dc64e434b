/*
 * Exposes the seven child views of the activity_read_image layout through typed fields on a
 * RelativeLayout root: a Button, an ImageView, a ProgressBar, two TextViews and two LinearLayouts.
 * Creation always ends in bind, which finds each view by id in a fixed order. bind either returns
 * a complete binding or throws naming the first absent id, and no other state is kept.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

public final class ActivityReadImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout btnHolder;

  @NonNull
  public final Button btnOcrImage;

  @NonNull
  public final ImageView ivPlayPauseReadImage;

  @NonNull
  public final LinearLayout linearPlayPause;

  @NonNull
  public final ProgressBar progressBarOcrImage;

  @NonNull
  public final TextView textOcrImage;

  @NonNull
  public final TextView tvPlayPauseReadImage;

  /**
   * Private, so every instance comes from bind with all seven views already null-checked.
   */
  private ActivityReadImageBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout btnHolder, @NonNull Button btnOcrImage,
      @NonNull ImageView ivPlayPauseReadImage, @NonNull LinearLayout linearPlayPause,
      @NonNull ProgressBar progressBarOcrImage, @NonNull TextView textOcrImage,
      @NonNull TextView tvPlayPauseReadImage) {
    this.rootView = rootView;
    this.btnHolder = btnHolder;
    this.btnOcrImage = btnOcrImage;
    this.ivPlayPauseReadImage = ivPlayPauseReadImage;
    this.linearPlayPause = linearPlayPause;
    this.progressBarOcrImage = progressBarOcrImage;
    this.textOcrImage = textOcrImage;
    this.tvPlayPauseReadImage = tvPlayPauseReadImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReadImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReadImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root pointing at this layout's top view, which bind
    // then casts to RelativeLayout.
    View root = inflater.inflate(R.layout.activity_read_image, parent, false);
    // A true attachToParent with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReadImageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, which is then reported.
    int id;
    missingId: {
      // Example: if btn_holder, btn_ocr_image and iv_playPauseReadImage exist but linear_playPause
      // does not, id ends at R.id.linear_playPause and the last three lookups are skipped.
      id = R.id.btn_holder;
      LinearLayout btnHolder = ViewBindings.findChildViewById(rootView, id);
      if (btnHolder == null) {
        break missingId;
      }

      id = R.id.btn_ocr_image;
      Button btnOcrImage = ViewBindings.findChildViewById(rootView, id);
      if (btnOcrImage == null) {
        break missingId;
      }

      id = R.id.iv_playPauseReadImage;
      ImageView ivPlayPauseReadImage = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayPauseReadImage == null) {
        break missingId;
      }

      id = R.id.linear_playPause;
      LinearLayout linearPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (linearPlayPause == null) {
        break missingId;
      }

      id = R.id.progress_bar_ocr_image;
      ProgressBar progressBarOcrImage = ViewBindings.findChildViewById(rootView, id);
      if (progressBarOcrImage == null) {
        break missingId;
      }

      id = R.id.text_ocr_image;
      TextView textOcrImage = ViewBindings.findChildViewById(rootView, id);
      if (textOcrImage == null) {
        break missingId;
      }

      id = R.id.tv_playPauseReadImage;
      TextView tvPlayPauseReadImage = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayPauseReadImage == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; a root of any type other than
      // RelativeLayout fails here with ClassCastException.
      return new ActivityReadImageBinding((RelativeLayout) rootView, btnHolder, btnOcrImage,
          ivPlayPauseReadImage, linearPlayPause, progressBarOcrImage, textOcrImage,
          tvPlayPauseReadImage);
    }
    // id still holds the failed lookup, so the message names the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
