/*
 * Holds typed references to the views of the activity_read_pdf layout, so callers reach them
 * through fields instead of id lookups. Callers get an instance from inflate, which inflates the
 * layout and passes its root to bind, or they call bind directly on a view already inflated from
 * that layout. bind looks up each of the seventeen required ids below the root, in a fixed order.
 * It builds the object only when all of them are found, and otherwise throws a
 * NullPointerException naming the first id it missed. Every field is final and set once in the
 * private constructor, so the references never change after binding.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivityReadPdfBinding implements ViewBinding {
  /**
   * The layout's top view, kept private and exposed only through getRoot. bind casts it to
   * CoordinatorLayout, so the layout's root must be that type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TextView backwardBtn;

  @NonNull
  public final LinearLayout bottomNavigationWrapper;

  @NonNull
  public final Button btnOcrImageSecondary;

  @NonNull
  public final TextView forwardBtn;

  @NonNull
  public final TextView jumpToPageBtn;

  @NonNull
  public final TextView nextPageBtn;

  @NonNull
  public final TextView playPauseBtn;

  @NonNull
  public final TextView previousPageBtn;

  @NonNull
  public final ProgressBar progressBarOcrImage;

  @NonNull
  public final TextView readingModeBtn;

  @NonNull
  public final TextView repeatBtn;

  @NonNull
  public final TextView searchTextBtn;

  @NonNull
  public final TextView shareBtn;

  @NonNull
  public final TextView textOcrImage;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout topNavigationWrapper;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * The parameter order must match the call at the end of bind: many neighbouring parameters share
   * the type TextView, so swapping two would still compile and would bind the wrong widget to a
   * field.
   */
  private ActivityReadPdfBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull TextView backwardBtn,
      @NonNull LinearLayout bottomNavigationWrapper, @NonNull Button btnOcrImageSecondary,
      @NonNull TextView forwardBtn, @NonNull TextView jumpToPageBtn, @NonNull TextView nextPageBtn,
      @NonNull TextView playPauseBtn, @NonNull TextView previousPageBtn,
      @NonNull ProgressBar progressBarOcrImage, @NonNull TextView readingModeBtn,
      @NonNull TextView repeatBtn, @NonNull TextView searchTextBtn, @NonNull TextView shareBtn,
      @NonNull TextView textOcrImage, @NonNull Toolbar toolbar,
      @NonNull LinearLayout topNavigationWrapper) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.backwardBtn = backwardBtn;
    this.bottomNavigationWrapper = bottomNavigationWrapper;
    this.btnOcrImageSecondary = btnOcrImageSecondary;
    this.forwardBtn = forwardBtn;
    this.jumpToPageBtn = jumpToPageBtn;
    this.nextPageBtn = nextPageBtn;
    this.playPauseBtn = playPauseBtn;
    this.previousPageBtn = previousPageBtn;
    this.progressBarOcrImage = progressBarOcrImage;
    this.readingModeBtn = readingModeBtn;
    this.repeatBtn = repeatBtn;
    this.searchTextBtn = searchTextBtn;
    this.shareBtn = shareBtn;
    this.textOcrImage = textOcrImage;
    this.toolbar = toolbar;
    this.topNavigationWrapper = topNavigationWrapper;
  }

  /**
   * Returns the view passed to bind, which is the layout's top-level view when the instance came
   * from inflate.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container and is not attached anywhere;
   * the caller must attach it.
   */
  @NonNull
  public static ActivityReadPdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReadPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false. A given parent only supplies layout params, and the
    // returned view is the layout root rather than the parent, which bind needs as both its search
    // root and its cast target.
    View root = inflater.inflate(R.layout.activity_read_pdf, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view inflated from activity_read_pdf, not only on one from inflate. The first
   * absent id ends the search, so if several views are missing, only the earliest one in this
   * order is reported.
   */
  @NonNull
  public static ActivityReadPdfBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set, for the error message below.
    int id;
    missingId: {
      id = R.id.appBarLayout;
      // findChildViewById returns null instead of throwing when no view below rootView has the id,
      // which is what lets each null check below jump out of the block.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.backward_btn;
      TextView backwardBtn = ViewBindings.findChildViewById(rootView, id);
      if (backwardBtn == null) {
        break missingId;
      }

      id = R.id.bottomNavigationWrapper;
      LinearLayout bottomNavigationWrapper = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationWrapper == null) {
        break missingId;
      }

      id = R.id.btn_ocr_image_secondary;
      Button btnOcrImageSecondary = ViewBindings.findChildViewById(rootView, id);
      if (btnOcrImageSecondary == null) {
        break missingId;
      }

      id = R.id.forward_btn;
      TextView forwardBtn = ViewBindings.findChildViewById(rootView, id);
      if (forwardBtn == null) {
        break missingId;
      }

      id = R.id.jump_to_page_btn;
      TextView jumpToPageBtn = ViewBindings.findChildViewById(rootView, id);
      if (jumpToPageBtn == null) {
        break missingId;
      }

      id = R.id.next_page_btn;
      TextView nextPageBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextPageBtn == null) {
        break missingId;
      }

      id = R.id.play_pause_btn;
      TextView playPauseBtn = ViewBindings.findChildViewById(rootView, id);
      if (playPauseBtn == null) {
        break missingId;
      }

      id = R.id.previous_page_btn;
      TextView previousPageBtn = ViewBindings.findChildViewById(rootView, id);
      if (previousPageBtn == null) {
        break missingId;
      }

      id = R.id.progress_bar_ocr_image;
      ProgressBar progressBarOcrImage = ViewBindings.findChildViewById(rootView, id);
      if (progressBarOcrImage == null) {
        break missingId;
      }

      id = R.id.reading_mode_btn;
      TextView readingModeBtn = ViewBindings.findChildViewById(rootView, id);
      if (readingModeBtn == null) {
        break missingId;
      }

      id = R.id.repeat_btn;
      TextView repeatBtn = ViewBindings.findChildViewById(rootView, id);
      if (repeatBtn == null) {
        break missingId;
      }

      id = R.id.search_text_btn;
      TextView searchTextBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchTextBtn == null) {
        break missingId;
      }

      id = R.id.share_btn;
      TextView shareBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }

      id = R.id.text_ocr_image;
      TextView textOcrImage = ViewBindings.findChildViewById(rootView, id);
      if (textOcrImage == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.topNavigationWrapper;
      LinearLayout topNavigationWrapper = ViewBindings.findChildViewById(rootView, id);
      if (topNavigationWrapper == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded. The cast throws ClassCastException if
      // the root is not a CoordinatorLayout.
      return new ActivityReadPdfBinding((CoordinatorLayout) rootView, appBarLayout, backwardBtn,
          bottomNavigationWrapper, btnOcrImageSecondary, forwardBtn, jumpToPageBtn, nextPageBtn,
          playPauseBtn, previousPageBtn, progressBarOcrImage, readingModeBtn, repeatBtn,
          searchTextBtn, shareBtn, textOcrImage, toolbar, topNavigationWrapper);
    }
    // getResourceName turns the numeric id into its package:type/entry form; for the toolbar
    // lookup that form ends in id/toolbar, so the message names the layout entry rather than a
    // bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means no caller ever holds an object with unset
    // fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
