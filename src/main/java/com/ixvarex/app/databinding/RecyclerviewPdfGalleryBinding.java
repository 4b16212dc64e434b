/*
 * Binds a gallery list item with an icon ImageView and a label TextView under a ConstraintLayout
 * root. inflate builds the tree and passes it to bind, which finds both children by id. bind
 * returns the binding, or throws naming the first missing id.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

public final class RecyclerviewPdfGalleryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvVoiceLanguageName;

  private RecyclerviewPdfGalleryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivIcon, @NonNull TextView tvVoiceLanguageName) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvVoiceLanguageName = tvVoiceLanguageName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerviewPdfGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerviewPdfGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached, with the parent only supplying layout params. Attaching
    // happens through addView when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.recyclerview_pdf_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerviewPdfGalleryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    // iv_icon is checked first, so a layout missing both views reports only iv_icon.
    missingId: {
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, R.id.iv_icon);
      if (ivIcon == null) {
        id = R.id.iv_icon;
        break missingId;
      }
      TextView tvVoiceLanguageName = ViewBindings.findChildViewById(rootView,
          R.id.tv_voiceLanguageName);
      if (tvVoiceLanguageName == null) {
        id = R.id.tv_voiceLanguageName;
        break missingId;
      }
      // The cast throws ClassCastException if the root is not a ConstraintLayout, even though both
      // children were found.
      return new RecyclerviewPdfGalleryBinding((ConstraintLayout) rootView, ivIcon,
          tvVoiceLanguageName);
    }
    // For a missing tv_voiceLanguageName, the message is the fixed prefix followed by its
    // package:type/entry name, ending in id/tv_voiceLanguageName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
