/*
 * Binds the row layout recyclerview_pdf_recents to typed fields: inflate builds the view tree from
 * the layout and hands it to bind, which looks up eight child views by id and passes them with the
 * root to the private constructor. Callers reach the row's image, progress bar and text views
 * through the public final fields, and the root through getRoot. Construction happens only after
 * every lookup has succeeded, so each field is set once and is not null.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

public final class RecyclerviewPdfRecentsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ProgressBar progressBarRecentPdf;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvRecentPdfCurrentPg;

  @NonNull
  public final TextView tvRecentPdfName;

  @NonNull
  public final TextView tvRecentPdfTotalPg;

  private RecyclerviewPdfRecentsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView2, @NonNull ProgressBar progressBarRecentPdf,
      @NonNull TextView textView5, @NonNull TextView textView7, @NonNull TextView tvDate,
      @NonNull TextView tvRecentPdfCurrentPg, @NonNull TextView tvRecentPdfName,
      @NonNull TextView tvRecentPdfTotalPg) {
    this.rootView = rootView;
    this.imageView2 = imageView2;
    this.progressBarRecentPdf = progressBarRecentPdf;
    this.textView5 = textView5;
    this.textView7 = textView7;
    this.tvDate = tvDate;
    this.tvRecentPdfCurrentPg = tvRecentPdfCurrentPg;
    this.tvRecentPdfName = tvRecentPdfName;
    this.tvRecentPdfTotalPg = tvRecentPdfTotalPg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerviewPdfRecentsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and is attached to
    // nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerviewPdfRecentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with false so the inflater can use it to build the root's layout params
    // without attaching it; when asked, attaching is done by hand below. With attachToParent true,
    // parent must not be null, since addView is called on it.
    View root = inflater.inflate(R.layout.recyclerview_pdf_recents, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerviewPdfRecentsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    // Lookups run in field order, so if several views are absent the exception names the earliest
    // one: with both tv_date and tv_recentPdfName missing, the message names tv_date.
    missingId: {
      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.progressBar_recentPdf;
      ProgressBar progressBarRecentPdf = ViewBindings.findChildViewById(rootView, id);
      if (progressBarRecentPdf == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_recentPdfCurrentPg;
      TextView tvRecentPdfCurrentPg = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentPdfCurrentPg == null) {
        break missingId;
      }

      id = R.id.tv_recentPdfName;
      TextView tvRecentPdfName = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentPdfName == null) {
        break missingId;
      }

      id = R.id.tv_recentPdfTotalPg;
      TextView tvRecentPdfTotalPg = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentPdfTotalPg == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new RecyclerviewPdfRecentsBinding((ConstraintLayout) rootView, imageView2,
          progressBarRecentPdf, textView5, textView7, tvDate, tvRecentPdfCurrentPg, tvRecentPdfName,
          tvRecentPdfTotalPg);
    }
    // This is reached only through a break; id then holds the resource id of the view that was not
    // found, and it is turned here into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
