/*
 * Inflates the alert_dialog_change_app_language layout and holds its ConstraintLayout root plus
 * the one Spinner found under it by spinner_changeAppLang. Both inflate overloads hand the
 * inflated view to bind, which does the single lookup and either returns a binding or throws with
 * the id's resource name.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

public final class AlertDialogChangeAppLanguageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Spinner spinnerChangeAppLang;

  private AlertDialogChangeAppLanguageBinding(@NonNull ConstraintLayout rootView,
      @NonNull Spinner spinnerChangeAppLang) {
    this.rootView = rootView;
    this.spinnerChangeAppLang = spinnerChangeAppLang;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDialogChangeAppLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDialogChangeAppLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the next step so that root is the inflated layout itself, which bind
    // casts to ConstraintLayout; letting the inflater attach would hand back the parent instead.
    View root = inflater.inflate(R.layout.alert_dialog_change_app_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDialogChangeAppLanguageBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.spinner_changeAppLang;
      Spinner spinnerChangeAppLang = ViewBindings.findChildViewById(rootView, id);
      if (spinnerChangeAppLang == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException rather than
      // with the missing-view exception below.
      return new AlertDialogChangeAppLanguageBinding((ConstraintLayout) rootView,
          spinnerChangeAppLang);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
