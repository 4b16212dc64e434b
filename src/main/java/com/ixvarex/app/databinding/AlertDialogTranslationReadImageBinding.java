/*
 * Inflates the alert_dialog_translation_read_image layout and keeps its LinearLayout root, two
 * Spinners, spinnerTranslateFrom and spinnerTranslateTo, and the tvTranslateFrom TextView. Either
 * inflate overload passes the new view to bind, which resolves the three ids in that order and
 * constructs the binding, or throws a NullPointerException naming the first id it could not find.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

public final class AlertDialogTranslationReadImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner spinnerTranslateFrom;

  @NonNull
  public final Spinner spinnerTranslateTo;

  @NonNull
  public final TextView tvTranslateFrom;

  private AlertDialogTranslationReadImageBinding(@NonNull LinearLayout rootView,
      @NonNull Spinner spinnerTranslateFrom, @NonNull Spinner spinnerTranslateTo,
      @NonNull TextView tvTranslateFrom) {
    this.rootView = rootView;
    this.spinnerTranslateFrom = spinnerTranslateFrom;
    this.spinnerTranslateTo = spinnerTranslateTo;
    this.tvTranslateFrom = tvTranslateFrom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDialogTranslationReadImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent and no attaching; the caller attaches the
    // returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDialogTranslationReadImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.alert_dialog_translation_read_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDialogTranslationReadImageBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      // Assigning to a Spinner casts the found view, so a view of another class under this id
      // throws ClassCastException here rather than the missing-view exception.
      id = R.id.spinner_translate_from;
      Spinner spinnerTranslateFrom = ViewBindings.findChildViewById(rootView, id);
      if (spinnerTranslateFrom == null) {
        break missingId;
      }

      id = R.id.spinner_translate_to;
      Spinner spinnerTranslateTo = ViewBindings.findChildViewById(rootView, id);
      if (spinnerTranslateTo == null) {
        break missingId;
      }

      id = R.id.tv_translateFrom;
      TextView tvTranslateFrom = ViewBindings.findChildViewById(rootView, id);
      if (tvTranslateFrom == null) {
        break missingId;
      }

      return new AlertDialogTranslationReadImageBinding((LinearLayout) rootView,
          spinnerTranslateFrom, spinnerTranslateTo, tvTranslateFrom);
    }
    // getResourceName turns the int id back into text, giving package:id/tv_translateFrom when the
    // TextView is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
