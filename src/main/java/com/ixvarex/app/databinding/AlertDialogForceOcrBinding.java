/*
 * Inflates the alert_dialog_force_ocr layout and keeps its LinearLayout root and the spinnerOcrLan
 * Spinner, resolved once by bind whether called from an inflate overload or on an existing view. A
 * layout lacking spinner_ocr_lan makes bind throw instead of returning.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

public final class AlertDialogForceOcrBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner spinnerOcrLan;

  private AlertDialogForceOcrBinding(@NonNull LinearLayout rootView,
      @NonNull Spinner spinnerOcrLan) {
    this.rootView = rootView;
    this.spinnerOcrLan = spinnerOcrLan;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDialogForceOcrBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes in XML are not applied and the view is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDialogForceOcrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.alert_dialog_force_ocr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDialogForceOcrBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.spinner_ocr_lan;
      Spinner spinnerOcrLan = ViewBindings.findChildViewById(rootView, id);
      if (spinnerOcrLan == null) {
        break missingId;
      }

      return new AlertDialogForceOcrBinding((LinearLayout) rootView, spinnerOcrLan);
    }
    // Only one id is looked up, so on this path id is always spinner_ocr_lan and the message names
    // that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
