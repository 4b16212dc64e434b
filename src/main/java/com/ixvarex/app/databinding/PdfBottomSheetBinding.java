/*
 * Binds the controls of a PDF viewer bottom sheet: a toggle, four floating action buttons, five
 * LinearLayout rows, two TextViews and the RelativeLayout root. inflate builds the tree and
 * delegates to bind. bind resolves the children by id one after another and either returns a fully
 * populated binding or throws, naming the first id not found. The root is exposed twice, through
 * getRoot and through the pdfBottomSheet field, and both hold the same object.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class PdfBottomSheetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ToggleButton bsToggleButton;

  @NonNull
  public final FloatingActionButton btnLoadPdf;

  @NonNull
  public final FloatingActionButton btnNextPage;

  @NonNull
  public final FloatingActionButton btnPlayText;

  @NonNull
  public final FloatingActionButton btnPreviousPage;

  @NonNull
  public final LinearLayout linearCopyText;

  @NonNull
  public final LinearLayout linearForceOcr;

  @NonNull
  public final LinearLayout linearJump;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout linearTranslatePdf;

  @NonNull
  public final TextView numOfPages;

  /**
   * This field is not looked up by id; bind assigns the root view itself here. So this field and
   * getRoot return the same RelativeLayout, and any listener or visibility change made through one
   * shows through the other.
   */
  @NonNull
  public final RelativeLayout pdfBottomSheet;

  @NonNull
  public final TextView tvTitle;

  private PdfBottomSheetBinding(@NonNull RelativeLayout rootView,
      @NonNull ToggleButton bsToggleButton, @NonNull FloatingActionButton btnLoadPdf,
      @NonNull FloatingActionButton btnNextPage, @NonNull FloatingActionButton btnPlayText,
      @NonNull FloatingActionButton btnPreviousPage, @NonNull LinearLayout linearCopyText,
      @NonNull LinearLayout linearForceOcr, @NonNull LinearLayout linearJump,
      @NonNull LinearLayout linearLayout2, @NonNull LinearLayout linearTranslatePdf,
      @NonNull TextView numOfPages, @NonNull RelativeLayout pdfBottomSheet,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bsToggleButton = bsToggleButton;
    this.btnLoadPdf = btnLoadPdf;
    this.btnNextPage = btnNextPage;
    this.btnPlayText = btnPlayText;
    this.btnPreviousPage = btnPreviousPage;
    this.linearCopyText = linearCopyText;
    this.linearForceOcr = linearForceOcr;
    this.linearJump = linearJump;
    this.linearLayout2 = linearLayout2;
    this.linearTranslatePdf = linearTranslatePdf;
    this.numOfPages = numOfPages;
    this.pdfBottomSheet = pdfBottomSheet;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdfBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching, so the parent only provides layout params. With
    // attachToParent true, addView attaches it afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.pdf_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfBottomSheetBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    // Eleven children are checked before the root cast and one after it. If, say, btn_nextPage and
    // tv_title were both absent, btn_nextPage is reported, because the block is left at the first
    // null.
    missingId: {
      // ViewBindings.findChildViewById searches the root's descendants, not the root itself.
      ToggleButton bsToggleButton = ViewBindings.findChildViewById(rootView, R.id.bs_toggle_button);
      if (bsToggleButton == null) {
        id = R.id.bs_toggle_button;
        break missingId;
      }
      FloatingActionButton btnLoadPdf = ViewBindings.findChildViewById(rootView, R.id.btn_loadPdf);
      if (btnLoadPdf == null) {
        id = R.id.btn_loadPdf;
        break missingId;
      }
      FloatingActionButton btnNextPage = ViewBindings.findChildViewById(rootView, R.id.btn_nextPage);
      if (btnNextPage == null) {
        id = R.id.btn_nextPage;
        break missingId;
      }
      FloatingActionButton btnPlayText = ViewBindings.findChildViewById(rootView, R.id.btn_playText);
      if (btnPlayText == null) {
        id = R.id.btn_playText;
        break missingId;
      }
      FloatingActionButton btnPreviousPage = ViewBindings.findChildViewById(rootView,
          R.id.btn_previousPage);
      if (btnPreviousPage == null) {
        id = R.id.btn_previousPage;
        break missingId;
      }
      LinearLayout linearCopyText = ViewBindings.findChildViewById(rootView, R.id.linear_copyText);
      if (linearCopyText == null) {
        id = R.id.linear_copyText;
        break missingId;
      }
      LinearLayout linearForceOcr = ViewBindings.findChildViewById(rootView, R.id.linear_forceOcr);
      if (linearForceOcr == null) {
        id = R.id.linear_forceOcr;
        break missingId;
      }
      LinearLayout linearJump = ViewBindings.findChildViewById(rootView, R.id.linear_jump);
      if (linearJump == null) {
        id = R.id.linear_jump;
        break missingId;
      }
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, R.id.linearLayout2);
      if (linearLayout2 == null) {
        id = R.id.linearLayout2;
        break missingId;
      }
      LinearLayout linearTranslatePdf = ViewBindings.findChildViewById(rootView,
          R.id.linear_translatePdf);
      if (linearTranslatePdf == null) {
        id = R.id.linear_translatePdf;
        break missingId;
      }
      TextView numOfPages = ViewBindings.findChildViewById(rootView, R.id.numOfPages);
      if (numOfPages == null) {
        id = R.id.numOfPages;
        break missingId;
      }
      // The root is the sheet itself, so it needs no null check. For a root that is not a
      // RelativeLayout, this cast throws ClassCastException before tv_title is looked up, so that
      // case reports a cast error rather than a missing view.
      RelativeLayout pdfBottomSheet = (RelativeLayout) rootView;

      TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tv_title);
      if (tvTitle == null) {
        id = R.id.tv_title;
        break missingId;
      }
      // The same root object is passed twice: once as the value getRoot returns and once as the
      // named pdfBottomSheet field.
      return new PdfBottomSheetBinding((RelativeLayout) rootView, bsToggleButton, btnLoadPdf,
          btnNextPage, btnPlayText, btnPreviousPage, linearCopyText, linearForceOcr, linearJump,
          linearLayout2, linearTranslatePdf, numOfPages, pdfBottomSheet, tvTitle);
    }
    // The int id is turned back into its package:type/entry resource name, so a missing tv_title
    // gives a message ending in id/tv_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
