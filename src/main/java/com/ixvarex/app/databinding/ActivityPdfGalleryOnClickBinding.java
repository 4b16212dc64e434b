/*
 * Gives typed access to the single RecyclerView in the activity_pdf_gallery_on_click layout, whose
 * root must be a ConstraintLayout. The inflate overloads create the tree and pass it to bind,
 * which finds the list by id or throws naming it.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

public final class ActivityPdfGalleryOnClickBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvPdfGalleryOnClick;

  private ActivityPdfGalleryOnClickBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvPdfGalleryOnClick) {
    this.rootView = rootView;
    this.rvPdfGalleryOnClick = rvPdfGalleryOnClick;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPdfGalleryOnClickBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPdfGalleryOnClickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and attaches below only when asked, so bind always receives the
    // layout's root; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_pdf_gallery_on_click, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPdfGalleryOnClickBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the missing view, which is then reported.
    int id;
    missingId: {
      id = R.id.rv_pdfGalleryOnClick;
      RecyclerView rvPdfGalleryOnClick = ViewBindings.findChildViewById(rootView, id);
      if (rvPdfGalleryOnClick == null) {
        break missingId;
      }

      // With only one child to find, the only missing-view failure is rv_pdfGalleryOnClick; a root
      // that is not a ConstraintLayout fails instead at this cast.
      return new ActivityPdfGalleryOnClickBinding((ConstraintLayout) rootView, rvPdfGalleryOnClick);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
