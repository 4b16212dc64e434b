/*
 * Binds the audiobook fragment layout: a ConstraintLayout holding a TextView and a RecyclerView.
 * inflate loads the layout and passes its root to bind, which finds no_audiobooks_text first and
 * rv_audioBookGallery second. If either is missing, bind throws NullPointerException with the name
 * of the first one not found.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

public final class FragmentAudioBookBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView noAudiobooksText;

  @NonNull
  public final RecyclerView rvAudioBookGallery;

  private FragmentAudioBookBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView noAudiobooksText, @NonNull RecyclerView rvAudioBookGallery) {
    this.rootView = rootView;
    this.noAudiobooksText = noAudiobooksText;
    this.rvAudioBookGallery = rvAudioBookGallery;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAudioBookBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attachment; the caller must place getRoot()
    // into a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAudioBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_audio_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAudioBookBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.no_audiobooks_text;
      TextView noAudiobooksText = ViewBindings.findChildViewById(rootView, id);
      if (noAudiobooksText == null) {
        break missingId;
      }

      id = R.id.rv_audioBookGallery;
      // Reached only after no_audiobooks_text was found; if this lookup fails, the message names
      // rv_audioBookGallery instead.
      RecyclerView rvAudioBookGallery = ViewBindings.findChildViewById(rootView, id);
      if (rvAudioBookGallery == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout, matching the type getRoot returns;
      // any other root throws ClassCastException.
      return new FragmentAudioBookBinding((ConstraintLayout) rootView, noAudiobooksText,
          rvAudioBookGallery);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
