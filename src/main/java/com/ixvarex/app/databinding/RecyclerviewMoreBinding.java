/*
 * Binds one list item: a CardView, an icon ImageView and two TextViews under a ConstraintLayout
 * root. inflate creates the tree and hands it to bind. bind resolves the four children by id in
 * field order and builds the binding, or throws naming the first id it cannot find.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

public final class RecyclerviewMoreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvMoreDesc;

  /**
   * This binding shares the ids tv_voiceLanguageName and iv_icon with
   * RecyclerviewPdfGalleryBinding. Each lookup is limited to its own root's descendants, so the
   * same ids in the other layout do not collide.
   */
  @NonNull
  public final TextView tvVoiceLanguageName;

  private RecyclerviewMoreBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardView, @NonNull ImageView ivIcon, @NonNull TextView tvMoreDesc,
      @NonNull TextView tvVoiceLanguageName) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.ivIcon = ivIcon;
    this.tvMoreDesc = tvMoreDesc;
    this.tvVoiceLanguageName = tvVoiceLanguageName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerviewMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerviewMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView after inflation, not by the inflater. With true, it
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.recyclerview_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerviewMoreBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    // If cardView is absent, the other three are never searched for, so the message names cardView
    // even when all four are gone.
    missingId: {
      CardView cardView = ViewBindings.findChildViewById(rootView, R.id.cardView);
      if (cardView == null) {
        id = R.id.cardView;
        break missingId;
      }
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, R.id.iv_icon);
      if (ivIcon == null) {
        id = R.id.iv_icon;
        break missingId;
      }
      TextView tvMoreDesc = ViewBindings.findChildViewById(rootView, R.id.tv_moreDesc);
      if (tvMoreDesc == null) {
        id = R.id.tv_moreDesc;
        break missingId;
      }
      TextView tvVoiceLanguageName = ViewBindings.findChildViewById(rootView,
          R.id.tv_voiceLanguageName);
      if (tvVoiceLanguageName == null) {
        id = R.id.tv_voiceLanguageName;
        break missingId;
      }
      // The root cast throws ClassCastException if the layout's top view is not a
      // ConstraintLayout.
      return new RecyclerviewMoreBinding((ConstraintLayout) rootView, cardView, ivIcon, tvMoreDesc,
          tvVoiceLanguageName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
