/*
 * Wraps the translation dialog layout, a LinearLayout holding a check box, two spinners and a text
 * view, so callers get typed view references instead of repeated lookups. Either inflate overload
 * loads the layout and hands its root to bind. bind resolves each child by id in a fixed order and
 * calls the private constructor only then, so every instance holds all four views. A missing child
 * ends bind with a NullPointerException naming that id.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

public final class AlertDialogTranslationViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox autoTranslateCheckBox;

  @NonNull
  public final Spinner spinnerTranslateFrom;

  @NonNull
  public final Spinner spinnerTranslateTo;

  @NonNull
  public final TextView tvTranslateFrom;

  /**
   * Private so that bind is the only way to build an instance, and only after every lookup has
   * succeeded.
   */
  private AlertDialogTranslationViewBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox autoTranslateCheckBox, @NonNull Spinner spinnerTranslateFrom,
      @NonNull Spinner spinnerTranslateTo, @NonNull TextView tvTranslateFrom) {
    this.rootView = rootView;
    this.autoTranslateCheckBox = autoTranslateCheckBox;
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
  public static AlertDialogTranslationViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and the caller
    // must place it, for instance into a dialog, itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDialogTranslationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root rather than parent, which is what
    // bind needs; parent still supplies layout params, and attaching is done by hand below, so
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.alert_dialog_translation_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDialogTranslationViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.autoTranslateCheckBox;
      // findChildViewById searches the root's descendants and returns null rather than throwing
      // when nothing matches, which the null check relies on.
      CheckBox autoTranslateCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (autoTranslateCheckBox == null) {
        break missingId;
      }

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

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new AlertDialogTranslationViewBinding((LinearLayout) rootView, autoTranslateCheckBox,
          spinnerTranslateFrom, spinnerTranslateTo, tvTranslateFrom);
    }
    // Example: a layout lacking spinner_translate_to passes the first two checks, leaves id at
    // that constant, and the message ends with its full resource name in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
