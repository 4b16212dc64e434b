/*
 * Binds the six required views of the activity_search_pdf layout, which has a ConstraintLayout
 * root, to typed final fields. inflate creates the view tree and passes its root to bind. bind
 * resolves each id in turn and either builds the object or throws a NullPointerException naming
 * the first id it could not find.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivitySearchPdfBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextInputEditText etPdfSearchQuery;

  @NonNull
  public final ImageButton floatingPdfSearchIcon;

  @NonNull
  public final ProgressBar progressBarPdfSearchResult;

  @NonNull
  public final RecyclerView rvPdfSearchResults;

  @NonNull
  public final TextView tvNoResultPdfSearch;

  /**
   * Only bind calls this, and only after every lookup has returned a view, so each field stays
   * non-null for the instance's lifetime.
   */
  private ActivitySearchPdfBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardView,
      @NonNull TextInputEditText etPdfSearchQuery, @NonNull ImageButton floatingPdfSearchIcon,
      @NonNull ProgressBar progressBarPdfSearchResult, @NonNull RecyclerView rvPdfSearchResults,
      @NonNull TextView tvNoResultPdfSearch) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.etPdfSearchQuery = etPdfSearchQuery;
    this.floatingPdfSearchIcon = floatingPdfSearchIcon;
    this.progressBarPdfSearchResult = progressBarPdfSearchResult;
    this.rvPdfSearchResults = rvPdfSearchResults;
    this.tvNoResultPdfSearch = tvNoResultPdfSearch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchPdfBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a root with no parent and no attaching; the caller places the returned root
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when present, only supplies layout params. Attaching is done by hand below, so
    // the view handed to bind is the layout root and not the parent.
    View root = inflater.inflate(R.layout.activity_search_pdf, parent, false);
    // A true attachToParent with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchPdfBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set, for the error message below.
    int id;
    missingId: {
      id = R.id.cardView;
      // Ids are checked in the order written here, so if several are absent, the error names only
      // the earliest one, starting with cardView.
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.et_pdfSearchQuery;
      TextInputEditText etPdfSearchQuery = ViewBindings.findChildViewById(rootView, id);
      if (etPdfSearchQuery == null) {
        break missingId;
      }

      id = R.id.floating_pdfSearchIcon;
      ImageButton floatingPdfSearchIcon = ViewBindings.findChildViewById(rootView, id);
      if (floatingPdfSearchIcon == null) {
        break missingId;
      }

      id = R.id.progressBar_pdfSearchResult;
      ProgressBar progressBarPdfSearchResult = ViewBindings.findChildViewById(rootView, id);
      if (progressBarPdfSearchResult == null) {
        break missingId;
      }

      id = R.id.rv_pdfSearchResults;
      RecyclerView rvPdfSearchResults = ViewBindings.findChildViewById(rootView, id);
      if (rvPdfSearchResults == null) {
        break missingId;
      }

      id = R.id.tv_noResultPdfSearch;
      TextView tvNoResultPdfSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvNoResultPdfSearch == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivitySearchPdfBinding((ConstraintLayout) rootView, cardView, etPdfSearchQuery,
          floatingPdfSearchIcon, progressBarPdfSearchResult, rvPdfSearchResults,
          tvNoResultPdfSearch);
    }
    // Only reachable through a break, so at this point id holds the id of the view that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
