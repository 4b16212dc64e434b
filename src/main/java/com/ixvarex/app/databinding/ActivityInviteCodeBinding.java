/*
 * Keeps typed references to the four views of R.layout.activity_invite_code so callers avoid
 * repeated lookups. Either inflate overload inflates that layout and passes the tree to bind. bind
 * finds each required child by ID and calls the private constructor, and it can also be used alone
 * on a tree that is already inflated. The references never change after construction, and getRoot
 * hands back the top ConstraintLayout for setContentView or a parent.
 */
package com.ixvarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvarex.app.R;

public final class ActivityInviteCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button enterCode;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final Button requestCodeButton;

  @NonNull
  public final TextView spinnerGender;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private ActivityInviteCodeBinding(@NonNull ConstraintLayout rootView, @NonNull Button enterCode,
      @NonNull ImageView logo, @NonNull Button requestCodeButton,
      @NonNull TextView spinnerGender) {
    this.rootView = rootView;
    this.enterCode = enterCode;
    this.logo = logo;
    this.requestCodeButton = requestCodeButton;
    this.spinnerGender = spinnerGender;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInviteCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout parameters from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInviteCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout parameters are computed for it, and attaching is left to
    // the next step; attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_invite_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInviteCodeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before searching, so a break leaves id naming the first
    // missing view in this order; e.g. if enter_code is found but logo is not, id stays R.id.logo.
    missingId: {
      id = R.id.enter_code;
      Button enterCode = ViewBindings.findChildViewById(rootView, id);
      if (enterCode == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.request_code_button;
      Button requestCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (requestCodeButton == null) {
        break missingId;
      }

      id = R.id.spinnerGender;
      TextView spinnerGender = ViewBindings.findChildViewById(rootView, id);
      if (spinnerGender == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; any other root type
      // fails here with ClassCastException.
      return new ActivityInviteCodeBinding((ConstraintLayout) rootView, enterCode, logo,
          requestCodeButton, spinnerGender);
    }
    // Reached only through a break; getResourceName turns the stored ID into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
