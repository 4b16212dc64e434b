/*
 * Inflates the alert_dialog_gift_model layout and holds its LinearLayout root and the playButton
 * ImageButton. Both inflate overloads end in bind, which looks up play_button under the root and
 * builds the binding or throws.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

public final class AlertDialogGiftModelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton playButton;

  private AlertDialogGiftModelBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton playButton) {
    this.rootView = rootView;
    this.playButton = playButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDialogGiftModelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDialogGiftModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.alert_dialog_gift_model, parent, false);
    // Callers passing true must supply a parent; with a null one, addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDialogGiftModelBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.play_button;
      ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      return new AlertDialogGiftModelBinding((LinearLayout) rootView, playButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException message ends with the full resource name, in the form
    // package:id/play_button.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
